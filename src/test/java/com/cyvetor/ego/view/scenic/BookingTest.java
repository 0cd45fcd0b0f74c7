/*
 * Drives the booking flow of a priced spot under Robolectric against StubServer: the booking hub
 * and its tabs, posting a comment, the booking form, and the hand-over to the payment plugins.
 * setUp resets storage, the server data and the recorded payment requests before each test.
 * openHub goes through the promoted list of province 11 to the hub for 故宫, tab switches tabs, and
 * tickets waits for the ticket list. payScreen and bookScreen build the pay and booking screens
 * straight from intents, so their tests skip the hub. Server failures are forced by adding a
 * broken record, and off-main-thread requests are checked with StubServer.returnsBeforeReply.
 */
package com.cyvetor.ego.view.scenic;

import static com.cyvetor.ego.testutil.Screens.nextStarted;
import static com.cyvetor.ego.testutil.Screens.open;
import static com.cyvetor.ego.testutil.Screens.tap;
import static com.cyvetor.ego.testutil.Screens.text;
import static com.cyvetor.ego.testutil.Screens.toastOf;
import static com.cyvetor.ego.testutil.Screens.type;
import static com.cyvetor.ego.testutil.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.alipay.android.app.MobileSecurePayer;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.Tabs;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.R;
import com.unionpay.upomp.lthj.util.PluginLink;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A priced spot's booking hub, its tabs, comments, the order and the payment hand-over. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	@Rule
	public final AppThreads threads = new AppThreads();

	@Before
	public void setUp() throws Exception {
		TestStorage.reset();
		StubServer.start();
		// These static lists record each payment hand-over; clearing them keeps sizes and index 0
		// about this test only.
		PluginLink.requests.clear();
		MobileSecurePayer.orders.clear();
	}

	/** The hub opened from a list (the promoted spots of 北京) for 故宫, whose both prices are set; its tabs loaded. */
	static SCE_MainOrderActivity openHub() throws InterruptedException {
		Intent promoted = new Intent(RuntimeEnvironment.getApplication(), SCE_NotificationScenicActivity.class).putExtra("provinceId", "11");
		final ListView spots = (ListView) Robolectric.buildActivity(SCE_NotificationScenicActivity.class, promoted).setup().get()
				.findViewById(R.id.my_city_scenic_listview);
		// The spot list's adapter is set only after the server answers, so the wait must come
		// before the rows are scanned.
		waitUntil(() -> spots.getAdapter() != null);
		for (int i = 0; i < spots.getAdapter().getCount(); i++) {
			// Rows are matched by name, and every row named 故宫 is tapped; the hub is then built
			// from the last started intent.
			if ("故宫".equals(((ScenicData) spots.getAdapter().getItem(i)).getScenicName())) {
				tap(spots, i);
			}
		}
		final SCE_MainOrderActivity hub = open(SCE_MainOrderActivity.class, nextStarted());
		// Waiting for the comment tab to be registered makes sure the hub's tabs are loaded before
		// a test switches tabs.
		waitUntil(() -> shadowOf(hub.getTabHost()).getSpecByTag(SCE_MainOrderActivity.TAB_COMMENT) != null);
		return hub;
	}

	/** Taps a tab button of the hub and returns the screen of the tab it selects. */
	static Activity tab(SCE_MainOrderActivity hub, int radioId) {
		hub.findViewById(radioId).performClick();
		// Idling the main looper runs the posted tab switch before the current tab is read.
		shadowOf(Looper.getMainLooper()).idle();
		return Tabs.openCurrent(hub).get();
	}

	static ListView tickets(SCE_MainOrderActivity hub) throws InterruptedException {
		final ListView list = (ListView) Tabs.open(hub, SCE_MainOrderActivity.TAB_TICKET).get().findViewById(R.id.tickets_listview);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void hubTabsShowTicketsNoticeTripGuideDescAndComments() throws Exception {
		SCE_MainOrderActivity hub = openHub();
		assertEquals("故宫", text(hub, R.id.title_scenic_name));
		assertEquals(SCE_MainOrderActivity.TAB_TICKET, hub.getTabHost().getCurrentTabTag());
		// The hub opens on the ticket tab, and 故宫 has two ticket types in the data set.
		assertEquals(2, tickets(hub).getAdapter().getCount());

		Activity notice = tab(hub, R.id.radio_notice);
		assertTrue(notice instanceof SCE_TicketNoticeActivity);
		assertEquals("周一下午闭馆。", text(notice, R.id.ticket_notice));
		assertEquals("地铁1号线天安门东站下车。", text(tab(hub, R.id.radio_guide), R.id.trip_guide));
		assertTrue(tab(hub, R.id.radio_desc) instanceof SCE_ScenicDescActivity);
		final Activity comments = tab(hub, R.id.radio_comment);
		waitUntil(() -> ((ListView) comments.findViewById(R.id.comment_listview)).getAdapter() != null);
		assertEquals(2, ((ListView) comments.findViewById(R.id.comment_listview)).getAdapter().getCount());
		// Tapping the tickets radio brings back the ticket list screen after the other tabs.
		assertTrue(tab(hub, R.id.radio_tickets) instanceof SCE_TicketListActivity);
	}

	@Test
	public void commentWithSatisfactionIsPostedAndListed() throws Exception {
		final Activity comments = tab(openHub(), R.id.radio_comment);
		final ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		waitUntil(() -> list.getAdapter() != null);
		comments.findViewById(R.id.comment_evaluation).performClick();
		ListView scores = (ListView) comments.findViewById(R.id.comment_evaluationlist);
		// Row 0 of the satisfaction list is stored by the server as satisfaction 100.
		tap(scores, 0);
		comments.findViewById(R.id.sure_but).performClick();
		type(comments, R.id.comment_edittext, "讲解清楚，门票便宜");
		comments.findViewById(R.id.comment_button).performClick();
		// The list is rebuilt after posting, so the wait checks both a set adapter and a count of
		// 3: the two seeded comments plus this one.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> posted = StubServer.where("comment", "content", "讲解清楚，门票便宜");
		assertEquals(1, posted.size());
		// The comment is posted under the spot's ticket scenery id 1001, not its scenic id.
		assertEquals("1001", posted.get(0).get("sceneryId"));
		assertEquals("100", posted.get(0).get("satisfaction"));
	}

	@Test
	public void bookedTicketIsOnTheServerAndUnionPayHandOverEndsUnpaid() throws Exception {
		ListView tickets = tickets(openHub());
		tap(tickets, 0);
		final SCE_BookTicketsActivity book = open(SCE_BookTicketsActivity.class, nextStarted());
		// Two tickets of row 0; the server records a price of 110 for this order, the amount the
		// pay screen shows.
		type(book, R.id.ticketEditText, "2");
		type(book, R.id.takeUserName, "李四");
		type(book, R.id.takePhoneNumber, "13700000000");
		book.findViewById(R.id.nextButton).performClick();
		waitUntil(book::isFinishing);

		// The server's order table is checked through the pickup name typed above.
		Map<String, String> order = StubServer.store().first("order", "getName", "李四");
		assertEquals("1001", order.get("sceneryId"));
		assertEquals("2", order.get("personalTicketNum"));
		assertEquals("110", order.get("price"));
		Intent payIntent = nextStarted();
		ScenicOrder scenicOrder = (ScenicOrder) payIntent.getSerializableExtra("scenicOrder");
		// The pay screen gets the server's reservation code as the order id, so both refer to the
		// same order.
		assertEquals(order.get("reservationsCode"), scenicOrder.getId());
		assertEquals(110, scenicOrder.getTotalPrice());

		SCE_OrderPayActivity pay = open(SCE_OrderPayActivity.class, payIntent);
		assertEquals("110元", text(pay, R.id.all_price));
		pay.findViewById(R.id.nextButton).performClick();
		waitUntil(pay::isFinishing);
		assertEquals(1, PluginLink.requests.size());
		assertTrue(PluginLink.requests.get(0).contains("<merchantOrderId>" + order.get("reservationsCode") + "</merchantOrderId>"));
		// The amount goes to PluginLink in hundredths: 110 × 100 = 11000.
		assertTrue(PluginLink.requests.get(0).contains("<merchantOrderAmt>11000</merchantOrderAmt>"));
	}

	/** A pending order of the data set as the booking screen hands it to the pay screen. */
	static SCE_OrderPayActivity payScreen() {
		// Mirrors the pending order T20120502002 of the data set, as the booking screen would pass
		// it in the scenicOrder extra.
		ScenicOrder o = new ScenicOrder();
		o.setId("T20120502002");
		o.setOrderCode("T20120502002");
		o.setScenicName("八达岭长城");
		o.setType("成人票");
		o.setPrice("40");
		o.setCount("1");
		o.setTotalPrice(40);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCE_OrderPayActivity.class).putExtra("scenicOrder", o);
		return Robolectric.buildActivity(SCE_OrderPayActivity.class, intent).setup().get();
	}

	@Test
	public void alipayNeedsTheClientThenHandsOverUnpaidAndPhoneDials() throws Exception {
		SCE_OrderPayActivity pay = payScreen();
		// clientPay selects the second payment method before nextButton submits.
		pay.findViewById(R.id.clientPay).performClick();
		pay.findViewById(R.id.nextButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("使用支付宝支付需要先安装安全支付服务", shadowOf(install).getMessage().toString());
		// Without the payer package installed, the screen only asks for the install and hands over
		// nothing.
		assertTrue(MobileSecurePayer.orders.isEmpty());

		PackageInfo client = new PackageInfo();
		client.packageName = "com.alipay.android.app";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(client);
		pay.findViewById(R.id.nextButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, MobileSecurePayer.orders.size());
		assertEquals("out_trade_no=\"T20120502002\"&subject=\"八达岭长城\"&body=\"成人票 1张\"&total_fee=\"40\"",
				MobileSecurePayer.orders.get(0));
		// The hand-over ends with the not-completed toast, so the order stays unpaid.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

		pay.findViewById(R.id.phoneBook).performClick();
		pay.findViewById(R.id.nextButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// phoneBook turns nextButton into a dial intent for the booking phone line.
		assertEquals("tel:4000000000", dial.getDataString());
	}

	static SCE_BookTicketsActivity bookScreen(String ticketTypeId, String price, String isPay, String showIdCard) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCE_BookTicketsActivity.class)
				.putExtra("scenicId", "1001").putExtra("scenicName", "故宫").putExtra("scenicPrice", price)
				.putExtra("tiketType", "成人票").putExtra("ticketTypeId", ticketTypeId).putExtra("isPay", isPay)
				.putExtra("showidcard", showIdCard).putExtra("sceneryType", "1");
		return Robolectric.buildActivity(SCE_BookTicketsActivity.class, intent).setup().get();
	}

	static String submit(Activity book) throws InterruptedException {
		return toastOf(book.findViewById(R.id.nextButton));
	}

	@Test
	public void bookingFormChecksAndTheServersAnswers() throws Exception {
		SCE_BookTicketsActivity book = bookScreen("1", "55", "2", "0");
		type(book, R.id.ticketEditText, "");
		// The checks fire in order: count, date, name, phone. Each submit fixes one field and
		// expects the next message.
		assertEquals("请输入门票数量", submit(book));
		type(book, R.id.ticketEditText, "1");
		type(book, R.id.playDateEditText, "2000-01-01");
		assertEquals("您选择的游玩日期无效", submit(book));
		type(book, R.id.playDateEditText, "2099-01-01");
		assertEquals("请输入取票人姓名", submit(book));
		type(book, R.id.takeUserName, "王五");
		assertEquals("请输入取票人电话", submit(book));
		type(book, R.id.takePhoneNumber, "13700000000");
		type(book, R.id.ticketEditText, "0");
		// A count of 0 passes the form but the booking still fails.
		assertEquals("预订失败！", submit(book));
		type(book, R.id.ticketEditText, "1");
		StubServer.store().clear("ticket");
		// With the ticket table emptied, the server has nothing on sale for the date. No order is
		// stored and no pay screen starts.
		assertEquals("预订失败，该日期没有门票出售！", submit(book));
		assertTrue(StubServer.where("order", "getName", "王五").isEmpty());
		assertNull(nextStarted());

		// Restores the ticket table cleared above before the second booking.
		StubServer.reset();
		book = bookScreen("2", "18", "1", "1");
		type(book, R.id.ticketEditText, "1");
		type(book, R.id.takeUserName, "王五");
		type(book, R.id.takePhoneNumber, "13700000000");
		type(book, R.id.idcard, "1101051949");
		// A ten-digit id is refused; the eighteen-character one below is accepted.
		assertEquals("请输入正确的身份证号", submit(book));
		type(book, R.id.idcard, "11010519491231002X");
		assertEquals("预订成功，在我的订单可查看订单信息！", submit(book));
		assertTrue(book.isFinishing());
		// With isPay "1" the booking succeeds and finishes without opening the pay screen, unlike
		// isPay "2" above.
		assertNull(nextStarted());
		assertNotNull(StubServer.store().first("order", "getName", "王五"));
	}

	/** The order request fails (HTTP 500): the booking says it failed and closes its progress dialog. */
	@Test
	public void failedOrderRequestSaysSoAndClosesTheDialog() throws Exception {
		SCE_BookTicketsActivity book = bookScreen("1", "55", "2", "0");
		type(book, R.id.takeUserName, "王五");
		type(book, R.id.takePhoneNumber, "13700000000");
		// The booking form is already filled, so only the order request itself fails.
		StubServer.store().add("ticket", (Map<String, String>) null); // a broken record: createOrder.do answers HTTP 500
		assertEquals("预订失败！", submit(book));
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// A failed order opens no pay screen.
		assertNull(nextStarted());
	}

	/** UnionPay, the default, fetches the order's transaction off the main thread, then hands it over. */
	@Test
	public void unionPayFetchesTheTransactionOffTheMainThread() throws Exception {
		SCE_OrderPayActivity pay = payScreen();
		assertTrue(StubServer.returnsBeforeReply("/verificationOrder.do", () -> {
			pay.findViewById(R.id.nextButton).performClick();
			// Idling inside the action runs any work the click posted to the main looper while the
			// reply is still held. A true result therefore means that work did not wait for
			// /verificationOrder.do either.
			shadowOf(Looper.getMainLooper()).idle();
		}));
		// The screen finishes only after the held reply is released and handed to PluginLink.
		waitUntil(pay::isFinishing);
		assertTrue(PluginLink.requests.get(0).contains("<merchantOrderId>T20120502002</merchantOrderId>"));
	}

	/** After a web payment the result screen fetches the order off the main thread and shows it, still unpaid. */
	@Test
	public void webPayResultLoadsTheOrderOffTheMainThread() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCE_FinishWebPayActivity.class).putExtra("orderId", "2");
		// A one-element array lets the lambda hand the built activity out to the test.
		Activity[] result = new Activity[1];
		assertTrue(StubServer.returnsBeforeReply("/getReservationsById.do",
				() -> result[0] = Robolectric.buildActivity(SCE_FinishWebPayActivity.class, intent).setup().get()));
		waitUntil(() -> "T20120502002".equals(text(result[0], R.id.orderCode)));
		// The order is shown as unpaid, since the server never confirms a payment; its progress
		// dialog is closed afterwards.
		assertEquals("未付款", text(result[0], R.id.flag));
		assertEquals("八达岭长城", text(result[0], R.id.scenicName));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}
