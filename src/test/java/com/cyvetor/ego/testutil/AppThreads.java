/*
 * A JUnit rule that snapshots the live threads before a test. After the test it idles the main
 * looper and polls busy every 50 ms, up to 600 times, until no thread started during the test is
 * running the app's code. busy is public, so a test can also poll it itself.
 */
package com.cyvetor.ego.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.Map;
import java.util.Set;

/**
 * A rule ({@code @Rule public final AppThreads threads = new AppThreads();}): the app's worker threads
 * that a test starts (lists, icons, streams) end within it, up to 30 s after it, and what they post to
 * the main looper is handled there, so that nothing of one test reaches the next.
 */
public final class AppThreads extends ExternalResource {
	/**
	 * Threads alive when the test began; they never count as the test's.
	 */
	private Set<Thread> before;

	@Override
	protected void before() {
		// The key set of a fresh map from getAllStackTraces: a snapshot that later threads do not
		// change.
		before = Thread.getAllStackTraces().keySet();
	}

	@Override
	protected void after() {
		try {
			// Runs what the test left on the looper before threads are counted.
			shadowOf(Looper.getMainLooper()).idle();
			// 600 × 50 ms = 30 s. After that the rule returns without failing, even if threads are
			// still running.
			for (int i = 0; i < 600 && busy(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// One last idle handles what the threads posted just before they ended.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (InterruptedException e) {
			// An interruption turns into a test failure that carries the cause.
			throw new AssertionError(e);
		}
	}

	/**
	 * Whether a thread started in this test runs the app's code or has yet to begin. Pool and timer
	 * threads that wait for work hold none of it; the stand-in server and the tests are not the app.
	 */
	public boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// Skips threads from before the test, the thread doing the check, and threads in
			// WAITING such as idle pool workers. Sleeping threads are TIMED_WAITING, so they are
			// still examined.
			if (before.contains(t.getKey()) || t.getKey() == Thread.currentThread() || t.getKey().getState() == Thread.State.WAITING) {
				continue;
			}
			ThreadGroup group = t.getKey().getThreadGroup();
			// A thread outside the "system" group whose stack holds only java.lang.Thread frames
			// (or no frames) has started but not yet reached its task. A null group, as a finished
			// thread has, gives false.
			boolean starting = group != null && !"system".equals(group.getName());
			for (StackTraceElement frame : t.getValue()) {
				starting &= frame.getClassName().equals(Thread.class.getName());
			}
			if (starting) {
				return true; // started, its task not yet begun
			}
			for (StackTraceElement frame : t.getValue()) {
				String c = frame.getClassName();
				// App code is any frame in com.cyvetor.ego or com.order.ego, except the server
				// stub, these test utilities and test classes. Test classes are names ending in
				// Test or Test$ plus an inner part, so "com.cyvetor.ego.view.StartAppTest$1" is
				// excluded.
				if ((c.startsWith("com.cyvetor.ego.") || c.startsWith("com.order.ego.")) && !c.startsWith("com.cyvetor.ego.stub.")
						&& !c.startsWith("com.cyvetor.ego.testutil.") && !c.matches(".*Test(\\$.*)?")) {
					return true;
				}
			}
		}
		return false;
	}
}
