/*
 * Robolectric tests of a spot's guide map, TutorialsActivity and its TutorialsView, reached from
 * the spot's detail screen. setUp seeds StubServer with spot 902: a full-map row and two points,
 * each stored both as an explain row and as a map_point row. openMap walks the detail tabs to the
 * guide-map button and builds the map from the intent that button started. It then runs the
 * captured tile loader by hand and drains the main looper, after which the tests read the view's
 * fields and drawing. Controllers are added to opened so that tearDown can take them down.
 */
package com.cyvetor.ego.view.tutorials;

import static com.cyvetor.ego.testutil.Screens.spotDetail;
import static com.cyvetor.ego.testutil.Wait.sleepUntil;
import static com.cyvetor.ego.testutil.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvetor.ego.db.tutorials.TutorialsBiz;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.player.PlayerEngineService;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.Tabs;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.Panel;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.scenic.SCE_TabChildrenDetailScenicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A spot's guide map, opened from its detail: tiles, pan and zoom, tap a point to hear it. */
@RunWith(RobolectricTestRunner.class)
public class GuideMapTest {
	private Application app;
	private String base;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * Holds AsyncTask work queued by the executor set in setUp; none of it runs until a test
	 * removes and runs it.
	 */
	private final List<Runnable> tasks = new ArrayList<Runnable>();

	@Rule
	public final AppThreads threads = new AppThreads();

	@Before
	public void setUp() throws Exception {
		base = TestStorage.reset();
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// the tile loader runs when the test lets it (no tile is read while it is being written)
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		// the media player of the test JVM takes every file for a minute of audio
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// a spot with a 1024x768 map (8x6 tiles) and two points on it
		String[][] explains = { { "9021", "全图", "1", "1024", "768" }, { "9022", "东门", "0", "20", "100" },
				{ "9023", "大殿", "0", "300", "300" } };
		// Columns are id, name, flag (also map_type), x and y; the full-map row's x and y are its
		// size. indexes drops the id's first three digits, so 9021, 9022 and 9023 give 1, 2 and 3.
		for (String[] e : explains) {
			StubServer.store().add("explain", "explain_id", e[0], "scenery_id", "902", "explain_name", e[1], "flag", e[2],
					"indexes", e[0].substring(3), "explain_content", e[1], "lat", "39.9", "longs", "116.4");
			StubServer.store().add("map_point", "scenery_id", "902", "explain_id", e[0], "explain_name", e[1], "map_type", e[2],
					"x_android", e[3], "y_android", e[4]);
		}
	}

