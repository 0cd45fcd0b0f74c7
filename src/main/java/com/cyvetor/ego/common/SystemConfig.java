/*
 * Builds storage paths under GlobalStatic.baseSaveUrl and creates their parent folders first. For
 * example, scenic 12 and explanation 7 give baseSaveUrl/mp3/12/7 and make sure baseSaveUrl/mp3/12
 * exists. The file itself is not created.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.GlobalStatic;

import java.io.File;

/**
 * 本地文件路径：讲解的mp3存为此路径，图片存为此路径加 ".icon"（由调用者加上）。所在目录
 * 不存在时先创建，以便直接写入。
 */
public class SystemConfig {

	public static String getExplainIconFile(String scenicId, String explainId) {
		return makeParent(GlobalStatic.baseSaveUrl + "/mp3/" + scenicId + "/" + explainId);
	}

	public static String getGroupIconFile(String groupId) {
		return makeParent(GlobalStatic.baseSaveUrl + "/group/" + groupId);
	}

	private static String makeParent(String path) {
		new File(path).getParentFile().mkdirs();
		return path;
	}
}
