/*
 * Drives the city-guide tab under Robolectric against a stub server, with stored data reset before
 * each test. Each test opens the guide through openCityGuide and then follows the intents it
 * starts. The first test goes from the nine-city grid to a city's article list and then to one
 * article's web page. The second uses the "more cities" list, which hands its pick back as an
 * activity result. The third checks that, offline, the city list comes from what an earlier online
 * load stored. tearDown resets the shared static network flag so an offline test does not affect
 * the next one.
 */
package com.cyvetor.ego.view.scenic;

import static com.cyvetor.ego.testutil.Screens.fromHome;
import static com.cyvetor.ego.testutil.Screens.loadedList;
import static com.cyvetor.ego.testutil.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.Tabs;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The city guide tab of the home screen, more cities and a city's articles. */
@RunWith(RobolectricTestRunner.class)
public class CityGuideTest {
	@Rule
	public final AppThreads threads = new AppThreads();

	private Application app;

	@Before
	public void setUp() throws Exception {
		// Storage is reset and the server started for each test, so the request count checked in
		// the offline test starts from zero.
		TestStorage.reset();
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Offline, the app notes that it has no network (StartEgo.mIsNetworkAvailable); the next start finds it again. */
	@After
	public void tearDown() {
		// The flag is static and outlives each activity, so without this reset a test that went
		// offline would leave later tests in the same JVM starting as offline.
		StartEgo.mIsNetworkAvailable = true;
	}

	private SCE_MainCityGuideActivity openCityGuide() throws Exception {
		// The home screen's city-trip button opens the tab host; its current tab must be the
		// guide, or the cast fails.
		return (SCE_MainCityGuideActivity) Tabs.openCurrent(fromHome(R.id.btn_city_trip, SCE_AllScenicTabActivity.class)).get();
	}

	/** The guide's "more cities", started for a result. */
	private SCE_StrategyCityListActivity moreCities(SCE_MainCityGuideActivity guide) {
		// The click starts the city list for a result, so the intent is taken from the for-result
		// queue rather than the plain started queue.
		guide.findViewById(R.id.more_city).performClick();
		// The built activity keeps this intent as getIntent(), which later serves as the request
		// passed back to the guide with the result.
		return open(SCE_StrategyCityListActivity.class, shadowOf(guide).getNextStartedActivityForResult().intent);
	}

	@Test
	public void aCityOfTheNineShowsItsArticlesAndOneOpens() throws Exception {
		SCE_MainCityGuideActivity guide = openCityGuide();
		GridView grid = (GridView) guide.findViewById(R.id.gridview);
		// The drawables are listed in grid position order, so entry i must match the adapter's
		// view at position i.
		int[] images = { R.drawable.beijin, R.drawable.guilin, R.drawable.sanya, R.drawable.lijiang, R.drawable.jiuzhaigou,
				R.drawable.huangshan, R.drawable.zhangjiajie, R.drawable.xian, R.drawable.suzho };
		assertEquals(images.length, grid.getAdapter().getCount());
		for (int i = 0; i < images.length; i++) {
			// Passing null as convertView builds a fresh row, so the icon checked is the one set
			// for this position and not one left from another row.
			ImageView image = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ivScenicIcon);
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
		// Position 0 is the first city, whose page is checked next.
		grid.performItemClick(null, 0, 0);

		// The city page's intent is read from the application's started queue, not from the guide.
		SCE_CityGuideActivity city = open(SCE_CityGuideActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals("北京", ((TextView) city.findViewById(R.id.strategy_title)).getText().toString());
		ListView list = loadedList(city, R.id.list_city_guide);
		// The stub data gives the first city two articles.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("北京三日游", ((TextView) list.getChildAt(0).findViewById(R.id.rootName)).getText().toString());
		shadowOf(list).performItemClick(0);

		SCE_CityGuideDetailActivity article = open(SCE_CityGuideDetailActivity.class, shadowOf(city).getNextStartedActivity());
		assertEquals("北京三日游", ((TextView) article.findViewById(R.id.strategy_title)).getText().toString());
		WebView web = (WebView) article.findViewById(R.id.web_city_guide_detail);
		// Only the path and query are checked, so the stub server's host and port do not matter;
		// contentId=1 belongs to the first article.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/getStrategyInfo.do?contentId=1"));
	}

	@Test
	public void moreCitiesReturnsThePickedCityToTheGuide() throws Exception {
		SCE_MainCityGuideActivity guide = openCityGuide();
		SCE_StrategyCityListActivity cities = moreCities(guide);
		// The request intent is kept before the pick, because receiveResult below needs it to
		// route the result back to the guide.
		Intent request = cities.getIntent();
		ListView list = loadedList(cities, R.id.city_listview);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("杭州", ((TextView) list.getChildAt(2).findViewById(R.id.city_name)).getText().toString());
		// Position 2 is the third city, whose id "3" must reach the city page.
		shadowOf(list).performItemClick(2);
		assertTrue(cities.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());

		// Delivering the list's result to the guide makes the guide start the city page for the
		// picked id.
		shadowOf(guide).receiveResult(request, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("3", next.getStringExtra("cityId"));
		SCE_CityGuideActivity city = open(SCE_CityGuideActivity.class, next);
		assertEquals("西湖一日游", ((TextView) loadedList(city, R.id.list_city_guide).getChildAt(0)
				.findViewById(R.id.rootName)).getText().toString());
	}

	@Test
	public void offlineTheCityListComesFromTheStoredList() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be put back later; setting it to null makes the
		// device report no connection.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		SCE_StrategyCityListActivity none = moreCities(openCityGuide());
		// Draining the main looper lets the posted toast and finish happen before they are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(none.isFinishing());
		assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(online);
		loadedList(moreCities(openCityGuide()), R.id.city_listview);
		// Back online, one request fetches the city list, and that answer is the copy the app
		// stores.
		assertEquals(1, StubServer.requests("/getStrategyCity.do").size());

		shadowOf(cm).setActiveNetworkInfo(null);
		ListView list = loadedList(moreCities(openCityGuide()), R.id.city_listview);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("北京", ((TextView) list.getChildAt(0).findViewById(R.id.city_name)).getText().toString());
		// Offline again, the three cities still appear and the request count stays at 1, which
		// shows the list came from storage and not from the server.
		assertEquals(1, StubServer.requests("/getStrategyCity.do").size());
	}
}