	@After
	public void tearDown() {
		// stops the screens' timers
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	/** The spot's detail (its info tab loads the explanations), then the header's guide-map button. */
	private TutorialsView openMap() throws Exception {
		ScenicData s = new ScenicData();
		s.setScenicId("902");
		s.setScenicName("景区902");
		s.setScenicAudioType("1");
		SCE_TabChildrenDetailScenicActivity tabs = spotDetail(s);
		opened.add(Tabs.openCurrent(tabs));
		waitUntil(() -> tabs.findViewById(R.id.dlu).isShown());
		tabs.findViewById(R.id.dlu).performClick();
		// peek leaves the intent queued, so the next line can still take it.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("902", intent.getStringExtra("scenic_id"));
		ActivityController<TutorialsActivity> c = Robolectric.buildActivity(TutorialsActivity.class, intent);
		opened.add(c);
		TutorialsActivity map = c.setup().get();
		// its tiles come into the spot's folder
		tasks.remove(0).run();
		assertEquals(48, new File(base + "/zip/902").list().length);
		shadowOf(Looper.getMainLooper()).idle();
		return (TutorialsView) map.findViewById(R.id.show);
	}

	/**
	 * Builds one event from x,y pairs, with one pointer per pair and ids 0, 1, …; an odd last
	 * value is dropped by the halving.
	 */
	private static void touch(TutorialsView v, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void tap(TutorialsView v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/** Two fingers at x from 10,10 move apart (or together) from one distance to the other. */
	private static void pinch(TutorialsView v, float from, float to) {
		touch(v, MotionEvent.ACTION_DOWN, 10, 10);
		// Shifting index 1 into the action puts the second finger down `from` pixels right of the
		// first; the move then spreads them to `to`.
		touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 10 + from, 10);
		touch(v, MotionEvent.ACTION_MOVE, 10, 10, 10 + to, 10);
		touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 10 + to, 10);
		touch(v, MotionEvent.ACTION_UP, 10, 10);
	}

	private static void drag(TutorialsView v, float dx, float dy) {
		touch(v, MotionEvent.ACTION_DOWN, 200, 200);
		touch(v, MotionEvent.ACTION_MOVE, 200 + dx, 200 + dy);
		touch(v, MotionEvent.ACTION_UP, 200 + dx, 200 + dy);
	}

	@Test
	public void theMapLoadsItsTilesAndDrawsTheVisiblePart() throws Exception {
		TutorialsView map = openMap();
		// Loading the tiles also records the spot's state and size through TutorialsBiz; the
		// stored height is the full-map row's y, 768.
		assertEquals("2", new TutorialsBiz(app).getTutState("902"));
		assertEquals(768, new TutorialsBiz(app).getTutorialsByScenery_id("902").getHight());
		// the window starts at 200,0: the first column is left of it, the point 大殿 (300,300) in it
		String drawn = shadowOf(map.tutBitmap).getDescription();
		assertFalse(drawn.contains("zip/902/0_0 "));
		assertTrue(drawn.contains("zip/902/3_4 "));
		// split with -1 counts every tut_textbg drawing, even one at the very end. Only 9023 is
		// drawn, because 9022 at x 20 lies left of the window.
		assertEquals(1, drawn.split("tut_textbg", -1).length - 1);
	}

	@Test
	public void theMapPansAndZoomsWithinItsBounds() throws Exception {
		TutorialsView map = openMap();
		assertEquals(200, map.realityCoord.x);
		drag(map, -100, 0);
		assertEquals(300, map.realityCoord.x);
		drag(map, -500, -100);
		// The window is clamped at 1024 less its 480 width; y stays 0 even though the finger moved
		// up.
		assertEquals(1024 - 480, map.realityCoord.x);
		assertEquals(0, map.realityCoord.y);

		pinch(map, 100, 150);
		assertEquals(1228, map.tutorials.getWith());
		// The window's x scales with the map: 544 × 1.2 = 652.8 gives 652, just as 1024 × 1.2 =
		// 1228.8 gives 1228. A pinch from 100 to 150 is one 1.2 step, not 1.5.
		assertEquals(652, map.realityCoord.x);
		pinch(map, 150, 100);
		assertEquals(1024, map.tutorials.getWith());
		// The width returns to exactly 1024, while x gives 652 / 1.2 ≈ 543.3, truncated to one
		// pixel short of the 544 it started from.
		assertEquals(543, map.realityCoord.x);

		// the zoom stays between 1 and 5.5 (nine steps of 1.2)
		for (int i = 0; i < 12; i++) {
			pinch(map, 100, 150);
		}
		// 1.2^9 ≈ 5.16 is the last step under 5.5, since 1.2^10 ≈ 6.19; the delta of 2 allows for
		// truncation.
		assertEquals((int) (1024 * Math.pow(1.2, 9)), map.tutorials.getWith(), 2);
		for (int i = 0; i < 12; i++) {
			pinch(map, 150, 100);
		}
		assertEquals(1024, map.tutorials.getWith(), 2);
	}

	@Test
	public void aTapOnAPointPlaysItAndATapElsewhereDoesNot() throws Exception {
		TutorialsView map = openMap();
		Panel panel = (Panel) ((Activity) map.getContext()).findViewById(R.id.topPanel);
		assertFalse(panel.isOpen());
		tap(map, 50, 50);
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(panel.isOpen());

		// With the window at 200,0, screen point 110,305 is map point 310,305, beside 9023 at
		// 300,300. The earlier tap at 50,50 was map point 250,50, near no point.
		tap(map, 110, 305);
		Intent play = shadowOf(app).getNextStartedService();
		assertEquals("9023", play.getStringExtra("eld_id"));
		assertTrue(panel.isOpen());
		assertEquals("大殿", ((TextView) panel.findViewById(R.id.play_map_explain_tittle)).getText().toString());
		assertEquals("全图", ((TextView) panel.findViewById(R.id.play_map_explain_vice_tittle)).getText().toString());
		// A second tap on the same point starts no service.
		tap(map, 110, 305);
		assertNull(shadowOf(app).getNextStartedService());

		// Robolectric only records started services, so the tap's intent is run through the
		// service by hand.
		ServiceController<PlayerEngineService> service = Robolectric.buildService(PlayerEngineService.class, play).create()
				.startCommand(0, 1);
		// the stream loads to its end before the looper plays it (the app hands the last part to the player through the looper)
		sleepUntil(() -> !threads.busy());
		View button = ((Activity) map.getContext()).findViewById(R.id.playButton);
		waitUntil(() -> shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.btn_sound_b11);
		// tearDown takes down only the activities, so the service is destroyed here.
		service.destroy();
	}
}
