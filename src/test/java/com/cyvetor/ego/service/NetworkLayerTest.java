package com.cyvetor.ego.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.CityData;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.model.ReviewData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.biz.impl.ScenicFunctionListUpdateBiz;
import com.cyvetor.ego.service.biz.impl.ScenicGroupDetailUpdateBiz;
import com.cyvetor.ego.service.request.CityRequestUpdate;
import com.cyvetor.ego.service.request.CommentOfScenic;
import com.cyvetor.ego.service.request.ExplainRequestUpdate;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.util.NetUtil;
import com.cyvetor.ego.util.XmlUtil;

/** The network layer (XmlUtil, NetUtil, the request/thread classes) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
	@Rule
	public final AppThreads threads = new AppThreads();

	private final Context ctx = RuntimeEnvironment.getApplication();
	/** What the last listener call got, and how many calls came. */
	private List<?> last;
	private int calls;

	private void got(List<?> list) {
		calls++;
		last = list;
	}

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		TestStorage.reset();
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** A list posted through NetUtil (Apache client), unwrapped from the envelope, stored and handed on. */
	@Test
	public void citiesOfProvinceArePostedAndParsed() throws Exception {
		new CityRequestUpdate(ctx, 2, "33", this::got).request();
		assertEquals(2, last.size());
		assertEquals("杭州", ((CityData) last.get(0)).getCityName());
		assertTrue(((CityData) last.get(0)).getThreeScenic().contains("301_西湖"));
		assertEquals(1, StubServer.requests("/searchXml.do").size());
		assertTrue(StubServer.requests("/searchXml.do").get(0).contains("provinceid=33"));
	}

	/** A spot's detail: a page of its explanations, the main entry (with the package URL) first. */
	@Test
	public void explanationsComeMainEntryFirst() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		new ExplainRequestUpdate(activity, "101", this::got, 1, 5).request();
		assertEquals(5, last.size());
		ExplainData main = (ExplainData) last.get(0);
		assertEquals(Integer.valueOf(1), main.getFlag());
		assertTrue(main.getDownurl().endsWith("/101.zip"));
		assertTrue(StubServer.requests("/searchExplainXML.do").get(0).contains("sceneryid=101"));
	}

	/** A review posted through NetUtil is read back through ParseXml and ScenicReviewHandler; an empty one fails. */
	@Test
	public void reviewPostedIsReadBack() throws Exception {
		assertEquals("success", CommentOfScenic.postReviewData("301", "2", "湖光山色"));
		List<ReviewData> reviews = CommentOfScenic.getReviewData("301");
		assertEquals(2, reviews.size());
		assertEquals("13900000000", reviews.get(0).getUsername());
		assertEquals("湖光山色", reviews.get(0).getContent());
		assertNull(CommentOfScenic.postReviewData("301", "小李", ""));
		assertTrue(CommentOfScenic.getReviewData("999").isEmpty());
	}

	/** No data ("0") reaches the listener as null; an unreachable server does too, and a search reports failure. */
	@Test
	public void noDataAndUnreachableServer() throws Exception {
		StubServer.store().clear("ticket");
		assertEquals("0", XmlUtil.HttpURlConn(new URL("http://mobile.tourapp.example/ticketDetail.do?sceneryId=1001")));
		new UpdateTicketThread("1001", this::got, ctx).run();
		assertTrue(calls > 0);
		assertNull(last);

		System.setProperty("http.proxyHost", System.getProperty("stub.address", "127.0.0.1"));
		System.setProperty("http.proxyPort", "1");
		calls = 0;
		new UpdateCommentThread("1001", this::got, ctx).run();
		assertEquals(1, calls);
		assertNull(last);
		List<Integer> what = new ArrayList<Integer>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what.add(msg.what);
			}
		};
		new GetSearchScenicThread(h, "故宫").run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[3]", what.toString());
		assertTrue(StubServer.requests("/searchScenery.do").isEmpty());
	}

	/** A ticketed spot with no rank (empty idx) is still stored locally, with its booking notice. */
	@Test
	public void aSpotWithoutRankIsStillSynchronised() throws Exception {
		StubServer.store().first("scenery", "scenery_id", "101").put("indexes", "");
		ScenicData spot = new ScenicData();
		spot.setScenicId("101");
		spot.setTicket_senery_id("1001");
		new UpdateTicketScenicDetailThread(ctx, spot).run();
		new ScenicBiz(ctx).getOrderScenic(spot);
		assertEquals("周一下午闭馆。", spot.getTicket_notice());
	}

	/** A GET through NetUtil returns the reply, and leaves no copy of it on the shared SD card. */
	@Test
	public void aGetReturnsItsReplyAndKeepsNoCopyOnTheSdCard() throws Exception {
		String url = "http://mobile.tourguide.example/searchFavourable.do";
		assertTrue(NetUtil.doGet(url, new HashMap<String, String>()).getMsg().contains("<xml_file>"));
		File sdCopy = new File(Environment.getExternalStorageDirectory(), "muisc/log.txt");
		sdCopy.getParentFile().mkdirs();
		NetUtil.doGet(url, new HashMap<String, String>());
		assertFalse(sdCopy.exists());
	}

	/** A malformed topic spot list, and a malformed group-buy detail, reach their listener as null. */
	@Test
	public void malformedTopicSpotsAndGroupDetailAreReportedAsNull() {
		ScenicFunctionListUpdateBiz topic = new ScenicFunctionListUpdateBiz();
		topic.setScenicOfCityDataReadyInterface(this::got);
		assertEquals(1, topic.parseXml("<root><scenery>"));
		assertEquals(1, calls);
		assertNull(last);

		last = new ArrayList<Object>();
		ScenicGroupDetailUpdateBiz group = new ScenicGroupDetailUpdateBiz();
		group.setGroupScenicDataReadyInterface(this::got);
		assertEquals(1, group.parseXml("<root><scenery_group>"));
		assertEquals(2, calls);
		assertNull(last);
	}
}
