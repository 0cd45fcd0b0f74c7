/*
 * Robolectric tests of the group-buy flow against the stub server. The flow starts with the login
 * for scenicId "2", which leads to the group tab host and its list. A tapped deal then opens its
 * tabbed detail screen, booking posts an order to the stub, and payment hands that order to the
 * Alipay or UnionPay classes. The tests read back the orders and requests those classes record.
 * Each test starts from reset storage, a started server, an app reset through
 * AccountTest.restartApp and emptied payment records. groupList() and openDeal() chain, so most
 * tests start from a loaded list.
 */
package com.cyvetor.ego.view.scenic;

import static com.cyvetor.ego.testutil.Screens.nextStarted;
import static com.cyvetor.ego.testutil.Screens.open;
import static com.cyvetor.ego.testutil.Screens.tap;
import static com.cyvetor.ego.testutil.Screens.text;
import static com.cyvetor.ego.testutil.Screens.type;
import static com.cyvetor.ego.testutil.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.MobileSecurePayer;
import com.cyvetor.ego.common.SystemConfig;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.Tabs;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.R;
import com.unionpay.upomp.lthj.util.PluginLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** The group-buy list, a deal's tabs, its booking and payment. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
	@Rule
	public final AppThreads threads = new AppThreads();

	@Before
	public void setUp() throws Exception {
		TestStorage.reset();
		StubServer.start();
		AccountTest.restartApp();
		// Both payment record lists are static and tests read entry 0, so they are cleared before
		// each test.
		PluginLink.requests.clear();
		MobileSecurePayer.orders.clear();
	}

	/** The group login's session ends with the test. */
	@After
	public void tearDown() {
		AccountTest.restartApp();
	}

	/** The login of the group flow (scenicId "2") leads to the group tab host; its list is loaded. */
	static ListView groupList() throws InterruptedException {
		// scenicId "2" selects the group flow at login.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCE_LoginActivity.class).putExtra("scenicId", "2");
		final SCE_LoginActivity login = Robolectric.buildActivity(SCE_LoginActivity.class, intent).setup().get();
		type(login, R.id.etUserName, "13800000000");
		type(login, R.id.etPassword, "123456");
		login.findViewById(R.id.menu_login).performClick();
		// The login screen finishes once the stub accepts the user; only then is the group host
		// the next started activity.
		waitUntil(login::isFinishing);
		SCE_MainGroupTabActivity host = open(SCE_MainGroupTabActivity.class, nextStarted());
		Activity groups = Tabs.openCurrent(host).get();
		assertTrue(groups instanceof SCE_GroupScenicActivity);
		final ListView list = (ListView) groups.findViewById(R.id.group_listview);
		// The adapter is set only after the group list has loaded.
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	static SCE_MainGroupActivity openDeal(ListView list, int position) {
		// Tapping a row starts the deal screen, which is built from that started intent.
		tap(list, position);
		return open(SCE_MainGroupActivity.class, nextStarted());
	}

	@Test
	public void groupBuysAreListedAfterTheGroupLogin() throws Exception {
		ListView list = groupList();
		// The list's adapter is wrapped for header and footer rows, so the count is read from the
		// wrapped adapter: 3 deals.
		assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals("故宫+天坛联票团购", ((GroupData) list.getAdapter().getItem(0)).getGroup_name());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("￥75元", ((TextView) row.findViewById(R.id.ePrice)).getText().toString());
	}

	@Test
	public void anUnpricedDealInARecycledRowShowsNoPrices() throws Exception {
		// Clears the market price of group 2 before the list loads.
		StubServer.store().first("group", "group_id", "2").put("orl_price", "");
		ListView list = groupList();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("￥75元", ((TextView) row.findViewById(R.id.ePrice)).getText().toString());
		// Row 0, already built with prices, is passed back as the convertView, so the check covers
		// a recycled row.
		row = list.getAdapter().getView(1, row, list); // 长城一日游, now without a market price
		assertEquals("", ((TextView) row.findViewById(R.id.marketPrice)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.ePrice)).getText().toString());
	}

	@Test
	public void dealTabsShowDetailImageDescAndNotice() throws Exception {
		final SCE_MainGroupActivity deal = openDeal(groupList(), 0);
		assertEquals("故宫+天坛联票团购", text(deal, R.id.title_scenic_name));
		final Activity detail = Tabs.open(deal, SCE_MainGroupActivity.TAB_DETAIL).get();
		// Waits for both the detail text and the saved icon file of group 1, since the two load
		// separately.
		waitUntil(() -> text(detail, R.id.group_detail).length() > 0
				&& new File(SystemConfig.getGroupIconFile("1") + ".icon").exists());
		assertEquals("抢购价75元", text(detail, R.id.groupPrice));
		assertEquals("凭短信验证码入园\n  有效期至2012年12月31日", text(detail, R.id.group_detail));
		assertTrue(new File(SystemConfig.getGroupIconFile("1") + ".icon").exists());

		deal.findViewById(R.id.radio_desc).performClick();
		assertEquals(SCE_MainGroupActivity.TAB_DESC, deal.getTabHost().getCurrentTabTag());
		assertEquals("两大皇家景点一票游", text(Tabs.open(deal, SCE_MainGroupActivity.TAB_DESC).get(), R.id.group_desc));
		deal.findViewById(R.id.radio_notice).performClick();
		assertEquals(SCE_MainGroupActivity.TAB_NOTICE, deal.getTabHost().getCurrentTabTag());
		assertEquals("含故宫、天坛门票各一张", text(Tabs.open(deal, SCE_MainGroupActivity.TAB_NOTICE).get(), R.id.group_fee_remark));
	}

	@Test
	public void bookedGroupOrderIsOnTheServerAndPaymentHandsOverUnpaid() throws Exception {
		SCE_MainGroupActivity deal = openDeal(groupList(), 1);
		deal.findViewById(R.id.buy_group_button).performClick();
		final SCE_BookGroupActivity book = open(SCE_BookGroupActivity.class, nextStarted());
		assertEquals("13800000000", text(book, R.id.takePhoneNumber));
		type(book, R.id.ticketEditText, "2");
		book.findViewById(R.id.nextButton).performClick();
		waitUntil(book::isFinishing);

		// The order booked by the form is looked up in the stub's store by its spot name.
		Map<String, String> order = StubServer.store().first("order", "sceneryName", "长城一日游");
		assertEquals("2", order.get("orderType"));
		assertEquals("1", order.get("userId"));
		assertEquals("2", order.get("personalTicketNum"));
		SCE_GroupOrderPayActivity pay = open(SCE_GroupOrderPayActivity.class, nextStarted());
		// 256 is 2 tickets at 128 each.
		assertEquals("256元", text(pay, R.id.all_price));

		PackageInfo client = new PackageInfo();
		client.packageName = "com.alipay.android.app";
		// An installed package with Alipay's name makes client payment available.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(client);
		pay.findViewById(R.id.clientPay).performClick();
		pay.findViewById(R.id.nextButton).performClick();
		// The hand-over is posted to the main looper, so the looper is idled before the recorded
		// order is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("out_trade_no=\"" + order.get("reservationsId") + "\"&subject=\"长城一日游\"&body=\"2张\"&total_fee=\"256\"",
				MobileSecurePayer.orders.get(0));
		// The payer returned no success, so the screen reports the payment as not done.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

		pay.findViewById(R.id.upompPay).performClick();
		pay.findViewById(R.id.nextButton).performClick();
		waitUntil(pay::isFinishing);
		// UnionPay receives the order's reservationsCode, while Alipay received its reservationsId
		// as out_trade_no.
		assertTrue(PluginLink.requests.get(0).contains("<merchantOrderId>" + order.get("reservationsCode") + "</merchantOrderId>"));
	}

	@Test
	public void groupBookingFormChecksAndRefusal() throws Exception {
		GroupData group = new GroupData();
		group.setGroup_id("2");
		group.setGroup_name("长城一日游");
		group.setScenery_e_price("128");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCE_BookGroupActivity.class).putExtra("groupData", group);
		SCE_BookGroupActivity book = Robolectric.buildActivity(SCE_BookGroupActivity.class, intent).setup().get();
		// The form checks its fields in this order: ticket count, taker's name, then phone; each
		// submit stops at the first empty one.
		type(book, R.id.ticketEditText, "");
		assertEquals("请输入门票数量", BookingTest.submit(book));
		type(book, R.id.ticketEditText, "1");
		assertEquals("请输入取票人姓名", BookingTest.submit(book));
		type(book, R.id.takeUserName, "王五");
		assertEquals("请输入取票人电话", BookingTest.submit(book));
		type(book, R.id.takePhoneNumber, "13700000000");
		// With every field filled, a count of 0 still ends in the general failure message.
		type(book, R.id.ticketEditText, "0");
		assertEquals("预订失败！", BookingTest.submit(book));
		// Group 9 is refused for having no tickets on the date, and the booking screen is built
		// again from the changed intent.
		group.setGroup_id("9");
		book = Robolectric.buildActivity(SCE_BookGroupActivity.class, intent.putExtra("groupData", group)).setup().get();
		type(book, R.id.ticketEditText, "1");
		type(book, R.id.takeUserName, "王五");
		type(book, R.id.takePhoneNumber, "13700000000");
		assertEquals("预订失败，该日期没有门票出售！", BookingTest.submit(book));
		// Neither refusal stored an order or started another screen.
		assertTrue(StubServer.where("order", "getName", "王五").isEmpty());
		assertNull(nextStarted());
	}

	/** The group order request fails (HTTP 500): the booking says it failed and closes its progress dialog. */
	@Test
	public void failedGroupOrderRequestSaysSoAndClosesTheDialog() throws Exception {
		openDeal(groupList(), 1).findViewById(R.id.buy_group_button).performClick();
		SCE_BookGroupActivity book = open(SCE_BookGroupActivity.class, nextStarted());
		type(book, R.id.ticketEditText, "2");
		// A null group record breaks the stub's answer to createGroupOrder.do.
		StubServer.store().add("group", (Map<String, String>) null); // a broken record: createGroupOrder.do answers HTTP 500
		assertEquals("预订失败！", BookingTest.submit(book));
		// The progress dialog must close after the failure.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(nextStarted());
	}

	/** The default payment (UnionPay) fetches the group order's transaction off the main thread, then hands it over. */
	@Test
	public void defaultUnionPayFetchesTheTransactionOffTheMainThread() throws Exception {
		// An already booked order (id 3), so the pay screen opens directly, without the booking
		// flow.
		GroupData group = new GroupData();
		group.setOrder_id("3");
		group.setGroup_name("故宫+天坛联票团购");
		group.setScenery_e_price("75");
		group.setGroupNumber("1");
		group.setTotalPrice("75");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCE_GroupOrderPayActivity.class).putExtra("groupData", group);
		SCE_GroupOrderPayActivity pay = Robolectric.buildActivity(SCE_GroupOrderPayActivity.class, intent).setup().get();
		// The click and a main-looper idle run while the stub handles verificationOrder.do; true
		// means they came back before the stub replied.
		assertTrue(StubServer.returnsBeforeReply("/verificationOrder.do", () -> {
			pay.findViewById(R.id.nextButton).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		waitUntil(pay::isFinishing);
		// The merchant order id comes from the stub's verification reply for order 3.
		assertTrue(PluginLink.requests.get(0).contains("<merchantOrderId>G20120503001</merchantOrderId>"));
	}
}
