package com.cyvetor.ego.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvetor.ego.adapter.scenic.MyScrollLayout;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.scenic.SCE_IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Before
	public void setUp() {
		TestStorage.reset();
	}

	/** The splash leaves after its 3 s timer (a real-time timer thread) for the screen it picks. */
	private Intent leaveSplash() throws InterruptedException {
		StartEgo splash = Robolectric.buildActivity(StartEgo.class).setup().get();
		Thread.sleep(3300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsTheGuideThenHomeAndLaterStartsGoHome() throws Exception {
		Intent next = leaveSplash();
		assertEquals(StartImgActivity.class.getName(), next.getComponent().getClassName());

		StartImgActivity guide = Robolectric.buildActivity(StartImgActivity.class, next).setup().get();
		MyScrollLayout pages = (MyScrollLayout) guide.findViewById(R.id.start_img_scrollLayout);
		assertEquals(4, pages.getChildCount());
		pages.getChildAt(3).findViewById(R.id.init_start_button).performClick();
		Intent home = shadowOf(guide).getNextStartedActivity();
		assertEquals(SCE_IndexActivity.class.getName(), home.getComponent().getClassName());

		Activity index = Robolectric.buildActivity(SCE_IndexActivity.class, home).setup().get();
		for (int id : new int[] { R.id.btn_recommd_scenic, R.id.btn_city_trip, R.id.btn_free_trip,
				R.id.btn_my_scenic_map, R.id.btn_my_order, R.id.btn_more_setting }) {
			assertNotNull(index.findViewById(id));
		}

		assertEquals(SCE_IndexActivity.class.getName(), leaveSplash().getComponent().getClassName());
	}
}
