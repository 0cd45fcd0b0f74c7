/*
 * reset deletes and recreates ego_scenic under -Dsdcard.dir (or target/sdcard) and points
 * GlobalStatic's folder paths into it. The derived paths are rebuilt from the new base along with
 * it.
 */
package com.cyvetor.ego.testutil;

import com.cyvetor.ego.model.GlobalStatic;

import java.io.File;

/**
 * Points the app's SD-card folder (GlobalStatic.baseSaveUrl, "/sdcard/ego_scenic" on a phone) at an
 * empty folder of this build (-Dsdcard.dir), so that tests neither share nor keep files and databases.
 * Call {@link #reset()} before each test.
 */
public final class TestStorage {
	private TestStorage() {
	}

	public static String reset() {
		File base = new File(System.getProperty("sdcard.dir", "target/sdcard"), "ego_scenic");
		// The whole tree is deleted first, so mkdirs leaves an empty folder.
		delete(base);
		base.mkdirs();
		GlobalStatic.baseSaveUrl = base.getAbsolutePath();
		GlobalStatic.tempPicture = GlobalStatic.baseSaveUrl + "/temp/img/";
		GlobalStatic.notifiScenicUrl = GlobalStatic.baseSaveUrl + "/notifiScenic/";
		GlobalStatic.TUTORIALS_PATH = GlobalStatic.baseSaveUrl + "/zip/";
		GlobalStatic.FUNCTION_IMG_PATH = GlobalStatic.baseSaveUrl + "/funtion/";
		return GlobalStatic.baseSaveUrl;
	}

	/**
	 * Depth first: children go before their folder, because a directory must be empty before
	 * File.delete can remove it. listFiles gives null for a plain file or a missing path, which
	 * ends the recursion there.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
