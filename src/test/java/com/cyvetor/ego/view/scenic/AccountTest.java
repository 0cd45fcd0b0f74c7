/*
 * Drives the account screens under Robolectric against StubServer: registering, logging in, the
 * forgotten and the changed password, and the user's ticket and group order lists. setUp resets
 * local storage, the server data and the recorded payment requests, then clears the static
 * session, so each test starts logged out. Helpers build the login screen (myOrders), fill and
 * submit the login form (logIn), read the newest SMS code (lastSms), open order lists and rows,
 * and post a comment through its result round trip. Several tests log in first because the
 * change-password and order screens need GlobalStatic's session. Others break a server table to
 * force HTTP 500 or cut the active network.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alipay.android.app.MobileSecurePayer;
import com.cyvetor.ego.model.Comments;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.Tabs;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;
import com.unionpay.upomp.lthj.util.PluginLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Register, log in, forgotten and changed password, the user's orders. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Applied to every test in this class; the helpers here wait on the app's background work
	 * through waitUntil.
	 */
	@Rule
	public final AppThreads threads = new AppThreads();

	@Before
	public void setUp() throws Exception {
		TestStorage.reset();
		StubServer.start();
		// PluginLink.requests and MobileSecurePayer.orders are static lists that record each
		// payment hand-over. Clearing them lets the pay tests assert on index 0 and on sizes.
		PluginLink.requests.clear();
		MobileSecurePayer.orders.clear();
		restartApp();
	}

	/** The session ends with the test; offline, the app noted that it has no network (StartEgo.mIsNetworkAvailable). */
	@After
	public void tearDown() {
		// The session fields and the network flag are static, so resetting them here keeps one
		// test's login or offline state from reaching the next test.
		restartApp();
		StartEgo.mIsNetworkAvailable = true;
	}

	/** A new process: the session and the typed phone are gone, the preferences stay. */
	static void restartApp() {
		// Only in-memory fields are cleared; stored preferences survive. That is why the login
		// form still shows the last user name after a restart.
		GlobalStatic.menu_username = null;
		GlobalStatic.menu_password = null;
		GlobalStatic.menu_userId = null;
		SCE_LoginActivity.userPhone = "";
	}

	/** "My orders" on the home screen. */
	static SCE_LoginActivity myOrders() {
		// Builds the login screen through its full setup lifecycle. With a session it shows the
		// order menu (main_order_gridview); without one it shows the login form.
		return Robolectric.buildActivity(SCE_LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SCE_LoginActivity.class)).setup().get();
	}

	/** Logs in on the login form; returns the screen it opens, or null when refused. */
	static Intent logIn(String name, String password) throws InterruptedException {
		final SCE_LoginActivity login = myOrders();
		type(login, R.id.etUserName, name);
		type(login, R.id.etPassword, password);
		String toast = submitLogin(login);
		// Only the success toast counts as a login. Any other toast, such as a wrong password,
		// yields null, and no started intent is read.
		return "登录成功".equals(toast) ? nextStarted() : null;
	}

	static String submitLogin(SCE_LoginActivity login) throws InterruptedException {
		return toastOf(login.findViewById(R.id.menu_login));
	}

	static String lastSms(String mobile) {
		List<Map<String, String>> sms = StubServer.where("sms", "mobile", mobile);
		// Takes the last matching record and its last six characters, which the tests type as the
		// password. It throws when the phone has no SMS record.
		String text = sms.get(sms.size() - 1).get("text");
		return text.substring(text.length() - 6);
	}

	@Test
	public void registerThenLogInToTheOrderLists() throws Exception {
		SCE_LoginActivity login = myOrders();
		login.findViewById(R.id.menu_gotoregister).performClick();
		final Activity register = open(SCE_RigisterActivity.class, nextStarted());
		type(register, R.id.etRegUserName, "13600000000");
		register.findViewById(R.id.menu_register).performClick();
		waitUntil(register::isFinishing);
		// Registration is checked on the server's user table, not on the screen, after the
		// register screen finishes.
		assertEquals("13600000000", StubServer.store().first("user", "user_name", "13600000000").get("user_name"));

		login = myOrders();
		// The login form comes back prefilled with the phone just registered.
		assertEquals("13600000000", text(login, R.id.etUserName));
		type(login, R.id.etPassword, lastSms("13600000000"));
		assertEquals("登录成功", submitLogin(login));
		assertTrue(login.isFinishing());
		Intent orders = nextStarted();
		// The orders screen is opened with flag "1" and starts on the ticket order tab, which
		// holds SCE_ScenicOrderListActivity.
		assertEquals("1", orders.getStringExtra("flag"));
		SCE_MyOrderMainActivity main = open(SCE_MyOrderMainActivity.class, orders);
		assertEquals(SCE_MyOrderMainActivity.TAB_SCENIC_ORDER, main.getTabHost().getCurrentTabTag());
		assertTrue(Tabs.openCurrent(main).get() instanceof SCE_ScenicOrderListActivity);
	}

	@Test
	public void logInRemembersTheNameAndLogOutEndsTheSession() throws Exception {
		// The seeded user 13800000000 / 123456 has userId "1", which the order requests later use.
		assertEquals(SCE_MyOrderMainActivity.class.getName(), logIn("13800000000", "123456").getComponent().getClassName());
		assertEquals("1", GlobalStatic.menu_userId);
		SCE_LoginActivity menu = myOrders();
		// While the session lasts, "My orders" opens straight onto the order menu instead of the
		// login form.
		assertTrue(menu.findViewById(R.id.main_order_gridview) != null);

		restartApp();
		SCE_LoginActivity login = myOrders();
		assertEquals("13800000000", text(login, R.id.etUserName));
		assertTrue(login.findViewById(R.id.main_order_gridview) == null);
	}

	@Test
	public void forgottenPasswordIsSentAndTakesTheNextLogin() throws Exception {
		myOrders().findViewById(R.id.menu_forget).performClick();
		final Activity forget = open(SCE_ForgetPasswordActivity.class, nextStarted());
		type(forget, R.id.etRegUserName, "13900000000");
		// The toast alone is read from toastOf; the new password is then taken from the SMS record
		// the server wrote.
		assertEquals("成功获取密码，请注意查收短信", toastOf(forget.findViewById(R.id.menu_register)));
		assertTrue(forget.isFinishing());
		assertTrue(logIn("13900000000", lastSms("13900000000")) != null);
	}

	/** The user server fails (HTTP 500): registering, the forgotten and the changed password say so and close their progress dialog. */
	@Test
	public void failedRegisterForgottenAndChangedPasswordRequestsSaySo() throws Exception {
		logIn("13800000000", "123456");
		StubServer.store().add("user", (Map<String, String>) null); // a broken record: user requests answer HTTP 500
		Activity register = Robolectric.buildActivity(SCE_RigisterActivity.class).setup().get();
		type(register, R.id.etRegUserName, "13600000000");
		assertEquals("请求失败，请稍后再试", toastOf(register.findViewById(R.id.menu_register)));
		// Each screen must close its progress dialog after the failure; waitUntil polls, because
		// the reply arrives off the main thread.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		Activity forget = Robolectric.buildActivity(SCE_ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.etRegUserName, "13800000000");
		assertEquals("请求失败，请稍后再试", toastOf(forget.findViewById(R.id.menu_register)));
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		Activity change = Robolectric.buildActivity(SCE_ChangePwdActivity.class).setup().get();
		type(change, R.id.oldpwd, "123456");
		type(change, R.id.newpwd1, "abc123");
		type(change, R.id.newpwd2, "abc123");
		// The change-password screen reports this failure with a different message from the
		// register and forgotten-password screens.
		assertEquals("网络繁忙", submitChange(change));
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void changedPasswordIsStoredAndTakesTheNextLogin() throws Exception {
		logIn("13800000000", "123456");
		myOrders().findViewById(R.id.change_pwd).performClick();
		Activity change = open(SCE_ChangePwdActivity.class, nextStarted());
		type(change, R.id.oldpwd, "123456");
		type(change, R.id.newpwd1, "abc123");
		type(change, R.id.newpwd2, "abc123");
		assertEquals("修改密码成功", submitChange(change));
		assertTrue(change.isFinishing());
		// The new password is checked in the server's user record; the old password is then
		// refused and the new one accepted after a restart.
		assertEquals("abc123", StubServer.store().first("user", "user_name", "13800000000").get("password"));

		restartApp();
		assertTrue(logIn("13800000000", "123456") == null);
		assertTrue(logIn("13800000000", "abc123") != null);
	}

	static String submitChange(Activity change) throws InterruptedException {
		return toastOf(change.findViewById(R.id.update_pwd));
	}

	static ListView orderList(Activity list) throws InterruptedException {
		final ListView view = (ListView) list.findViewById(R.id.scenicOrderListView);
		// The adapter is set only once the order request has been answered, so null means the list
		// has not loaded yet.
		waitUntil(() -> view.getAdapter() != null);
		return view;
	}

	static Activity openRow(ListView list, int position, Class<? extends Activity> detail) {
		tap(list, position);
		return open(detail, nextStarted());
	}

	@Test
	public void myOrdersListDetailAndPayPending() throws Exception {
		SCE_MyOrderMainActivity main = open(SCE_MyOrderMainActivity.class, logIn("13800000000", "123456"));
		ListView tickets = orderList(Tabs.open(main, SCE_MyOrderMainActivity.TAB_SCENIC_ORDER).get());
		// The seeded user has two ticket orders; row 0 is the pending T20120502002.
		assertEquals(2, tickets.getAdapter().getCount());

		Activity pending = openRow(tickets, 0, SCE_DetailOrderActivity.class);
		assertEquals("T20120502002", text(pending, R.id.order_number));
		assertEquals("待付款", text(pending, R.id.status));
		pending.findViewById(R.id.btn_pay).performClick();
		// Item 0 of the payment choice dialog hands the order to PluginLink; idling the main
		// looper runs the posted hand-over before the request is read.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PluginLink.requests.get(0).contains("<merchantOrderId>T20120502002</merchantOrderId>"));
		PackageInfo client = new PackageInfo();
		client.packageName = "com.alipay.android.app";
		// Installing a package with this name makes the second payment option proceed instead of
		// asking for an install. Its order string has body "1张", the count only, as built from the
		// order detail.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(client);
		openRow(tickets, 0, SCE_DetailOrderActivity.class).findViewById(R.id.btn_pay).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("out_trade_no=\"T20120502002\"&subject=\"八达岭长城\"&body=\"1张\"&total_fee=\"40\"", MobileSecurePayer.orders.get(0));

		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// With no active network, a freshly built ticket list screen still shows both orders.
		assertEquals(2, orderList(Robolectric.buildActivity(SCE_ScenicOrderListActivity.class).setup().get()).getAdapter().getCount());
	}

	/** Comments on the order from its detail as the user does; gives the detail's toast. */
	static String comment(Activity detail, String text) throws InterruptedException {
		detail.findViewById(R.id.comment_button).performClick();
		// Robolectric does not launch the comment screen itself. The requested intent is used to
		// build it, and its result is handed back to the detail screen like a real result.
		Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity comment = Robolectric.buildActivity(SCE_AddCommentActivity.class, asked).setup().get();
		type(comment, R.id.etCommentContent, text);
		comment.findViewById(R.id.add_comment).performClick();
		waitUntil(comment::isFinishing);
		// Resetting first makes the latest toast the one the detail screen shows on receiving the
		// result.
		ShadowToast.reset();
		shadowOf(detail).receiveResult(asked, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aUsedOrdersCommentIsListedUnderItsSpotOnce() throws Exception {
		SCE_MyOrderMainActivity main = open(SCE_MyOrderMainActivity.class, logIn("13800000000", "123456"));
		Activity used = openRow(orderList(Tabs.open(main, SCE_MyOrderMainActivity.TAB_SCENIC_ORDER).get()), 1,
				SCE_DetailOrderActivity.class);
		assertEquals("已使用", text(used, R.id.status));
		assertEquals(View.VISIBLE, used.findViewById(R.id.comment_button).getVisibility());
		assertEquals("评论成功！", comment(used, "很好的一次游览"));
		// The second comment on the same order is refused, so only one new comment reaches the
		// spot.
		assertEquals("您已评论过该订单！", comment(used, "再评一次"));

		final Activity comments = BookingTest.tab(BookingTest.openHub(), R.id.radio_comment);
		final ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		waitUntil(() -> list.getAdapter() != null);
		// The 故宫 hub lists two comments in the data set; three means the first comment was added
		// once and the refused one was not. The new one is first in the list.
		assertEquals(3, list.getAdapter().getCount());
		Comments listed = (Comments) list.getAdapter().getItem(0);
		assertEquals("很好的一次游览", listed.getComments());
		assertEquals("13800000000", listed.getUserName());
	}

	@Test
	public void groupOrdersListAndDetail() throws Exception {
		SCE_MyOrderMainActivity main = open(SCE_MyOrderMainActivity.class, logIn("13800000000", "123456"));
		ListView groups = orderList(Tabs.open(main, SCE_MyOrderMainActivity.TAB_GROUP_ORDER).get());
		assertEquals(1, groups.getAdapter().getCount());
		Activity detail = openRow(groups, 0, SCE_DetailGroupOrderActivity.class);
		assertEquals("G20120503001", text(detail, R.id.order_number));
		assertEquals("待付款", text(detail, R.id.status));
		// The group order is pending, as the data set leaves group orders at isPay 1, so its pay
		// button is shown.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_pay).getVisibility());
	}

	@Test
	public void accountRulesRefuseTakenNamesWrongPasswordsAndEmptyFields() throws Exception {
		SCE_LoginActivity login = myOrders();
		assertEquals("手机号不能为空", submitLogin(login));
		type(login, R.id.etUserName, "13800000000");
		assertEquals("密码不能为空", submitLogin(login));
		type(login, R.id.etPassword, "000000");
		// The checks run in order: empty phone, empty password, then the server's refusal. A
		// refused login sets no session.
		assertEquals("用户名或密码错误", submitLogin(login));
		assertTrue(GlobalStatic.menu_username == null);

		Activity register = Robolectric.buildActivity(SCE_RigisterActivity.class).setup().get();
		assertEquals("手机号不能为空", toastOf(register.findViewById(R.id.menu_register)));
		type(register, R.id.etRegUserName, "13800000000");
		assertEquals("用户名已存在", toastOf(register.findViewById(R.id.menu_register)));

		Activity forget = Robolectric.buildActivity(SCE_ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.etRegUserName, "13500000000");
		assertEquals("获取失败，该手机号不存在", toastOf(forget.findViewById(R.id.menu_register)));

		logIn("13800000000", "123456");
		Activity change = Robolectric.buildActivity(SCE_ChangePwdActivity.class).setup().get();
		type(change, R.id.oldpwd, "111111");
		// The old password is compared before the new ones are looked at; with it correct, empty
		// and mismatched new passwords are refused in turn.
		assertEquals("输入的旧密码不符", submitChange(change));
		type(change, R.id.oldpwd, "123456");
		assertEquals("新密码不能为空", submitChange(change));
		type(change, R.id.newpwd1, "wow_12"); // six word characters pass the length rule
		type(change, R.id.newpwd2, "wow_13");
		assertEquals("两次输入密码不一致,大小写敏感", submitChange(change));
		// None of the refused attempts changed the stored password.
		assertEquals("123456", StubServer.store().first("user", "user_name", "13800000000").get("password"));
	}

	/** Submitting a password change does not wait for the server on the main thread; the change is then reported. */
	@Test
	public void passwordChangeIsSentOffTheMainThread() throws Exception {
		logIn("13800000000", "123456");
		Activity change = Robolectric.buildActivity(SCE_ChangePwdActivity.class).setup().get();
		type(change, R.id.oldpwd, "123456");
		type(change, R.id.newpwd1, "abc123");
		type(change, R.id.newpwd2, "abc123");
		ShadowToast.reset();
		// returnsBeforeReply is true only if the click returned while the server was still holding
		// its /updatePassword.do reply, so the request did not block the main thread.
		assertTrue(StubServer.returnsBeforeReply("/updatePassword.do", () -> change.findViewById(R.id.update_pwd).performClick()));
		// The success toast comes once the held reply is released and processed.
		waitUntil(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(change.isFinishing());
		assertEquals("abc123", StubServer.store().first("user", "user_name", "13800000000").get("password"));
	}

	/** Opens the order list online; the network drops before its request fails (HTTP 500). Gives the list once it is set. */
	static ListView orderListWhenTheNetworkDrops(Class<? extends Activity> screen) throws InterruptedException {
		StubServer.store().add("order", (Map<String, String>) null); // a broken record: getReservationsByUserId.do answers HTTP 500
		ShadowToast.reset();
		var list = Robolectric.buildActivity(screen);
		// While the reply is held, the screen is set up and the active network is then removed.
		// The request then fails while the app is offline. The boolean result is not needed here.
		StubServer.returnsBeforeReply("/getReservationsByUserId.do", () -> {
			list.setup();
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(null);
		});
		// Waits until the list screen has set its adapter after the failure.
		return orderList(list.get());
	}

	@Test
	public void groupOrdersSayWhenTheNetworkDropsWhileTheyLoad() throws Exception {
		logIn("13800000000", "123456");
		// The failed load gives an empty group list and the network-problem toast.
		assertEquals(0, orderListWhenTheNetworkDrops(SCE_GroupOrderListActivity.class).getAdapter().getCount());
		assertTrue(ShadowToast.showedToast("哎呀,您的网络好像有点问题，请重试！"));
	}

	@Test
	public void ticketOrdersSayWhenTheNetworkDropsWhileTheyLoad() throws Exception {
		logIn("13800000000", "123456");
		// Same check as for group orders, through the ticket order list screen.
		assertEquals(0, orderListWhenTheNetworkDrops(SCE_ScenicOrderListActivity.class).getAdapter().getCount());
		assertTrue(ShadowToast.showedToast("哎呀,您的网络好像有点问题，请重试！"));
	}
}
