/*
 * Robolectric tests for the sale-offer screens. The offer list loads its rows from the stub
 * server's /searchFavourable.do, and tapping a row opens a detail screen for that offer. Each
 * screen's back button finishes only that screen. Every test starts from reset storage and a
 * running stub server. The second test checks that building the list returns before the server
 * answers, and that the rows still arrive afterwards.
 */
package com.cyvetor.ego.view.scenic;

import static com.cyvetor.ego.testutil.Screens.loadedList;
import static com.cyvetor.ego.testutil.Screens.open;
import static com.cyvetor.ego.testutil.Screens.tap;
import static com.cyvetor.ego.testutil.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaleEventsTest {
	@Rule
	public final AppThreads threads = new AppThreads();

	@Before
	public void setUp() throws Exception {
		// Storage is reset before the server starts, so each test sees only the stub data,
		// whatever an earlier test stored.
		TestStorage.reset();
		StubServer.start();
	}

	/** The offers from the server are listed; one opens with its details; back closes each screen. */
	@Test
	public void offersAreListedAndOneShowsItsDetails() throws Exception {
		SCE_SaleEventsActivity offers = Robolectric.buildActivity(SCE_SaleEventsActivity.class).setup().get();
		// Advancing the main looper by 250 ms runs the callbacks the screen posted while it was
		// being set up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		ListView list = loadedList(offers, R.id.myListView);
		// The stub server holds two offers; row 1 is the second, built here with no view to
		// recycle.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("灵隐寺香客优惠", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.intemText)).getText().toString());

		// Row 0 is the first offer. The detail shows its original price bare (60) and the offer
		// price with a currency suffix (55元), 5 less as its content text says.
		tap(list, 0);
		SCE_SaleEventsDetailActivity offer = open(SCE_SaleEventsDetailActivity.class, shadowOf(offers).getNextStartedActivity());
		assertEquals("故宫门票优惠", text(offer, R.id.discount_name));
		assertEquals("通过本软件预订门票立减5元", text(offer, R.id.discount_content));
		assertEquals("60", text(offer, R.id.original_price));
		assertEquals("限成人票", text(offer, R.id.discount_info));
		assertEquals("55元", text(offer, R.id.favourable_price));
		// Each back button finishes only its own screen: the detail first, then the list.
		offer.findViewById(R.id.backButton).performClick();
		assertTrue(offer.isFinishing());
		offers.findViewById(R.id.backButton).performClick();
		assertTrue(offers.isFinishing());
	}

	/** Opening the screen does not wait for the offers on the main thread; they are listed once they come. */
	@Test
	public void offersAreFetchedOffTheMainThread() throws Exception {
		// A one-slot array lets the lambda hand out the activity it builds.
		SCE_SaleEventsActivity[] offers = new SCE_SaleEventsActivity[1];
		// This is true only when building the screen finished before the server answered
		// /searchFavourable.do, so setup did not wait on the request.
		assertTrue(StubServer.returnsBeforeReply("/searchFavourable.do", () -> {
			offers[0] = Robolectric.buildActivity(SCE_SaleEventsActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}));
		// Once the reply comes, the same two rows appear.
		assertEquals(2, loadedList(offers[0], R.id.myListView).getAdapter().getCount());
	}
}
