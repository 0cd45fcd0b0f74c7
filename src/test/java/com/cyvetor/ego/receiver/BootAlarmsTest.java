/*
 * Follows the boot path: the boot broadcast queues EgoService; the service, built here, schedules
 * repeating alarms for AlarmReceiver and NotifiSendReceiver; firing the AlarmReceiver alarm makes
 * MobclickAgent and FlurryAgent record session starts. tearDown interrupts the waiting thread the
 * receiver leaves behind so it cannot act during a later test.
 */
package com.cyvetor.ego.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.flurry.android.FlurryAgent;
import com.mobclick.android.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BootAlarmsTest {

	/** The receiver would close the sessions minutes later, in another test: its waiting thread is stopped. */
	@After
	public void tearDown() {
		// Matches threads whose class is an inner class of AlarmReceiver by name prefix.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(AlarmReceiver.class.getName() + "$")) {
				t.interrupt();
			}
		}
	}

	/** Boot starts EgoService, which sets repeating alarms for both receivers; the analytics alarm opens sessions. */
	@Test
	public void bootStartsEgoServiceThatSchedulesTheReceivers() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, which must be idled before the queued
		// service start can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(EgoService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the started service, so the test builds it and gives it one
		// start command.
		Robolectric.buildService(EgoService.class, started).create().startCommand(0, 1);

		AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
		Set<String> targets = new HashSet<String>();
		ScheduledAlarm analytics = null;
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			assertTrue(alarm.getIntervalMs() > 0);
			// The receiver class comes from the intent saved in each alarm's PendingIntent.
			String target = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
			targets.add(target);
			if (target.equals(AlarmReceiver.class.getName())) {
				analytics = alarm;
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList(AlarmReceiver.class.getName(), NotifiSendReceiver.class.getName())), targets);

		// Calls recorded earlier are cleared, so index 0 is the first call caused by this alarm.
		MobclickAgent.calls.clear();
		FlurryAgent.calls.clear();
		shadowOf(alarms).fireAlarm(analytics);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MobclickAgent.calls.toString(), MobclickAgent.calls.get(0).startsWith("onResume"));
		assertTrue(FlurryAgent.calls.get(0).startsWith("start "));
	}
}
