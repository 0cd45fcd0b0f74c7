/*
 * Tests the offer notice that NotifiSendReceiver shows, against StubServer. setUp empties storage,
 * reloads the server data and gives the phone a line number. alarm sends the receiver's broadcast,
 * handles the main looper and returns how many notifications are shown. today shifts the default
 * time zone so the local weekday is the one wanted. Results depend on the earlier alarm calls in
 * the same test, so the order of today and alarm matters. The notice's intent carries the province
 * to SCE_NotificationScenicActivity, whose list and clicks are then checked; tearDown restores the
 * original zone.
 */
package com.cyvetor.ego.receiver;

import static com.cyvetor.ego.testutil.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.scenic.SCE_IndexActivity;
import com.cyvetor.ego.view.scenic.SCE_MainOrderActivity;
import com.cyvetor.ego.view.scenic.SCE_NotificationScenicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class OfferNotificationTest {
	@Rule
	public final AppThreads threads = new AppThreads();

	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The L makes the product a long.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	/**
	 * The default zone at the time JUnit builds the instance; tearDown puts it back so later tests
	 * see the real zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	/**
	 * cancelAll on this manager removes shown notices, and its shadow's size counts those still
	 * shown.
	 */
	private NotificationManager notices;

	@Before
	public void setUp() throws Exception {
		TestStorage.reset();
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		notices = (NotificationManager) app.getSystemService(NotificationManager.class);
		// The line number the receiver reports. Per the tests below, 13800000001 leads to province
		// 11 and 13600000001 to province 33 in the server's data.
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setLine1Number("13800000001");
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** Makes the local date the next such weekday (noon), through the default time zone the app's dates follow. */
	private static void today(int weekday) {
		// Milliseconds since midnight UTC, from 0 to DAY − 1.
		long msOfDay = System.currentTimeMillis() % DAY;
		for (int k = 0; k < 7; k++) {
			// The offset k·DAY + DAY/2 − msOfDay puts local time at noon, k days after today's UTC
			// date. For example, at 01:00 UTC (3,600,000 ms) with k = 2, the offset is 172,800,000
			// + 43,200,000 − 3,600,000 = 212,400,000 ms, and local time is 12:00 two days later. k
			// from 0 to 6 covers all seven weekdays, and the largest offset, 561,600,000, fits in
			// an int.
			TimeZone.setDefault(new SimpleTimeZone((int) (k * DAY + DAY / 2 - msOfDay), "test"));
			// Calendar.getInstance reads the new default zone, so this is the local weekday at
			// that noon.
			if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == weekday) {
				return;
			}
		}
	}

	/** The alarm's broadcast to NotifiSendReceiver; gives the number of notifications shown. */
	private int alarm() {
		// The explicit component sends the intent straight to NotifiSendReceiver, the way the
		// alarm would.
		app.sendBroadcast(new Intent(app, NotifiSendReceiver.class));
		// Handles what the receiver posted to the main looper before counting.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notices).size();
	}

	/** Sent on 星期三 and 星期五 only, once a day; the first run only notes the day. */
	@Test
	public void offerNoticeOnlyOnWednesdayOrFridayAndOnceADay() {
		today(Calendar.TUESDAY);
		// Tuesday and Thursday show nothing.
		assertEquals(0, alarm());
		today(Calendar.THURSDAY);
		assertEquals(0, alarm());
		today(Calendar.WEDNESDAY);
		assertEquals(1, alarm());
		// The Wednesday notice is removed first, so the second Wednesday alarm returning 0 shows
		// that no new notice was sent, not just that the old one is still there.
		notices.cancelAll();
		assertEquals(0, alarm());
		today(Calendar.FRIDAY);
		assertEquals(1, alarm());
		// Of five alarms, only two asked the server for the province.
		assertEquals(2, StubServer.requests("/getProvinceByPhone.do").size());
	}

	/** The notice opens the offers of the user's province; a spot opens by the price rule; back goes home. */
	@Test
	public void noticeListsTheProvincesOffersWhichOpenASpotAndGoHome() {
		// A Monday run comes first, so the Friday run is not the app's first.
		today(Calendar.MONDAY);
		alarm();
		today(Calendar.FRIDAY);
		assertEquals(1, alarm());
		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		assertEquals("亲，最新景点优惠信息强袭来", notice.tickerText.toString());
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals("11", open.getStringExtra("provinceId"));

		// Starting the screen with that intent is what tapping the notice would do.
		SCE_NotificationScenicActivity offers = Robolectric.buildActivity(SCE_NotificationScenicActivity.class, open).setup().get();
		// Lets the list's load post its adapter.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) offers.findViewById(R.id.my_city_scenic_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("故宫", ((ScenicData) list.getAdapter().getItem(0)).getScenicName());
		assertEquals("奥林匹克公园", ((ScenicData) list.getAdapter().getItem(1)).getScenicName());
		// Taps row 0, which starts SCE_MainOrderActivity with the spot as the serializable extra
		// "scenicData".
		tap(list, 0);
		Intent spot = shadowOf(offers).getNextStartedActivity();
		assertEquals(SCE_MainOrderActivity.class.getName(), spot.getComponent().getClassName());
		assertEquals("故宫", ((ScenicData) spot.getSerializableExtra("scenicData")).getScenicName());

		// Back starts SCE_IndexActivity itself and finishes the list screen.
		offers.findViewById(R.id.backButton).performClick();
		assertEquals(SCE_IndexActivity.class.getName(), shadowOf(offers).getNextStartedActivity().getComponent().getClassName());
		assertTrue(offers.isFinishing());
	}

	/** A later notice for another province (the phone's number changed) opens that province's offers. */
	@Test
	public void aLaterNoticeOpensItsOwnProvince() {
		// The Monday run first, so the Wednesday run can notify.
		today(Calendar.MONDAY);
		alarm();
		today(Calendar.WEDNESDAY);
		assertEquals(1, alarm());
		// The number changes after the Wednesday notice, so Friday's lookup gives 33.
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setLine1Number("13600000001");
		today(Calendar.FRIDAY);
		assertEquals(1, alarm());
		// The Wednesday notice was never cancelled, yet alarm still returns 1. So the Friday
		// notice replaced it rather than adding a second, and get(0) is the Friday notice.
		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		assertEquals("33", shadowOf(notice.contentIntent).getSavedIntent().getStringExtra("provinceId"));
	}

	/** A promoted spot with no rank (empty indexes) is listed with the others. */
	@Test
	public void aSpotWithoutRankIsListedWithTheOthers() {
		// Empties the rank of spot 104 in the server's data before the screen asks for it;
		// StubServer.start in setUp reloads the data for the next test.
		StubServer.store().first("scenery", "scenery_id", "104").put("indexes", "");
		// Opened directly with province 11, without the receiver or a notice.
		Intent open = new Intent(app, SCE_NotificationScenicActivity.class).putExtra("provinceId", "11");
		SCE_NotificationScenicActivity offers = Robolectric.buildActivity(SCE_NotificationScenicActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) offers.findViewById(R.id.my_city_scenic_listview);
		// A null adapter means the list never loaded; the message names that case.
		assertNotNull("no list", list.getAdapter());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("故宫", ((ScenicData) list.getAdapter().getItem(0)).getScenicName());
		assertEquals("奥林匹克公园", ((ScenicData) list.getAdapter().getItem(1)).getScenicName());
	}
}
