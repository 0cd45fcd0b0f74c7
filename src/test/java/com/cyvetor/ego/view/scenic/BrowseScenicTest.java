/*
 * Robolectric tests that drive the scenic-spot screens against a stub server, from the tab host
 * down to lists, the city picker and the map. Before each test, storage is reset, the stub server
 * started and the static city set to 北京 with id 1. Each test then builds the host, opens a tab's
 * activity through Tabs and polls with waitUntil until lists, pages or map children have loaded.
 * The static helpers chain: home() builds the host, tab() and currentTab() switch and start tabs,
 * pickCity() completes the picker a screen launched, and names() and markers() read back what is
 * shown. Expected names come from the stub's data set plus the records a test adds with
 * addSpots().
 */
package com.cyvetor.ego.view.scenic;

import static com.cyvetor.ego.testutil.Screens.text;
import static com.cyvetor.ego.testutil.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.cyvetor.ego.adapter.scenic.ScrollLayout;
import com.cyvetor.ego.model.CityData;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.Tabs;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.BaiDuMapOverlay;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Recommended spots, search, another city, the city's spots, travel-card spots and the map. */
@RunWith(RobolectricTestRunner.class)
public class BrowseScenicTest {

	@Rule
	public final AppThreads threads = new AppThreads();

	@Before
	public void setUp() throws Exception {
		// Storage is reset before the stub server starts, so the server begins with its own data
		// set and nothing stored by an earlier test.
		TestStorage.reset();
		StubServer.start();
		// Static fields outlive a test in the same JVM, so the city is put back to 北京 (id 1) every
		// time; chosenCityIsKept changes both values.
		GlobalStatic.cityname = "北京";
		GlobalStatic.scenicCityId = 1;
		// travelCardSpots asserts that this flag turns true once the travel-card tab opens, so
		// each test must start with it false.
		StartEgo.isfree = false;
		StartEgo.mIsNetworkAvailable = true;
	}

	/** The travel card's mode ends with the test. */
	@After
	public void tearDown() {
		StartEgo.isfree = false;
	}

	/** Home's recommended-spots button: the tab screen with no flag. */
	static SCE_AllScenicTabActivity home() {
		// An intent with no extras, so the host starts in its default tab, the recommended spots.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCE_AllScenicTabActivity.class);
		// setup() runs the whole create-start-resume sequence, so the host's tabs exist when it is
		// returned.
		return Robolectric.buildActivity(SCE_AllScenicTabActivity.class, intent).setup().get();
	}

	/** The current tab's activity, started inside its host (see Tabs). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T currentTab(TabActivity host) throws Exception {
		// Unchecked: T is whatever the caller assigns to, and a tab of another class fails with
		// ClassCastException at that assignment.
		return (T) Tabs.openCurrent(host).get();
	}

	/** Taps the tab bar's radio button and returns the tab that comes up. */
	static <T extends Activity> T tab(TabActivity host, int radio) throws Exception {
		// The click switches the host's current tab, so currentTab then starts the new tab's
		// activity.
		host.findViewById(radio).performClick();
		return currentTab(host);
	}

