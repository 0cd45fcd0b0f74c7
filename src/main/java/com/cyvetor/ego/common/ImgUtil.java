package com.cyvetor.ego.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class ImgUtil {

	/**
	 * 读取图片文件并缩放到 w x h，读不到时返回 null
	 */
	public static Bitmap zoomImg(String filePath, int w, int h) {
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap == null) {
				return null;
			}
			Matrix matrix = new Matrix();
			matrix.postScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					matrix, true);
		} catch (Exception e) {
			return null;
		}
	}
}
