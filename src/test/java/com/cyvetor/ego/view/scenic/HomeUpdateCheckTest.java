/*
 * Tests the home screen's startup work: the version check against an upgrade record from the stub
 * server, downloading and installing a newer version, the recommended-spot gallery and the
 * feedback menu item. startHomeWith replaces the upgrade record and builds a fresh home screen, so
 * one test can start several homes in turn. press clicks a button of the latest alert dialog and
 * drains the main looper, so the click's effects happen before the next assertion.
 */
package com.cyvetor.ego.view.scenic;

import static com.cyvetor.ego.testutil.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.Menu;
import android.widget.Gallery;

import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.testutil.AppThreads;
import com.cyvetor.ego.testutil.Screens;
import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.view.R;
import com.feedback.UMFeedbackService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeUpdateCheckTest {
	@Rule
	public final AppThreads threads = new AppThreads();

	@Before
	public void setUp() throws Exception {
		TestStorage.reset();
		StubServer.start();
		// External storage is reported as mounted, since the downloaded file is checked on disk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The version the server offers (the app is versionCode 12, versionName 1.2). */
	private static SCE_IndexActivity startHomeWith(String versionCode, String versionName, String force) {
		// Clearing first leaves exactly one upgrade record for the screen to compare with.
		StubServer.store().clear("upgrade");
		StubServer.store().add("upgrade", "appName", "ego", "versionName", versionName, "versionCode", versionCode, "force", force);
		return Robolectric.buildActivity(SCE_IndexActivity.class).setup().get();
	}

	private static void press(int button) {
		// Only the latest dialog is pressed, so a second dialog shown by a decline is the one
		// pressed next.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A newer version on the server: the home screen offers it, downloads the file and asks to install it. */
	@Test
	public void homeOffersANewerVersionAndInstallsIt() throws Exception {
		final SCE_IndexActivity home = startHomeWith("13", "1.3", "0");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("发现新版本1.3"));
		press(DialogInterface.BUTTON_POSITIVE);
		// The download finishes off the main thread, so the test waits for the install intent to
		// be started.
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// This MIME type marks the file as an Android package for the installer.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file name is built from the app name and the offered version code, 13.
		assertEquals("ego_13.apk", apk.getName());
		assertTrue(apk.length() > 0);
	}

	/** An equal version offers nothing; a newer name alone is offered; a forced one that is declined ends the app. */
	@Test
	public void equalVersionIsKeptAndADeclinedForcedUpdateEndsTheApp() {
		startHomeWith("12", "1.2", "0");
		// An equal version shows no dialog, yet the upgrade file was still requested once.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, StubServer.requests("/scenery/upgrade_scenery.xml").size());

		startHomeWith("12", "1.3", "0");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.3"));
		// The neutral button declines an update that is not forced; the process keeps running.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(!ShadowProcess.wasKilled(Process.myPid()));

		startHomeWith("14", "1.4", "1");
		// Declining a forced update opens a second dialog instead of closing the first.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("此版本必须更新后才能使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming that second dialog kills the app's own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** The gallery shows the spots the server recommends; a tap on a priced one opens its booking hub. */
	@Test
	public void galleryShowsTheHotSpotsAndOpensOne() throws Exception {
		SCE_IndexActivity home = startHomeWith("12", "1.2", "0");
		Gallery gallery = (Gallery) home.findViewById(R.id.imgGallery);
		// The gallery is complete once it holds one item per scenery record with recommend_flag
		// "1".
		waitUntil(() -> gallery.getCount() == StubServer.where("scenery", "recommend_flag", "1").size());
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		Intent hub = Screens.nextStarted();
		assertEquals(SCE_MainOrderActivity.class.getName(), hub.getComponent().getClassName());
		// The first gallery item is the spot with id "101".
		assertEquals("101", ((ScenicData) hub.getSerializableExtra("scenicData")).getScenicId());
	}

	/** The options menu of the screens (SCE_BaseScenicActivity) opens the feedback. */
	@Test
	public void menuOpensFeedback() {
		SCE_IndexActivity home = startHomeWith("12", "1.2", "0");
		Menu menu = new RoboMenu(home);
		// RoboMenu lets the menu be filled and its item selected without a real window.
		home.onCreateOptionsMenu(menu);
		assertEquals("问题反馈", menu.getItem(0).getTitle().toString());
		// The feedback stub's call log is cleared so that index 0 is the call made by this
		// selection.
		UMFeedbackService.calls.clear();
		home.onOptionsItemSelected(menu.getItem(0));
		assertEquals("open SCE_IndexActivity", UMFeedbackService.calls.get(0));
	}
}
