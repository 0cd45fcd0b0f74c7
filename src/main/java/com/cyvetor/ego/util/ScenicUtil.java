/*
 * Finds the device's last known location using a low-power, coarse-accuracy provider, and
 * downloads an image from a URL into a local file. It also holds two static flags that any caller
 * can read or set.
 */
package com.cyvetor.ego.util;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ScenicUtil {
	public static boolean isMainFrameFirst = false;
	public static boolean isMainTwoFrameFirst = false;
	
	public static Location getCurrentLocation(LocationManager lm) {
		Location retLocation = null;
		try {
			Criteria mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
			mCriteria.setAltitudeRequired(false);
			mCriteria.setBearingRequired(false);
			mCriteria.setCostAllowed(true);
			mCriteria.setPowerRequirement(Criteria.POWER_LOW);
			// Uses the best provider that is currently enabled. The result is null when that
			// provider has no fix or when the lookup throws.
			retLocation = lm.getLastKnownLocation(lm.getBestProvider(mCriteria,
					true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retLocation;
	}

	/**
	 * 获取网络图片并存储到本地
	 * 
	 * @param urlString
	 * @param path
	 * @throws Exception
	 */
	public static void getImage(String urlString, String path) throws Exception {
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url
				.openConnection();
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(false);
		urlConnection.setRequestMethod("GET");
		urlConnection.setConnectTimeout(10000);
		InputStream is = urlConnection.getInputStream();
		// The suffix ".icon" is added to the given path, so "/sdcard/x" is written to
		// "/sdcard/x.icon". An existing file is overwritten.
		OutputStream out = new FileOutputStream(path + ".icon");
		byte[] buffer = new byte[1024];
		int len;
		// Copies in 1024-byte chunks until the stream ends, and only the connect step has a
		// timeout, of 10 seconds.
		while ((len = is.read(buffer, 0, 1024)) != -1) {
			out.write(buffer, 0, len);
			out.flush();
		}
		out.close();
		is.close();
	}
}
