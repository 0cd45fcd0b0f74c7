package com.cyvetor.ego.common;

import com.cyvetor.ego.model.GlobalStatic;

import java.io.File;

/**
 * 本地图片路径（不含 ".icon" 后缀，读写时由调用者加上）。所在目录不存在时先创建，
 * 以便 ScenicUtil.getImage 直接写入。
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
