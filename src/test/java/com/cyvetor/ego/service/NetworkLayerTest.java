package com.cyvetor.ego.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvetor.ego.model.CityData;
import com.cyvetor.ego.model.Comments;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ReviewData;
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.service.request.CityRequestUpdate;
import com.cyvetor.ego.service.request.CommentOfScenic;
import com.cyvetor.ego.service.request.ExplainRequestUpdate;
import com.cyvetor.ego.service.request.UserLogin;
import com.cyvetor.ego.service.request.UserRegister;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.util.WdepUserUtil;
import com.cyvetor.ego.util.XmlUtil;

/** The network layer (XmlUtil, NetUtil, the request/thread classes) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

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
		GlobalStatic.menu_userId = null;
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

	/** A spot's explanations come in pages of 5, the main entry (with the package URL) first. */
	@Test
	public void explanationsComePagedMainEntryFirst() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		new ExplainRequestUpdate(activity, "101", this::got, 1, 5).request();
		assertEquals(5, last.size());
		ExplainData main = (ExplainData) last.get(0);
		assertEquals(Integer.valueOf(1), main.getFlag());
		assertTrue(main.getDownurl().endsWith("/101.zip"));
		new ExplainRequestUpdate(activity, "101", this::got, 2, 5).request();
		assertEquals(2, last.size());
		assertEquals("御花园", ((ExplainData) last.get(1)).getExplainName());
	}

	/** A review posted through NetUtil is read back through ParseXml and ScenicReviewHandler; an empty one fails. */
	@Test
	public void reviewPostedIsReadBack() throws Exception {
		assertEquals("success", CommentOfScenic.postReviewData("301", "小李", "湖光山色"));
		List<ReviewData> reviews = CommentOfScenic.getReviewData("301");
		assertEquals(2, reviews.size());
		assertEquals("小李", reviews.get(0).getUsername());
		assertEquals("湖光山色", reviews.get(0).getContent());
		assertNull(CommentOfScenic.postReviewData("301", "小李", ""));
		assertTrue(CommentOfScenic.getReviewData("999").isEmpty());
	}

	/** A comment and an order posted through XmlUtil are stored and come back in the lists; the order stays unpaid. */
	@Test
	public void commentAndOrderPostedAreReadBack() throws Exception {
		Comments c = new Comments();
		c.setOrderId("1003");
		c.setComments("祈年殿很美");
		c.setUserId("2");
		c.setSatisfaction("90");
		assertEquals("1", XmlUtil.doAddCommentGet(c).getResult());
		new UpdateCommentThread("1003", this::got, ctx).run();
		assertEquals(1, last.size());
		assertEquals("祈年殿很美", ((Comments) last.get(0)).getComments());
		assertEquals("13900000000", ((Comments) last.get(0)).getUserName());

		GlobalStatic.menu_userId = "2";
		ScenicOrder o = new ScenicOrder();
		o.setScenicId("1002");
		o.setTicketTypeId("3");
		o.setCount("2");
		o.setTime("2099-10-01");
		o.setTakeUserName("李四");
		o.setTakePhoneNumber("13900000000");
		o.setUserId("2");
		ScenicOrder r = XmlUtil.doAddOrder(o);
		assertEquals("1", r.getReturnFlag());
		new UpdateOrderThread(this::got, ctx).run();
		assertEquals(1, last.size());
		ScenicOrder mine = (ScenicOrder) last.get(0);
		assertEquals(r.getOrderCode(), mine.getOrderCode());
		assertEquals("2", mine.getFlag());
		assertEquals("2", mine.getCount());
		o.setTicketTypeId("1");
		assertEquals("3", XmlUtil.doAddOrder(o).getReturnFlag());
	}

	/** Registration, login with the password the server sent by SMS, password change and forgotten password. */
	@Test
	public void accountJobs() throws Exception {
		assertEquals("1", UserRegister.userRegister("13811112222").getMessage());
		assertEquals("2", UserRegister.userRegister("13811112222").getMessage());
		String sms = StubServer.where("sms", "mobile", "13811112222").get(0).get("text");
		String pwd = sms.replaceAll("\\D", "");
		assertTrue(UserLogin.userLogin("13811112222", pwd, null).isResult());
		assertFalse(UserLogin.userLogin("13811112222", "x" + pwd, null).isResult());
		String url = "http://mobile.tourguide.example/updatePassword.do?userName=13811112222&oldPassword=" + pwd + "&password=abc123";
		assertTrue(new WdepUserUtil().isUpdateSuccess(url));
		assertFalse(new WdepUserUtil().isUpdateSuccess(url));
		Map<String, String> user = StubServer.where("user", "user_name", "13811112222").get(0);
		assertEquals(user.get("user_id"), UserLogin.userLogin("13811112222", "abc123", null).getUser_id());
		assertEquals("2", UserRegister.userForgetPassword("13700000000").getMessage());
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
}
