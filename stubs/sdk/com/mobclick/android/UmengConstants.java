// Stand-in for Umeng's analytics SDK constants: only the flag that the app reads.
package com.mobclick.android;

public class UmengConstants {
	public static boolean testMode = false;
}
