/*
 * Gathers device and environment details as strings or numbers: local IP addresses, the CPU name,
 * the network type, the time-zone hour offset, a device identifier, the app version, the screen
 * size, the OS release, the last known location and the phone number. The methods are independent
 * statics that share no state, and most of them look up an Android system service from the Context
 * they are given. Several return a fallback value ("Unknown", "1.0", "0.0D", 8) instead of failing
 * when the information cannot be read.
 */
package com.cyvetor.ego.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.mobclick.android.UmengConstants;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneInfoUtil {

	/**
	 * 获得IP
	 * 
	 * @return
	 */
	public static String getIPAdress() {
		String ipaddress = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ipaddress +=";"+inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
		}
		return ipaddress;
	}

	/**
	 * 获取CPU信息
	 * 
	 * @return
	 */
	public static String getCpu() {

		String cpuInfo = null;
		try {
			FileReader filereader = new FileReader("/proc/cpuinfo");
			try {
				BufferedReader bufferedreader = new BufferedReader(filereader, 1024);
				// Only the first line of /proc/cpuinfo is read.
				cpuInfo = bufferedreader.readLine();
				bufferedreader.close();
				filereader.close();

			} catch (IOException ioException) {
				if (UmengConstants.testMode)
					Log.e("MobclickAgent", "Could not read from file /proc/cpuinfo", ioException);
			}
		} catch (FileNotFoundException fileNotFoundException) {
			if (UmengConstants.testMode)
				Log.e("MobclickAgent", "Could not open file /proc/cpuinfo", fileNotFoundException);
		}

		if (cpuInfo != null) {
			// Keeps the text after the first colon, so "Processor : ARMv7 rev 1" becomes "ARMv7
			// rev 1". When there is no colon, indexOf returns -1 and the start is 0, so the whole
			// line is kept.
			int start = cpuInfo.indexOf(':') + 1;
			cpuInfo = cpuInfo.substring(start);
		}
		return cpuInfo.trim();

	}

	/**
	 * 获取网络状态
	 * 
	 * @param context
	 *            Context
	 * @return 当前的网络状态：Wi-Fi、移动网络子类型名或 Unknown，需要 ACCESS_NETWORK_STATE 权限
	 */
	public static String getNetwork(Context context) {
		String as[] = { "Unknown", "Unknown" };
		PackageManager packagemanager = context.getPackageManager();
		String s = context.getPackageName();
		// A return value of 0 means PackageManager.PERMISSION_GRANTED.
		if (packagemanager.checkPermission("android.permission.ACCESS_NETWORK_STATE", s) != 0) {
			as[0] = "Unknown";
		}
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService("connectivity");
		if (connectivitymanager == null) {
			as[0] = "Unknown";
		}
		// Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE. Mobile is checked
		// second, so when both are connected the mobile result wins.
		NetworkInfo networkinfo = connectivitymanager.getNetworkInfo(1);
		if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
			as[0] = "Wi-Fi";
		}
		networkinfo = connectivitymanager.getNetworkInfo(0);
		if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
			as[0] = "2G/3G";
			as[1] = networkinfo.getSubtypeName();
		}
		// A connected mobile network returns its subtype name, such as "LTE", in place of "2G/3G".
		if (as[0].equals("2G/3G")) {
			return as[1];
		} else {
			return as[0];
		}
	}

	public static int getLocale() {

		Configuration config = new Configuration();

		if (null != config && null != config.locale) {

			Calendar cal = Calendar.getInstance(config.locale);
			if (null != cal) {

				TimeZone tz = cal.getTimeZone();
				if (null != tz) {

					// Integer division truncates the raw offset, which leaves out daylight saving,
					// to whole hours. A +5:30 zone (19800000 ms) gives 5.
					int nHour = tz.getRawOffset() / (1000 * 60 * 60);

					return nHour;
				}
			}
		}

		// Fallback when the fresh Configuration has no locale: the zone comes from the default
		// Calendar.
		Locale locale = Locale.getDefault();
		Calendar cal = Calendar.getInstance(locale);
		if (null != cal) {

			TimeZone tz = cal.getTimeZone();
			if (null != tz) {

				int nHour = tz.getRawOffset() / (1000 * 60 * 60);

				return nHour;
			}
		}

		// 默认设置为北京时间，东8区
		return 8;
	}

	public static String getImei(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTelephonyMgr.getDeviceId();
		// TextUtils.isEmpty also covers a null device id, and in both cases the Wi-Fi MAC address
		// is used instead.
		if (TextUtils.isEmpty(imei)) {
			WifiManager wifimanager = (WifiManager) context.getSystemService("wifi");
			WifiInfo wifiinfo = wifimanager.getConnectionInfo();
			imei = wifiinfo.getMacAddress();
		}
		return imei;
	}

	public static String getVersionName(Context ctx) {
		PackageInfo info;
		// Stays "1.0" if the package lookup fails.
		String strVersion = "1.0";
		PackageManager pm = ctx.getPackageManager();
		try {
			info = pm.getPackageInfo(ctx.getPackageName(), 0);
			strVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return strVersion;
	}

	public static String getVersionCode(Context ctx) {
		PackageInfo info;
		int strVersion = 1;
		PackageManager pm = ctx.getPackageManager();
		try {
			info = pm.getPackageInfo(ctx.getPackageName(), 0);
			strVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return String.valueOf(strVersion);
	}

	public static String getDisplayMetrics(Context ctx) {
		String strRet = null;

		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
					displaymetrics);
			int i = displaymetrics.widthPixels;
			int j = displaymetrics.heightPixels;
			// Height comes first, so a 1080-wide, 1920-high screen gives "1920*1080".
			strRet = String.valueOf(j) + "*" + String.valueOf(i);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRet;
	}

	public static String getOsVersion(Context ctx) {
		String os = null;

		try {
			os = Build.VERSION.RELEASE;
		} catch (Exception e) {
		}

		return os;
	}

	private static Location getLocation(Context context) {
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// GPS is preferred, and the network provider's last fix is used only when GPS has
			// none. Any exception gives null.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (null != location) {
				return location;

			} else {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				return location;

			}
		} catch (Exception e) {

		}
		return null;

	}

	public static String[] getLocationValue(Context context) {
		String[] result = new String[2];
		Location location = getLocation(context);
		if (null != location) {

			result[0] = String.valueOf(location.getLatitude());
			result[1] = String.valueOf(location.getLongitude());
		} else {
			// The literal strings "0.0D" are returned when no location is available.
			result[0] = "0.0D";
			result[1] = "0.0D";
		}
		return result;

	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = mTelephonyMgr.getLine1Number();
		return phoneNumber;
	}

}