	/** Opens the city picker that the screen asked for, taps the city of that name and hands the result back. */
	static void pickCity(Activity caller, String name) throws Exception {
		// The next started intent is taken off the application's queue; if the screen started
		// nothing, it is null and getComponent throws.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SCE_OtherCityActivity.class.getName(), next.getComponent().getClassName());
		SCE_OtherCityActivity picker = Robolectric.buildActivity(SCE_OtherCityActivity.class, next).setup().get();
		ListView cities = picker.letterListView.contentView;
		ListView letters = picker.letterListView.letterView;
		int last = letters.getAdapter().getCount() - 1;
		// The last letter is tapped, and the assertion below checks that the selected row is the
		// header bearing that letter.
		letters.performItemClick(null, last, last); // the letter bar jumps to the letter's header row
		// The jump is posted to the main looper, so the looper is idled before the selection is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(letters.getAdapter().getItem(last), ((CityData) cities.getSelectedItem()).getCityName());
		// Row 0 of the letter bar is the hot-cities section, so the tests rely on the real letters
		// coming after it.
		assertEquals("热门城市", letters.getAdapter().getItem(0));
		int i = 0;
		// The scan has no upper bound, so the name must be present in the picker's list.
		while (!name.equals(((CityData) cities.getAdapter().getItem(i)).getCityName())) {
			i++;
		}
		cities.performItemClick(null, i, i);
		// Tapping a city finishes the picker, and its result code and intent are then read from
		// its shadow.
		assertTrue(picker.isFinishing());
		// Robolectric does not route results between activities built separately, so the picker's
		// result is handed to the caller's onActivityResult here.
		shadowOf(caller).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Seeds n scenery records in city 1 (北京) named name0, name1 and so on; extra is the recommend
	 * flag, "1" for recommended and "" for plain.
	 */
	static void addSpots(String name, int n, String extra) {
		for (int i = 0; i < n; i++) {
			// Ids are "8" + index + length of extra: with extra "1", i = 3 gives "831"; with "", i
			// = 3 gives "830". Recommended and plain seeds therefore never share an id.
			StubServer.store().add("scenery", "scenery_id", "8" + i + extra.length(), "scenery_name", name + i, "city_id", "1",
					"city_name", "北京", "ticket_senery_id", "", "scenery_price", "", "scenery_e_price", "", "indexes", "1",
					"longs", "116.3" + i, "lat", "39.9" + i, "update_date", "2012-01-01", "scenery_type", "0",
					"scenery_discount_type", "0", "recommend_flag", extra);
		}
	}

	static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Header and footer rows of the list return other objects, or null, so only ScenicData
			// items are named.
			if (o instanceof ScenicData) {
				out.add(((ScenicData) o).getScenicName());
			}
		}
		return out;
	}

	static ListView list(Activity a, int id) throws InterruptedException {
		// The view or its adapter appears only after the screen's load ends, so both are polled
		// before the list is cast and returned.
		waitUntil(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null);
		return (ListView) a.findViewById(id);
	}

	static ScrollLayout recommendPages(SCE_RecommendScenicActivity rec) throws InterruptedException {
		waitUntil(() -> rec.findViewById(R.id.ScrollLayout) != null);
		return (ScrollLayout) rec.findViewById(R.id.ScrollLayout);
	}

	@Test
	public void recommendedSpotsNineToAPage() throws Exception {
		addSpots("推荐", 7, "1"); // with the 4 of the data set: 11 spots, pages of 9 and 2
		ScrollLayout pages = recommendPages((SCE_RecommendScenicActivity) currentTab(home()));
		assertEquals(2, pages.getChildCount());
		assertEquals(9, ((GridView) pages.getChildAt(0).findViewById(R.id.gridview)).getAdapter().getCount());
		GridView second = (GridView) pages.getChildAt(1).findViewById(R.id.gridview);
		assertEquals(2, second.getAdapter().getCount());
		// Both pages come from one request to queryTicketScenery.do.
		assertEquals(1, StubServer.requests("/queryTicketScenery.do").size());
	}

	@Test
	public void searchSpotsByName() throws Exception {
		SCE_RecommendScenicActivity rec = currentTab(home());
		EditText name = (EditText) rec.findViewById(R.id.search_text);
		// An empty name sets the field's error and sends no search request.
		rec.findViewById(R.id.search_but).performClick();
		assertEquals("景点名称不能为空！", name.getError().toString());
		assertTrue(StubServer.requests("/searchScenery.do").isEmpty());

		addSpots("古镇", 13, "");
		name.setText("古镇");
		rec.findViewById(R.id.search_but).performClick();
		ListView found = list(rec, R.id.search_sceniclist);
		assertEquals("古镇景点", text(rec, R.id.recomscenic_toptitle));
		// The first page holds 10 of the 13 matches; the footer row is not counted.
		assertEquals(10, found.getAdapter().getCount() - found.getFooterViewsCount());
		found.setSelection(9); // scrolled to the bottom: the next results come after a second
		// The footer is removed once every result is loaded, so its absence marks the end of
		// loading.
		waitUntil(() -> found.getFooterViewsCount() == 0);
		assertEquals(13, found.getAdapter().getCount());

		name.setText("无此景点");
		rec.findViewById(R.id.search_but).performClick();
		waitUntil(() -> rec.findViewById(R.id.no_searchresult).getVisibility() == View.VISIBLE);
		assertEquals("找不到关于\"无此景点\"的景点", text(rec, R.id.no_searchresult));
	}

	@Test
	public void otherCityAndItsSpots() throws Exception {
		SCE_RecommendScenicActivity rec = currentTab(home());
		rec.findViewById(R.id.select_city).performClick();
		pickCity(rec, "上海");
		assertEquals("上海", text(rec, R.id.recomscenic_toptitle));
		ListView spots = list(rec, R.id.search_sceniclist);
		assertEquals("[外滩, 豫园]", names(spots).toString());
		// The request count after the first pick, to prove that the second pick sends none.
		int asked = StubServer.requests("/searchXml.do").size();

		rec.findViewById(R.id.select_city).performClick(); // the same city again: the list is kept
		pickCity(rec, "上海");
		assertEquals(asked, StubServer.requests("/searchXml.do").size());
		assertEquals("[外滩, 豫园]", names(spots).toString());
	}

	@Test
	public void allSpotsOfTheCityPaged() throws Exception {
		addSpots("景点", 6, "");
		SCE_AllScenicActivity all = tab(home(), R.id.radio_all_scenic);
		pickCity(all, "北京"); // no city chosen yet: the picker opens first
		assertEquals("北京", text(all, R.id.title_city_name));
		SCE_CurrentlyCityActivity city = currentTab(all);
		ListView spots = list(city, R.id.my_city_scenic_listview);
		// The list first fills to 8 entries; selecting entry 7 asks for the next page, which makes
		// 10 named spots.
		waitUntil(() -> spots.getAdapter().getCount() == 8);
		spots.setSelection(7);
		waitUntil(() -> names(spots).size() == 10);
		assertEquals("故宫", names(spots).get(0));
		// an unpriced spot in the recycled row of a priced one (故宫) shows no price
		View row = spots.getAdapter().getView(names(spots).indexOf("景点0"), spots.getAdapter().getView(0, null, spots), spots);
		boolean shown = true;
		// Walks from the price view up to the row; shown stays true only if every view on the way
		// is VISIBLE, so any hidden parent counts as not shown.
		for (View v = row.findViewById(R.id.ePrice); v != row; v = (View) v.getParent()) {
			shown &= v.getVisibility() == View.VISIBLE;
		}
		assertFalse(shown);
		spots.setSelection(9);
		// Scrolling to the last spot loads the last page, and the list keeps one footer row for
		// returning to the top.
		waitUntil(() -> spots.getFooterViewsCount() == 1); // last page: the return-to-top row
		// Position 10 follows the 10 spots, so it is the footer row.
		View top = spots.getAdapter().getView(10, null, spots);
		top.performClick();
		assertEquals(0, spots.getSelectedItemPosition());
		// The whole flow sends one request to getOrderCount.do.
		assertEquals(1, StubServer.requests("/getOrderCount.do").size());
	}

	@Test
	public void travelCardSpots() throws Exception {
		// A stored city name means the all-spots screen opens without the picker (see
		// chosenCityIsKept).
		RuntimeEnvironment.getApplication().getSharedPreferences("CITYNAME_Infos", 0).edit().putString("CITYNAME", "北京").commit();
		// Sets the discount type of record 103 to 1 before the card tab opens; the list should
		// show exactly the two names asserted below.
		StubServer.store().first("scenery", "scenery_id", "103").put("scenery_discount_type", "1");
		SCE_AllScenicActivity all = tab(home(), R.id.radio_all_scenic);
		SCE_TravelCardActivity card = tab(all, R.id.radio_preferentialScenic);
		assertTrue(StartEgo.isfree);
		ListView spots = list(card, R.id.my_city_scenic_listview);
		assertEquals("[天坛, 奥林匹克公园]", names(spots).toString());
		// The regex keeps only the cityId parameter of the first request, so the rest of the query
		// string does not affect the check.
		assertEquals("cityId=1", StubServer.requests("/searchSceneryByOrder.do").get(0).replaceAll(".*(cityId=\\d+).*", "$1"));
	}

	@Test
	public void spotsOnTheMap() throws Exception {
		addSpots("景点", 6, "");
		RuntimeEnvironment.getApplication().getSharedPreferences("CITYNAME_Infos", 0).edit().putString("CITYNAME", "北京").commit();
		SCE_BaiduMapScenicActivity map = tab(tab(home(), R.id.radio_all_scenic), R.id.radio_mapForScenic);
		MapView view = (MapView) map.findViewById(R.id.showmapview);
		// Each spot of the first page adds one child view to the map.
		waitUntil(() -> view.getChildCount() == 8); // one bubble per spot of the first page
		View bubble = tapMarker(view, "天坛");
		assertEquals("天坛", ((TextView) bubble.findViewById(R.id.position_title)).getText().toString());
		// Latitude is in millionths of a degree: 39882000 is 39.882°.
		assertEquals(39882000, ((MapView.LayoutParams) bubble.getLayoutParams()).point.getLatitudeE6());
		// Tapping the bubble starts the order screen with the spot as its scenicData extra.
		bubble.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SCE_MainOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("天坛", ((ScenicData) next.getSerializableExtra("scenicData")).getScenicName());

		map.findViewById(R.id.mapmore).performClick();
		waitUntil(() -> view.getChildCount() == 10);
		// A second tap past the last page must leave the 10 children as they are.
		map.findViewById(R.id.mapmore).performClick(); // past the last page: the spots and bubbles stay
		waitUntil(() -> view.getChildCount() == 10);
		// After the extra page loads, focusing 天坛 again must still bring up its visible bubble.
		bubble = tapMarker(view, "天坛");
		assertEquals("天坛", ((TextView) bubble.findViewById(R.id.position_title)).getText().toString());
		assertEquals(View.VISIBLE, bubble.getVisibility());
	}

	@Test
	public void theMapShowsOnlyTheSpotsOfANewlyChosenCity() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("CITYNAME_Infos", 0).edit().putString("CITYNAME", "北京").commit();
		SCE_AllScenicActivity all = tab(home(), R.id.radio_all_scenic);
		all.findViewById(R.id.radio_mapForScenic).performClick();
		// The controller is kept so the map can be paused and resumed around the picker, as when
		// the map tab leaves the screen and returns.
		ActivityController<? extends Activity> map = Tabs.openCurrent(all);
		MapView view = (MapView) map.get().findViewById(R.id.showmapview);
		waitUntil(() -> markers(view).size() == 4);
		all.findViewById(R.id.more_city).performClick();
		map.pause();
		pickCity(all, "上海");
		map.resume();
		waitUntil(() -> markers(view).contains("外滩"));
		assertEquals("[外滩, 豫园]", markers(view).toString());
		// The 4 markers of 北京 are gone: only the two bubbles of 上海 remain as children.
		assertEquals(2, view.getChildCount());
	}

	static List<String> markers(MapView view) {
		List<String> out = new ArrayList<String>();
		for (Overlay o : view.getOverlays()) {
			// Every overlay is cast to BaiDuMapOverlay and read by its item 0; any other overlay
			// type throws ClassCastException.
			out.add(((BaiDuMapOverlay) o).getItem(0).getTitle());
		}
		return out;
	}

	/** Taps the spot's marker and returns the bubble that the map shows for it. */
	static View tapMarker(MapView view, String name) {
		for (Overlay o : view.getOverlays()) {
			BaiDuMapOverlay spot = (BaiDuMapOverlay) o;
			if (name.equals(spot.getItem(0).getTitle())) {
				// setFocus is called on each overlay whose item 0 has that title, not only on the
				// first.
				spot.setFocus(spot.getItem(0));
			}
		}
		// The bubble is taken as the map's last child, the one added by the focus.
		return view.getChildAt(view.getChildCount() - 1);
	}

	static void swipe(View v, float fromX, float toX) {
		// All four events share one down time t, and their event times advance by 50 ms steps.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
		// The fling's scroll animation runs only when the looper advances, so the frames are
		// driven here.
		frames(v);
	}

	/** The frames of the page animation (Robolectric draws none). */
	static void frames(View v) {
		// 100 frames of 16 ms each give 1.6 s of looper time; computeScroll moves the layout one
		// step each frame.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			v.computeScroll();
		}
	}

	@Test
	public void pagingBounds() throws Exception {
		addSpots("推荐", 7, "1");
		SCE_RecommendScenicActivity rec = currentTab(home());
		ScrollLayout pages = recommendPages(rec);
		LinearLayout dots = (LinearLayout) rec.findViewById(R.id.current_layout);
		assertEquals(2, dots.getChildCount());
		dots.getChildAt(1).performClick(); // the dot of page 2
		frames(pages);
		// A scroll of one full width means the second page is showing.
		assertEquals(pages.getWidth(), pages.getScrollX());
		// The dot of the current page is disabled, and the other is enabled.
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		// A leftward swipe from the last page must not move past it.
		swipe(pages, 300, 20); // on to a third page that is not there
		assertFalse(dots.getChildAt(1).isEnabled());
		assertEquals(pages.getWidth(), pages.getScrollX());
		// Without a positive width the equalities with getScrollX would pass as 0 == 0.
		assertTrue(pages.getWidth() > 0);
		swipe(pages, 20, 300);
		// Two rightward swipes: the first returns to page 1, the second tries to go past it.
		swipe(pages, 20, 300); // back past the first page
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		assertEquals(0, pages.getScrollX());
	}

	@Test
	public void twoPricesPickBookingOverDetail() throws Exception {
		addSpots("推荐", 1, "1");
		SCE_RecommendScenicActivity rec = currentTab(home());
		GridView grid = (GridView) recommendPages(rec).getChildAt(0).findViewById(R.id.gridview);
		List<String> started = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Each entry is the spot's name and the started screen's class, with the
			// ".scenic.SCE_" prefix of the short name stripped.
			started.add(((ScenicData) next.getSerializableExtra("scenicData")).getScenicName() + ":"
					+ next.getComponent().getShortClassName().replace(".scenic.SCE_", ""));
		}
		// 故宫, 八达岭长城, 豫园 and 灵隐寺 have a market and an e-price; the added spot has neither
		assertEquals("[故宫:MainOrderActivity, 灵隐寺:MainOrderActivity, 八达岭长城:MainOrderActivity, 豫园:MainOrderActivity, "
				+ "推荐0:TabChildrenDetailScenicActivity]", started.toString());
	}

	@Test
	public void chosenCityIsKept() throws Exception {
		SCE_AllScenicActivity all = tab(home(), R.id.radio_all_scenic);
		pickCity(all, "上海");
		// The picked city is written to the CITYNAME_Infos preferences under CITYNAME.
		assertEquals("上海", RuntimeEnvironment.getApplication().getSharedPreferences("CITYNAME_Infos", 0).getString("CITYNAME", null));

		// The statics go back to 北京, so any 上海 seen below can come only from the stored
		// preference.
		GlobalStatic.cityname = "北京"; // a new start of the app
		GlobalStatic.scenicCityId = 1;
		all = tab(home(), R.id.radio_all_scenic);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no picker this time
		assertEquals("上海", text(all, R.id.title_city_name));
		ListView spots = list((Activity) currentTab(all), R.id.my_city_scenic_listview);
		waitUntil(() -> names(spots).size() == 2);
		assertEquals("[外滩, 豫园]", names(spots).toString());
		// Restoring 上海 from preferences also sets the static city id, which is 2 for 上海.
		assertEquals(2, GlobalStatic.scenicCityId);
	}

	/** The update of a city's stored spots fails (HTTP 500): the list stops loading and shows its no-spots text. */
	@Test
	public void aFailedUpdateOfACitysStoredSpotsEndsTheLoading() throws Exception {
		SCE_RecommendScenicActivity rec = currentTab(home());
		rec.findViewById(R.id.select_city).performClick();
		pickCity(rec, "上海");
		ListView spots = list(rec, R.id.search_sceniclist);
		waitUntil(() -> names(spots).size() == 2);
		// Returns to the recommended spots, so the next pick loads the city's list again.
		rec.findViewById(R.id.go_back).performClick(); // back to the recommended spots
		// A null record breaks the stub's answer to searchXml.do.
		StubServer.store().add("scenery", (Map<String, String>) null); // a broken record: searchXml.do answers HTTP 500
		rec.findViewById(R.id.select_city).performClick();
		pickCity(rec, "上海");
		waitUntil(() -> rec.findViewById(R.id.recomscenic_progress).getVisibility() == View.GONE);
		// The no-spots text names the city as "上海市", not as the picked "上海".
		assertEquals("暂时还没有\"上海市\"的景点", text(rec, R.id.no_searchresult));
	}
}
