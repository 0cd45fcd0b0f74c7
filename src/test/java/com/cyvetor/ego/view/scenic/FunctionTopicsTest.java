/*
 * Tests the topics screen reached from the home screen's more-settings button. It covers how
 * topics load from the stub server, are stored, replaced or kept, and shown from storage when a
 * request fails, and how a topic's spots open. Each test starts with reset storage, a running stub
 * server and external storage reported as mounted. topics() builds a fresh screen on every call,
 * so repeated calls in one test send repeated topic requests. The request log and the stored list
 * then show how each answer changed the stored topics.
 */
package com.cyvetor.ego.view.scenic;

import static com.cyvetor.ego.testutil.Screens.fromHome;
import static com.cyvetor.ego.testutil.Screens.open;
import static com.cyvetor.ego.testutil.Screens.tap;
import static com.cyvetor.ego.testutil.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetor.ego.model.FunctionData;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FunctionTopicsTest {
	/**
	 * JUnit requires the rule field to be public; it wraps every test here.
	 */
	@Rule
	public final AppThreads threads = new AppThreads();

	@Before
	public void setUp() throws Exception {
		TestStorage.reset();
		StubServer.start();
		// External storage is reported as mounted for every test; the first test waits for the
		// topic pictures that are written there as files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static ListView topics() throws Exception {
		SCE_FunctionActivity screen = fromHome(R.id.btn_more_setting, SCE_FunctionActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.function_listview);
		// A null adapter means the topic list has not arrived yet; waitUntil polls until the
		// screen has set one.
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	/** home → more: the topics with their pictures; a topic lists its spots; a spot opens by the price rule. */
	@Test
	public void topicsListTheirSpotsAndOpenThem() throws Exception {
		// Blanking this spot's price before the screens load makes the two spots below open
		// different screens.
		StubServer.store().first("scenery", "scenery_id", "103").put("scenery_price", "");
		ListView list = topics();
		assertEquals(2, list.getAdapter().getCount());
		// The first row holds the topic with id "2", so the list is not in ascending id order.
		assertEquals("2", ((FunctionData) list.getAdapter().getItem(0)).getFunctionId());
		// Each topic's picture is saved as its id plus ".jpg"; the check waits until both files
		// exist and are not empty.
		waitUntil(() -> new File(GlobalStatic.FUNCTION_IMG_PATH + "1.jpg").length() > 0
				&& new File(GlobalStatic.FUNCTION_IMG_PATH + "2.jpg").length() > 0);

		tap(list, 0);
		// The list's context is the topics activity, whose started-intent queue holds the detail
		// screen.
		Activity topics = (Activity) list.getContext();
		SCE_FunctionDetailActivity detail = open(SCE_FunctionDetailActivity.class, shadowOf(topics).getNextStartedActivity());
		final ListView spots = (ListView) detail.findViewById(R.id.function_listview);
		waitUntil(() -> spots.getAdapter() != null);
		// The first topic lists two spots, read both through a built row view and through the item
		// itself.
		assertEquals(2, spots.getAdapter().getCount());
		assertEquals("豫园", ((TextView) spots.getAdapter().getView(0, null, spots).findViewById(R.id.scenic_name)).getText().toString());
		assertEquals("天坛", ((ScenicData) spots.getAdapter().getItem(1)).getScenicName());

		tap(spots, 0);
		Intent order = shadowOf(detail).getNextStartedActivity();
		// The first spot opens the order hub and carries its ScenicData as a serializable extra.
		assertEquals(SCE_MainOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("豫园", ((ScenicData) order.getSerializableExtra("scenicData")).getScenicName());
		tap(spots, 1);
		// The second spot, under the same price rule, opens the spot's detail screen instead.
		assertEquals(SCE_TabChildrenDetailScenicActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** A changed topic list replaces the stored one as a whole; an unchanged one keeps it. */
	@Test
	public void aChangedListReplacesTheStoredTopics() throws Exception {
		// The first load stores the two original topics.
		assertEquals(2, topics().getAdapter().getCount());
		StubServer.store().clear("activity");
		// The server now holds a single topic, with update_date 2012-06-01.
		StubServer.store().add("activity", "activity_id", "3", "update_type", "1", "indexes", "1", "update_date", "2012-06-01");
		ListView list = topics();
		assertEquals(1, list.getAdapter().getCount());
		// Only topic "3" remains, so the stored list was replaced as a whole and not merged.
		assertEquals("3", ((FunctionData) list.getAdapter().getItem(0)).getFunctionId());
		StubServer.store().clear("activity");
		assertEquals(1, topics().getAdapter().getCount());
		// With the server list empty, the stored single topic stays, and the third topics request
		// (index 2) carries the stored update date as updateTime.
		assertTrue(StubServer.requests("/getActivity.do").get(2).contains("updateTime=2012-06-01"));
	}

	/** The topics request fails (HTTP 500): the stored topics are shown with the no-network message. */
	@Test
	public void aFailedRequestShowsTheStoredTopics() throws Exception {
		// A successful first load stores the two topics that the failed load falls back on.
		assertEquals(2, topics().getAdapter().getCount());
		StubServer.store().add("activity", (Map<String, String>) null); // a broken record: getActivity.do answers HTTP 500
		// Clearing toasts makes the latest toast the one from this failed load.
		ShadowToast.reset();
		ListView list = topics();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// The progress view is hidden even though the request failed.
		assertEquals(View.GONE, ((Activity) list.getContext()).findViewById(R.id.function_progress).getVisibility());
	}

	/** The image beside the topics' title opens more applications: the product's two apps. */
	@Test
	public void moreApplicationsListTheProductsTwoApps() throws Exception {
		SCE_FunctionActivity screen = fromHome(R.id.btn_more_setting, SCE_FunctionActivity.class);
		// The image beside the title starts the more-applications screen.
		screen.findViewById(R.id.img_um_handle).performClick();
		Activity more = open(SCE_MoreApplicationActivity.class, shadowOf(screen).getNextStartedActivity());
		ListView apps = (ListView) more.findViewById(R.id.myListView);
		assertEquals(2, apps.getAdapter().getCount());
		// Each app row is built with a null convertView and read through its own name and
		// description views.
		assertEquals("旅游景点", ((TextView) apps.getAdapter().getView(0, null, apps).findViewById(R.id.app_name)).getText().toString());
		assertTrue(((TextView) apps.getAdapter().getView(1, null, apps).findViewById(R.id.app_desc)).getText().toString().contains("旅游攻略"));
	}
}
