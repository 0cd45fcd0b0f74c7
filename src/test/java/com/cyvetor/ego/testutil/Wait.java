package com.cyvetor.ego.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Lets the app's worker threads run (up to 30 s), handling what they post to the main looper. */
public final class Wait {
	private Wait() {
	}

	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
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
		boolean met = done.getAsBoolean();
		for (int i = 0; i < 600 && !met; i++) {
			Thread.sleep(50);
			met = done.getAsBoolean();
		}
		assertTrue("timed out", met);
	}

	/**
	 * Waits (up to 30 s) until no thread started since {@code before} was taken runs the app's code,
	 * handling what they post, so that nothing of a test reaches the next one.
	 */
	public static void appThreadsDone(Set<Thread> before) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 600 && appThreadsBusy(before); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Whether a thread started since {@code before} was taken runs the app's code or has yet to begin.
	 * Pool and timer threads that wait for work hold none of it; the stand-in server and the tests are
	 * not the app.
	 */
	public static boolean appThreadsBusy(Set<Thread> before) {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (before.contains(t.getKey()) || t.getKey() == Thread.currentThread() || t.getKey().getState() == Thread.State.WAITING) {
				continue;
			}
			ThreadGroup group = t.getKey().getThreadGroup();
			boolean starting = group != null && !"system".equals(group.getName());
			for (StackTraceElement frame : t.getValue()) {
				starting &= frame.getClassName().equals(Thread.class.getName());
			}
			if (starting) {
				return true; // started, its task not yet begun
			}
			for (StackTraceElement frame : t.getValue()) {
				String c = frame.getClassName();
				if ((c.startsWith("com.cyvetor.ego.") || c.startsWith("com.order.ego.")) && !c.startsWith("com.cyvetor.ego.stub.")
						&& !c.startsWith("com.cyvetor.ego.testutil.") && !c.matches(".*Test(\\$.*)?")) {
					return true;
				}
			}
		}
		return false;
	}
}
