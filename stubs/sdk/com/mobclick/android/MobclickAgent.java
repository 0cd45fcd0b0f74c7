// Stand-in for Umeng's analytics SDK (MobclickAgent), which no registry serves: it records each
// call in memory and does nothing else.
package com.mobclick.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	/** One line per call: kind, the context's class, then the event id and label where given. */
	public static final List<String> calls = new ArrayList<String>();

	private static void record(String kind, Context context, String... args) {
		StringBuilder line = new StringBuilder(kind).append(' ').append(context == null ? "null" : context.getClass().getSimpleName());
		for (String arg : args) {
			line.append(' ').append(arg);
		}
		synchronized (calls) {
			calls.add(line.toString());
		}
	}

	public static void onResume(Context context) {
		record("onResume", context);
	}

	public static void onPause(Context context) {
		record("onPause", context);
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent", context, eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("onEvent", context, eventId, label);
	}
}
