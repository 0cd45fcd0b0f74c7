/*
 * Both methods check the condition at once, then every 50 ms at most 600 times (30 s), and fail
 * with "timed out". They differ only in whether the main looper is idled between checks.
 */
package com.cyvetor.ego.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the app's worker threads run (up to 30 s), handling what they post to the main looper. */
public final class Wait {
	private Wait() {
	}

	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Posted work is handled before the first check, so a condition already met costs no wait.
		shadowOf(Looper.getMainLooper()).idle();
		boolean met = done.getAsBoolean();
		for (int i = 0; i < 600 && !met; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			met = done.getAsBoolean();
		}
		assertTrue("timed out", met);
	}

	/** As waitUntil, but what the threads post to the main looper stays there, unhandled. */
	public static void sleepUntil(BooleanSupplier done) throws InterruptedException {
		// Nothing is idled, so the condition must become true through worker threads alone.
		boolean met = done.getAsBoolean();
		for (int i = 0; i < 600 && !met; i++) {
			Thread.sleep(50);
			met = done.getAsBoolean();
		}
		assertTrue("timed out", met);
	}
}
