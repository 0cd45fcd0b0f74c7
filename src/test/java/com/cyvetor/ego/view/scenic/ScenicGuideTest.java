/*
 * Robolectric tests for a spot's strategy tab. Selecting the detail screen's strategy radio opens
 * the tab, which asks the stub server's /getStrategy.do for categories of type 2 and lists them.
 * Tapping a category opens either an article page in a WebView or a photo gallery. A spot with no
 * articles gets a toast, and so does a failed request with the network gone. strategyTab and
 * openCategory build this path for the tests, using the palace spot from ScenicReviewTest.
 */
package com.cyvetor.ego.view.scenic;

import static com.cyvetor.ego.testutil.Screens.loadedList;
import static com.cyvetor.ego.testutil.Screens.open;
import static com.cyvetor.ego.testutil.Screens.spotDetail;
import static com.cyvetor.ego.testutil.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.Tabs;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A spot's strategy tab, its articles and its photo album. */
@RunWith(RobolectricTestRunner.class)
public class ScenicGuideTest {
	@Rule
	public final AppThreads threads = new AppThreads();

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestStorage.reset();
		StubServer.start();
		// The application records the activities started from any screen; tests read them back
		// through its shadow.
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds the spot detail, selects the strategy radio and starts the activity of the tab that
	 * is now current.
	 */
	private SCE_ScenicGuideActivity strategyTab(ScenicData spot) throws Exception {
		SCE_TabChildrenDetailScenicActivity detail = spotDetail(spot);
		detail.findViewById(R.id.radio_strategy).performClick();
		return (SCE_ScenicGuideActivity) Tabs.openCurrent(detail).get();
	}

	/** Taps the category in the palace's strategy tab; returns the screen it asks for. */
	private Intent openCategory(int position, String name) throws Exception {
		ListView list = loadedList(strategyTab(ScenicReviewTest.palace()), R.id.list_city_guide);
		// The palace has two categories, and the tab's first request asked for strategy type 2.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(name, ((TextView) list.getChildAt(position).findViewById(R.id.rootName)).getText().toString());
		assertTrue(StubServer.requests("/getStrategy.do").get(0).contains("strategyType=2"));
		shadowOf(list).performItemClick(position);
		// The click starts the next screen through the application, so the application's shadow
		// holds the intent.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void anArticleOfTheSpotOpensAsItsPage() throws Exception {
		SCE_CityGuideDetailActivity article = open(SCE_CityGuideDetailActivity.class, openCategory(0, "游览路线"));
		WebView web = (WebView) article.findViewById(R.id.web_city_guide_detail);
		// Position 0 is an article; its page is loaded from the server by content id 4.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/getStrategyInfo.do?contentId=4"));
	}

	@Test
	public void theAlbumCategoryOpensThePhotosToPageThrough() throws Exception {
		SCE_ScenicPhotoListActivity album = open(SCE_ScenicPhotoListActivity.class, openCategory(1, "景区相册"));
		Gallery gallery = (Gallery) album.findViewById(R.id.scenicImgGallery);
		// The gallery's adapter is set asynchronously, so the test polls for it before counting
		// the three photos.
		waitUntil(() -> gallery.getAdapter() != null);
		assertEquals(3, gallery.getAdapter().getCount());
		// each photo (64 px high from the server) is shown with a reflection below it
		waitUntil(() -> {
			for (int i = 0; i < 3; i++) {
				ImageView image = (ImageView) gallery.getAdapter().getView(i, null, gallery);
				if (((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() != 64 + 32 + 4) {
					return false;
				}
			}
			return true;
		});
		// a swipe ends by selecting the next photo (Gallery's fling runs on frame time, which this looper does not advance)
		gallery.setSelection(1);
		// Idling runs the selection change the gallery posted, so the selected view, position and
		// item below all reflect position 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(gallery.getAdapter().getView(1, null, gallery), gallery.getSelectedView());
		assertEquals(1, gallery.getSelectedItemPosition());
		// The gallery's items are photo URLs; position 1 is the second photo.
		assertTrue(((String) gallery.getSelectedItem()).endsWith("/photo_2.jpg"));
	}

	@Test
	public void aSpotWithoutArticlesSaysTheyAreInTheMaking() throws Exception {
		// palace() returns a fresh object, so changing its id to 102, a spot with no articles on
		// the stub, affects only this test.
		ScenicData wall = ScenicReviewTest.palace();
		wall.setScenicId("102");
		strategyTab(wall);
		waitUntil(() -> "亲！该景点攻略正在制作中，请期待...".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The network drops while the strategy tab loads (its request fails, HTTP 500): the tab says so. */
	@Test
	public void theNetworkDroppingWhileTheStrategiesLoadIsSaid() throws Exception {
		// The record is added before the tab opens, so its first request already fails.
		StubServer.store().add("strategy", (Map<String, String>) null); // a broken record: getStrategy.do answers HTTP 500
		SCE_TabChildrenDetailScenicActivity detail = spotDetail(ScenicReviewTest.palace());
		detail.findViewById(R.id.radio_strategy).performClick();
		// Inside the block the tab opens and the active network is cleared before the server
		// answers, so the failed request meets a phone with no network.
		StubServer.returnsBeforeReply("/getStrategy.do", () -> {
			Tabs.openCurrent(detail);
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		});
		// showedToast looks at every toast shown, not only the latest one.
		waitUntil(() -> ShadowToast.showedToast("哎呀,您的网络好像有点问题，请重试！"));
	}
}
