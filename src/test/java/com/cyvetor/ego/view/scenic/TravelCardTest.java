/*
 * Robolectric tests of the free-travel card: its screen reached from home, the activation form
 * SCE_Cardjihuo, the shop page and the dial button. The app reads figures from StubServer's store
 * and writes activations to it, and the tests seed and read back that store, so setUp resets
 * storage and restarts the server before each test. Every activation result is seen only as a
 * toast, through activate. The second test also proves that the form's own checks answer before
 * any request reaches /active.do.
 */
package com.cyvetor.ego.view.scenic;

import static com.cyvetor.ego.testutil.Screens.fromHome;
import static com.cyvetor.ego.testutil.Screens.open;
import static com.cyvetor.ego.testutil.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.MyProgress;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.TBActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TravelCardTest {
	@Rule
	public final AppThreads threads = new AppThreads();

	@Before
	public void setUp() throws Exception {
		TestStorage.reset();
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Builds the form on its own rather than through the card screen; setup() takes it through
	 * create, start and resume.
	 */
	private static SCE_Cardjihuo activationForm() {
		return Robolectric.buildActivity(SCE_Cardjihuo.class).setup().get();
	}

	/** Fills the form, taps activate and gives the toast shown. */
	private static String activate(SCE_Cardjihuo form, String card, String password, String phone, String name)
			throws InterruptedException {
		((EditText) form.findViewById(R.id.cardjihuo_number)).setText(card);
		((EditText) form.findViewById(R.id.cardjihuo_password)).setText(password);
		((EditText) form.findViewById(R.id.cardjihuo_phone)).setText(phone);
		((EditText) form.findViewById(R.id.cardjihuo_name)).setText(name);
		// Clears the last toast so the wait below sees this tap's answer; otherwise each later
		// call in a test would return the first call's toast at once.
		ShadowToast.reset();
		form.findViewById(R.id.card_jihuobutton).performClick();
		// The answer can arrive after performClick returns, so the latest toast is polled until
		// one exists.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast().trim();
	}

	/** home → free travel: the server's figures; activation of a card; the shop page with its bar; the phone. */
	@Test
	public void travelCardShowsFiguresActivatesACardAndOpensTheShop() throws Exception {
		// Only these two config rows, both of config_type 1, remain. Their values appear after the
		// screen opens, so 1500 is awaited and 80000 is then asserted at once, which means both
		// arrive in the same update.
		StubServer.store().clear("config");
		StubServer.store().add("config", "config_type", "1", "config_value", "1500");
		StubServer.store().add("config", "config_type", "1", "config_value", "80000");
		final SCE_CardMainActivity card = fromHome(R.id.btn_free_trip, SCE_CardMainActivity.class);
		final TextView figures = (TextView) card.findViewById(R.id.free_scenic_exression);
		waitUntil(() -> figures.getText().toString().contains("1500"));
		assertTrue(figures.getText().toString().contains("80000"));

		card.findViewById(R.id.travel_card_activation).performClick();
		SCE_Cardjihuo form = open(SCE_Cardjihuo.class, shadowOf(card).getNextStartedActivity());
		assertEquals("激活成功", activate(form, "88000001", "111111", "13800000001", "张三"));
		assertTrue(form.isFinishing());
		// The activation reached the store: the row with memberNum 88000001 now holds activated
		// "1" and the entered name as nickName.
		Map<String, String> stored = StubServer.store().first("card", "memberNum", "88000001");
		assertEquals("1", stored.get("activated"));
		assertEquals("张三", stored.get("nickName"));

		card.findViewById(R.id.card_activation1).performClick();
		TBActivity shop = open(TBActivity.class, shadowOf(card).getNextStartedActivity());
		WebView page = (WebView) shop.findViewById(R.id.wv);
		assertEquals(GlobalStatic.tburl, shadowOf(page).getLastLoadedUrl());
		MyProgress bar = (MyProgress) shop.findViewById(R.id.pgsBar);
		// The progress callback is driven by hand: at 40 the bar shows and reads 40, and at 100 it
		// is hidden.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(View.GONE, bar.getVisibility());

		card.findViewById(R.id.phone).performClick();
		Intent next = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, next.getAction());
		assertEquals("tel:" + card.getString(R.string.get_free_card_phone), next.getDataString());
	}

	/** The form refuses what its checks reject, without asking the server; the server's refusals are shown. */
	@Test
	public void activationRefusesBadFormsAndShowsTheServersAnswer() throws Exception {
		SCE_Cardjihuo form = activationForm();
		// Each call leaves one field bad and the rest valid, so each toast belongs to one check:
		// empty card, 7 digits where 8 are needed, empty password, a password the pattern rejects,
		// empty phone, a 5-digit phone, empty name.
		assertEquals("一卡通卡号不能为空", activate(form, "", "111111", "13800000001", "张三"));
		assertEquals("一卡通卡号应为8位数字", activate(form, "8800001", "111111", "13800000001", "张三"));
		assertEquals("一卡通密码不能为空", activate(form, "88000001", "", "13800000001", "张三"));
		assertEquals("只能输入30个以内的字母、数字、下划线", activate(form, "88000001", "11_11", "13800000001", "张三"));
		assertEquals("手机号码不能为空", activate(form, "88000001", "111111", "", "张三"));
		assertEquals("手机号码位数不对", activate(form, "88000001", "111111", "12345", "张三"));
		assertEquals("真实姓名不能为空", activate(form, "88000001", "111111", "13800000001", ""));
		// No request reached /active.do, so all seven refusals came from the form itself.
		assertTrue(StubServer.requests("/active.do").isEmpty());

		// These pass the form's checks, so the toasts are the server's refusals: an unregistered
		// number, a wrong initial password, and card 88000002.
		assertEquals("此卡号未登记", activate(form, "88009999", "111111", "13800000001", "张三"));
		assertEquals("卡的初始密码输入不正确", activate(form, "88000001", "999999", "13800000001", "张三"));
		assertEquals("此卡可能已被激活了", activate(form, "88000002", "222222", "13900000000", "老李"));
		// Unlike a success, no refusal closes the form.
		assertFalse(form.isFinishing());
	}
}
