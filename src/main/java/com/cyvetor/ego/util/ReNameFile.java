/*
 * Strips the extension from a name that contains ".png" or ".jpg", cutting at the last dot, so
 * "a.png" becomes "a" and "a.png.bak" becomes "a.png". Any other name is returned as given.
 */
package com.cyvetor.ego.util;

import java.io.File;

public class ReNameFile {

	/**
	 * 去后缀名_*
	 * 
	 * @param file
	 * @return
	 */
	public static File reNameTo(File file) {
		File newfile = file;
		if (file.getName().contains(".png")
				|| file.getName().contains(".jpg")) {
			// The path, not just the name, is cut, so the result keeps its folder.
			int index = file.getPath().lastIndexOf(".");
			String newfilename = file.getPath().substring(0, index);
			newfile = new File(newfilename);
		}

		return newfile;
	}

	/**
	 * 去后缀名_string*
	 * 
	 * @param filename
	 * @return
	 */
	public static String renameFileName(String filename) {
		String newfilename = filename;
		if (filename.contains(".png") || filename.contains(".jpg")) {
			int index = filename.lastIndexOf(".");
			newfilename = filename.substring(0, index);

		}

		return newfilename;
	}
}
