/*
 * Drives the app from its launch intent in one long loop over a back stack of Screen entries. Each
 * pass advances the main looper, prints new SMS rows, toasts and dialogs, then calls follow, which
 * pops finished screens, hands their results to the askers, starts queued services and activities,
 * and keeps TabActivity tabs in step. The instrumentation monitor fills askers as the app starts
 * activities, and follow reads it when it opens them. Once nothing changes for QUIET_MS, the
 * current state is printed and the next tap is made through tap and find, which search the showing
 * dialog before the screens.
 */
package com.cyvetor.ego;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetor.ego.testutil.StubServer;
import com.cyvetor.ego.testutil.Tabs;
import com.cyvetor.ego.testutil.TestStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The host's part of starting the app, which Android plays on a phone: it starts the activity that
 * the manifest marks MAIN/LAUNCHER, runs the main looper in real time, starts each activity that the
 * app asks for (for a result too, handed back to the activity that asked), and prints each screen,
 * dialog and toast that comes up; an intent for another app is printed only. The taps to make come
 * from -Dstart.taps, comma separated: view id names or the texts on buttons, list id:row, back, menu
 * and the menu's item titles, made once the screen is quiet.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	/**
	 * Four seconds with no screen change count as quiet; only then is the state printed and the
	 * next tap made, so slow loads can settle first.
	 */
	private static final long QUIET_MS = 4000;

	/**
	 * One entry of the back stack: the controller of the activity, who asked for it and with which
	 * request code (negative means no result is wanted), plus a chain through tab for nested tab
	 * hosts.
	 */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Activity caller;
		final int requestCode;
		/** The activity of the shown tab, when this screen is a TabActivity (itself maybe one). */
		Screen tab;
		/**
		 * The tab intent last started; syncTab compares it by identity, so the tab's activity is
		 * rebuilt only when the host shows a different intent object.
		 */
		Intent tabIntent;

		/**
		 * Follows the tab chain to the innermost activity, where taps and default askers go; for
		 * example, a host whose tab A has tab B returns B.
		 */
		Activity top() {
			return tab != null ? tab.top() : controller.get();
		}

		Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	/**
	 * The foreground screen is at the head, through push, peek and pop.
	 */
	private final Deque<Screen> screens = new ArrayDeque<Screen>();
	/** One running instance per service class, as Android keeps them. */
	private final Map<String, Service> services = new HashMap<String, Service>();
	/**
	 * Passed to onStartCommand and pre-incremented, so the first start id is 1.
	 */
	private int startId;
	/**
	 * These counters and dialogShown record what has already been printed, so each pass prints
	 * only what is new.
	 */
	private int smsShown;
	private int toastsShown;
	private Dialog dialogShown;
	/** The activity that asked for each started one, looked up when it is started. */
	private final Map<Intent, Supplier<Activity>> askers = new HashMap<Intent, Supplier<Activity>>();
	/** The options menu that the tap menu printed, whose items the next tap may name. */
	private Menu menu;

	@Test
	public void start() throws Exception {
		// Storage is reset and the stub server started before anything in the app runs.
		TestStorage.reset();
		StubServer.start();
		// the host decodes audio; here every file plays for a minute
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// notes who asks for each activity: the activity itself, or the tab's activity that asks through
		// its host's startActivityFromChild (the host is then the one the instrumentation sees)
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
				// The monitor gets only the Context the instrumentation was called with, so the
				// call stack is searched for startActivityFromChild to tell a tab's request from
				// its host's own.
				boolean fromChild = Arrays.stream(new Throwable().getStackTrace())
						.anyMatch(frame -> frame.getMethodName().endsWith("startActivityFromChild"));
				if (who instanceof Activity) {
					// The asker is kept as a Supplier and resolved only when follow opens the
					// intent, because tabOf must see the screens as they stand then.
					askers.put(intent, fromChild ? () -> tabOf(who) : () -> (Activity) who);
				}
				// Returning null lets the start proceed normally instead of answering with a
				// canned result.
				return null;
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// No caller and request code -1, so closing the first screen hands back no result.
		open(launch, null, -1);
		List<String> taps = new ArrayList<String>();
		// The property may be absent (empty default) or hold blank items, as in "a,,b"; both are
		// skipped.
		for (String tap : System.getProperty("start.taps", "").split(",")) {
			if (tap.trim().length() > 0) {
				taps.add(tap.trim());
			}
		}
		long quietSince = System.currentTimeMillis();
		while (true) {
			// Each pass moves the looper clock 50 ms and also sleeps 50 ms of real time, so that
			// both posted tasks and background threads make progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			showSms();
			showToastAndDialog();
			// Any change restarts the quiet timer, so a tap waits until QUIET_MS passes with
			// nothing started, finished or switched.
			if (follow()) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > QUIET_MS) {
				showNow();
				// Stops when the taps run out or the app has closed every screen; after each tap a
				// fresh quiet wait begins.
				if (taps.isEmpty() || screens.isEmpty()) {
					break;
				}
				tap(taps.remove(0));
				quietSince = System.currentTimeMillis();
			}
		}
		System.out.println("== done");
	}

	private void showSms() {
		// SMS the app sends end up in the stub server's store as rows of table sms with mobile and
		// text columns.
		List<Map<String, String>> sms = StubServer.store().rows("sms");
		for (; smsShown < sms.size(); smsShown++) {
			System.out.println("== sms to " + sms.get(smsShown).get("mobile") + ": " + sms.get(smsShown).get("text"));
		}
	}

	private void showToastAndDialog() {
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsShown < toasts.size(); toastsShown++) {
			// Robolectric keeps a toast's text in its shadow only
			System.out.println("== toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
		}
		// Only the latest dialog is checked, and it is printed once while it shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != dialogShown && dialog.isShowing()) {
			dialogShown = dialog;
			print("== dialog " + dialog.getClass().getName(), dialog.getWindow().getDecorView());
		}
	}

	/** Prints the top screen and its tabs again, as they stand once loaded, and the dialog on top. */
	private void showNow() {
		for (Screen screen = screens.peek(); screen != null; screen = screen.tab) {
			print("== now on ", screen.controller.get());
		}
		if (dialogShown != null && dialogShown.isShowing()) {
			print("== now on dialog " + dialogShown.getClass().getName(), dialogShown.getWindow().getDecorView());
		}
	}

	/** The activity of the tab that the host shows. */
	private Activity tabOf(Context host) {
		// Searches every screen's tab chain for the host and returns its direct tab; returns null
		// if none matches, and then no result is handed back.
		for (Screen outer : screens) {
			for (Screen screen = outer; screen.tab != null; screen = screen.tab) {
				if (screen.controller.get() == host) {
					return screen.tab.controller.get();
				}
			}
		}
		return null;
	}

	/** An intent that names no activity or service of this app goes to another app on a phone. */
	private static boolean otherApp(Intent intent) {
		// An explicit component in this app's package stays here; an implicit intent or one for
		// another package is printed with its action and data, and the callers drop it.
		if (intent.getComponent() != null
				&& intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			return false;
		}
		System.out.println("== other app: " + intent.getAction() + " " + intent.getData());
		return true;
	}

	/** Starts the activity of the tab that a TabActivity shows, as its LocalActivityManager would. */
	private boolean syncTab(Screen host) throws Exception {
		boolean changed = false;
		if (host.controller.get() instanceof TabActivity) {
			Intent shown = Tabs.currentIntent((TabActivity) host.controller.get());
			// On a change the old tab activity is torn down before the new one is built, so each
			// host has at most one live tab activity.
			if (shown != null && shown != host.tabIntent) {
				if (host.tab != null) {
					host.tab.controller.pause().stop().destroy();
				}
				host.tabIntent = shown;
				// The tab screen has no caller and request -1, so finishing it hands no result
				// back.
				host.tab = new Screen(Tabs.open(host.controller.get(), shown), null, -1);
				System.out.println("== tab of " + host.controller.get().getClass().getSimpleName());
				print(host.tab.controller.get());
				changed = true;
			}
		}
		// The recursion runs before changed is tested, so deeper tab hosts are synced even when
		// this level already changed.
		return host.tab != null && syncTab(host.tab) || changed;
	}

	/** Closes finished screens (handing back their results) and starts the asked-for ones. */
	private boolean follow() throws Exception {
		boolean changed = false;
		// A finishing tab at any depth finishes the outermost screen, which the loop below then
		// pops.
		for (Screen host = screens.peek(); host != null && host.tab != null; host = host.tab) {
			if (host.tab.controller.get().isFinishing()) {
				// a tab's activity that finishes takes its hosts along, as Activity.finishFromChild does
				screens.peek().controller.get().finish();
			}
		}
		// Pops every finishing screen in turn: it tears the screen down, hands its result code and
		// intent to the caller, then restarts, resumes and reprints the uncovered screen and its
		// tabs.
		while (!screens.isEmpty() && screens.peek().controller.get().isFinishing()) {
			Screen done = screens.pop();
			ShadowActivity shadow = shadowOf(done.controller.get());
			done.controller.pause().stop().destroy();
			// A negative request code means the screen was started without asking for a result.
			if (done.caller != null && done.requestCode >= 0) {
				shadowOf(done.caller).receiveResult(done.controller.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
			}
			if (!screens.isEmpty()) {
				screens.peek().controller.restart().resume();
				print(screens.peek().controller.get());
				for (Screen tab = screens.peek().tab; tab != null; tab = tab.tab) {
					tab.controller.restart().resume();
					print(tab.controller.get());
				}
			}
			changed = true;
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		// Services are drained before activities; an intent for another app still counts as a
		// change.
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			if (!otherApp(next)) {
				startService(next);
			}
			changed = true;
		}
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			ShadowActivity.IntentForResult forResult = shadowOf(app).getNextStartedActivityForResult();
			// A for-result entry supplies the request code; without one, -1 marks that no result
			// is wanted.
			int requestCode = forResult != null ? forResult.requestCode : -1;
			// Starts the monitor did not record fall back to the top screen's innermost activity,
			// or to null once no screen is left.
			Supplier<Activity> asker = askers.getOrDefault(next, () -> screens.isEmpty() ? null : screens.peek().top());
			if (!otherApp(next)) {
				open(next, asker.get(), requestCode);
			}
			changed = true;
		}
		if (!screens.isEmpty() && syncTab(screens.peek())) {
			changed = true;
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		Service service = services.get(name);
		if (service == null) {
			// Built and created once per class name; later intents for the same class only call
			// onStartCommand again.
			service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
			services.put(name, service);
			System.out.println("== service " + name);
		}
		service.onStartCommand(intent, 0, ++startId);
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, Activity caller, int requestCode) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// The current screen and its tabs are paused and stopped only when the caller is still
		// running; a finishing caller is popped by follow instead.
		if (caller != null && !caller.isFinishing()) {
			screens.peek().controller.pause().stop();
			for (Screen tab = screens.peek().tab; tab != null; tab = tab.tab) {
				tab.controller.pause().stop();
			}
		}
		// setup() takes the new activity through create, start, resume and visible before it is
		// pushed and printed.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		screens.push(new Screen(controller, caller, requestCode));
		print(controller.get());
	}

	private void print(Activity activity) {
		print("== screen ", activity);
	}

	private void print(String label, Activity activity) {
		print(label + activity.getClass().getName(), activity.getWindow().getDecorView());
	}

	private void print(String heading, View view) {
		System.out.println(heading);
		List<String> lines = new ArrayList<String>();
		describe(view, lines);
		for (String line : lines) {
			System.out.println("   " + line);
		}
	}

	private void describe(View view, List<String> lines) {
		// A view that is not VISIBLE is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(view);
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// CompoundButton is tested before Button because it is a subclass, so a checkbox
			// prints as option.
			String kind = view instanceof CompoundButton ? "option" : view instanceof Button ? "button" : "text";
			// Empty text is printed only for clickable views, so blank tappable views still show
			// up.
			if ((text != null && text.length() > 0) || view.isClickable()) {
				lines.add(kind + (id == null ? "" : " #" + id) + ": " + text);
			}
		} else if (view instanceof ImageView && view.isClickable()) {
			lines.add("image button" + (id == null ? "" : " #" + id));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (view instanceof AdapterView) {
				lines.add("list" + (id == null ? "" : " #" + id));
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				int before = lines.size();
				describe(group.getChildAt(i), lines);
				// a row that shows nothing but a picture
				if (view instanceof AdapterView && lines.size() == before && group.getChildAt(i).getVisibility() == View.VISIBLE) {
					lines.add("picture " + ((AdapterView<?>) view).getPositionForView(group.getChildAt(i)));
				}
			}
		}
	}

	private static String idName(View view) {
		// An id of 0 or below has no resource name; a failed lookup also yields null.
		if (view.getId() <= 0) {
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Taps the view of that id name, or the one showing that text, on the dialog on top or the top
	 * screen; row n of a list; the BACK key; the options menu and then one of its items.
	 */
	private void tap(String what) {
		Activity top = screens.peek().top();
		MenuItem item = null;
		// Titles are matched only against the menu printed by the previous tap, and that menu is
		// then forgotten, so an item can be named only by the tap right after menu.
		for (int i = 0; menu != null && i < menu.size(); i++) {
			if (what.contentEquals(menu.getItem(i).getTitle())) {
				item = menu.getItem(i);
			}
		}
		menu = null;
		if (what.equals("back") || what.equals("menu") || item != null) {
			System.out.println("== tap " + what);
		}
		if (what.equals("back")) {
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return;
		}
		if (what.equals("menu")) {
			menu = new RoboMenu(top);
			top.onCreateOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				System.out.println("   menu item: " + menu.getItem(i).getTitle());
			}
			return;
		}
		if (item != null) {
			top.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			return;
		}
		String typed = null;
		// name=text types text into that view; everything after the first = is typed, so the text
		// itself may contain =.
		if (what.contains("=")) {
			typed = what.substring(what.indexOf('=') + 1);
			what = what.substring(0, what.indexOf('='));
		}
		int row = -1;
		// A trailing :digits picks a row, for example list:3 gives name list and row 3; splitting
		// at the last colon keeps names that contain colons.
		if (what.matches(".+:\\d+")) {
			row = Integer.parseInt(what.substring(what.lastIndexOf(':') + 1));
			what = what.substring(0, what.lastIndexOf(':'));
		}
		View target = null;
		// The showing dialog is searched first, then each screen down the tab chain, its innermost
		// activity before its own window.
		if (dialogShown != null && dialogShown.isShowing()) {
			target = find(dialogShown.getWindow().getDecorView(), what);
		}
		for (Screen screen = screens.peek(); screen != null && target == null; screen = screen.tab) {
			target = find(screen.top().getWindow().getDecorView(), what);
			if (target == null) {
				target = find(screen.controller.get().getWindow().getDecorView(), what);
			}
		}
		System.out.println("== " + (typed == null ? "tap " + what + (row < 0 ? "" : ":" + row) : "type " + typed + " into " + what)
				+ (target == null ? ": not on this screen" : ""));
		if (typed != null && target instanceof TextView) {
			((TextView) target).setText(typed);
			return;
		}
		if (row >= 0 && target instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) target;
			// Uses the on-screen child when the row is visible, else a fresh view from the
			// adapter; for example, first visible 5 and row 7 give child 2.
			View shown = list.getChildAt(row - list.getFirstVisiblePosition());
			list.performItemClick(shown != null ? shown : list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
			return;
		}
		// Climbs from the match to the first ancestor that is a list row, clickable or a
		// CompoundButton, because a text match often lands on a label inside the tappable view.
		while (target != null) {
			if (target.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) target.getParent();
				int position = list.getPositionForView(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
				return;
			}
			if (target.isClickable() || target instanceof CompoundButton) {
				target.performClick();
				return;
			}
			target = target.getParent() instanceof View ? (View) target.getParent() : null;
		}
	}

	private static View find(View view, String what) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Depth first, returning the first view whose id name or exact text matches.
		if (what.equals(idName(view))
				|| (view instanceof TextView && what.contentEquals(((TextView) view).getText()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), what);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
