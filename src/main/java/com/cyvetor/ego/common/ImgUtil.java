/*
 * Decodes an image file at full size and stretches it to exactly w by h, so a 400 x 300 picture
 * asked for at 100 x 100 loses its aspect ratio.
 */
package com.cyvetor.ego.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImgUtil {

	/**
	 * 读取图片文件并缩放到 w x h，读不到时返回 null
	 */
	public static Bitmap zoomImg(String filePath, int w, int h) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
