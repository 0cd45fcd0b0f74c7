// Stand-in for Flurry's analytics SDK, which no registry serves: it records the sessions in
// memory and does nothing else.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgent {
	public static final List<String> calls = new ArrayList<String>();

	public static void onStartSession(Context context, String apiKey) {
		synchronized (calls) {
			calls.add("start " + apiKey);
		}
	}

	public static void onEndSession(Context context) {
		synchronized (calls) {
			calls.add("end");
		}
	}
}
