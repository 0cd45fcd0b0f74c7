// Stand-in for Umeng's feedback SDK, which no registry serves: it records each call in memory,
// opens nothing and never throws.
package com.feedback;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMFeedbackService {
	public static final List<String> calls = new ArrayList<String>();

	public static void openUmengFeedbackSDK(Context context) {
		calls.add("open " + (context == null ? "null" : context.getClass().getSimpleName()));
	}

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		calls.add("notify " + type);
	}
}
