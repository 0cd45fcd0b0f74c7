/*
 * Tests the splash screen StartEgo, which finishes after a real 3 s timer. It starts the guide on
 * a first launch and the home screen on later ones. The first test relies on a first launch at its
 * opening leaveSplash, then the guide, then a second splash in the same test going home. The
 * second test checks that leaving the splash early stops that start.
 */
package com.cyvetor.ego.view;

import static com.cyvetor.ego.testutil.Screens.open;
import static com.cyvetor.ego.testutil.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvetor.ego.adapter.scenic.MyScrollLayout;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.scenic.SCE_IndexActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
	@Rule
	public final AppThreads threads = new AppThreads();

	@Before
	public void setUp() throws Exception {
		TestStorage.reset();
		StubServer.start(); // the home screen checks for an update
	}

	/** The splash leaves after its 3 s timer (a real-time timer thread) for the screen it picks. */
	private Intent leaveSplash() throws InterruptedException {
		StartEgo splash = Robolectric.buildActivity(StartEgo.class).setup().get();
		// Real time passes: waitUntil polls for up to 30 s while idling the looper, which lets the
		// timer thread's posted work run.
		waitUntil(splash::isFinishing);
		// The intent the splash started; open turns it into a screen.
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsTheGuideThenHomeAndLaterStartsGoHome() throws Exception {
		StartImgActivity guide = open(StartImgActivity.class, leaveSplash());
		MyScrollLayout pages = (MyScrollLayout) guide.findViewById(R.id.start_img_scrollLayout);
		// Four guide pages; the start button is on the last one, index 3.
		assertEquals(4, pages.getChildCount());
		pages.getChildAt(3).findViewById(R.id.init_start_button).performClick();
		Activity index = open(SCE_IndexActivity.class, shadowOf(guide).getNextStartedActivity());
		for (int id : new int[] { R.id.btn_recommd_scenic, R.id.btn_city_trip, R.id.btn_free_trip,
				R.id.btn_my_scenic_map, R.id.btn_my_order, R.id.btn_more_setting }) {
			assertNotNull(index.findViewById(id));
		}

		// A second splash in the same test goes straight home.
		assertEquals(SCE_IndexActivity.class.getName(), leaveSplash().getComponent().getClassName());
	}

	@Test
	public void backOnTheSplashBeforeItsTimerOpensNoOtherScreen() throws Exception {
		ActivityController<StartEgo> splash = Robolectric.buildActivity(StartEgo.class).setup();
		// Back is pressed and the activity torn down before the timer fires.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// 3500 ms is past the 3000 ms timer, so anything it posts is queued, and the idle below
		// runs it.
		Thread.sleep(3500); // past the 3 s timer
		shadowOf(Looper.getMainLooper()).idle();
		// Null: no screen was started.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
