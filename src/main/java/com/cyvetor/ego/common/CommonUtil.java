/*
 * Groups independent static helpers used across the app: network and maps checks, bitmap
 * conversion and recycling, a dialer shortcut, and writing a bitmap to a file. The helpers share
 * no state, and the bitmap helpers work on bitmaps and maps that the caller owns.
 */
package com.cyvetor.ego.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ListView;

import com.cyvetor.ego.adapter.scenic.FunctionAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class CommonUtil {

	/**
	 * 检查网络是否可用
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// No active network returns null and counts as unavailable, and so does a network that
		// exists but is not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 检查GOOGLEMAP是否可用
	 */
	public static boolean checkGoogleMapAvailable() {
		// Loading the class is the probe. Catching Throwable also covers errors raised while
		// loading the class, not only the ClassNotFoundException of a missing library.
		try {
			Class.forName("com.google.android.maps.MapActivity");
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * 把图片画到一张新的Bitmap上（调用者会回收它，不能与图片缓存共用）
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Drawables that are not opaque need the alpha channel of ARGB_8888; opaque ones use
		// RGB_565, which takes half the memory per pixel.
		Bitmap bitmap = Bitmap.createBitmap(w, h,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// The bitmap has the drawable's intrinsic size, and setBounds makes the drawable fill it
		// exactly.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 回收缓存中的全部图片（调用者随后自己清空缓存）
	 */
	public static void clearAllBitmap(HashMap<Integer, Bitmap> dateCache) {
		for (Bitmap bitmap : dateCache.values()) {
			// Null and already recycled entries are skipped, so a second call on the same map
			// recycles nothing twice. The map keeps all its entries.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * 回收列表可见范围前后两行以外的图片（与 FunctionAdapter 的同一做法）
	 */
	public static void releaseBitmap(HashMap<Integer, Bitmap> dateCache, ListView listView) {
		FunctionAdapter.releaseBitmap(dateCache, listView);
	}

	/**
	 * 打开拨号界面
	 */
	public static void makeCall(String phone, Context context) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	/**
	 * 把图片存为 dir/name，目录不存在时先创建；先写临时文件，关闭后再改名，读者不会读到写了一半的图片
	 */
	public static void saveToSDcard(String dir, String name, Bitmap bitmap)
			throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File temp = new File(folder, name + ".tmp");
		FileOutputStream out = new FileOutputStream(temp);
		try {
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			// The stream is closed in finally, so the file handle is released even if compress or
			// flush throws. In that case no rename happens and the .tmp file stays behind.
			out.close();
		}
		temp.renameTo(new File(folder, name));
	}
}
