/*
 * Helpers that start activities with Robolectric and act on views the way a user would. Started
 * screens are read back from the application's shadow. open checks that an intent names the
 * expected class, so a wrong screen fails with both names instead of a later cast error. toastOf
 * and loadedList go through Wait, which lets worker threads finish and handles the main looper.
 */
package com.cyvetor.ego.testutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.view.scenic.SCE_IndexActivity;
import com.cyvetor.ego.view.scenic.SCE_TabChildrenDetailScenicActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starting screens and tapping them as a user does, for the tests of the screens. */
public final class Screens {
	private Screens() {
	}

	/** The activity the app asked for last (and not yet taken), or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts (create, start, resume) the screen the intent names, which must be of that type. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails before anything is built, showing the expected and actual class names.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps a button of the home screen and starts the screen it asks for. */
	public static <T extends Activity> T fromHome(int button, Class<T> screen) {
		// A fresh home screen for each call; its button's click records the intent that
		// nextStarted reads back.
		Robolectric.buildActivity(SCE_IndexActivity.class).setup().get().findViewById(button).performClick();
		return open(screen, nextStarted());
	}

	/** A spot's detail, as the lists open it. */
	public static SCE_TabChildrenDetailScenicActivity spotDetail(ScenicData spot) {
		// The spot travels as the serializable extra "scenicData".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCE_TabChildrenDetailScenicActivity.class)
				.putExtra("scenicData", spot);
		return Robolectric.buildActivity(SCE_TabChildrenDetailScenicActivity.class, intent).setup().get();
	}

	/**
	 * Reads a TextView, or a subclass such as EditText, by id; an id that is missing or not a
	 * TextView throws.
	 */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces the whole text at once; no key events fire.
	 */
	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the row at that position. */
	public static void tap(ListView list, int position) {
		// Builds the row view with no recycled view, then passes it with its position and item id,
		// so the list's OnItemClickListener runs at once.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** Taps the button and gives the toast it leads to (the app's threads may show it later). */
	public static String toastOf(View button) throws InterruptedException {
		// Cleared first so a toast from an earlier step does not count; with no toast, waitUntil
		// fails after 30 s.
		ShadowToast.reset();
		button.performClick();
		Wait.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list of that id once its adapter is set, its rows laid out. */
	public static ListView loadedList(Activity screen, int id) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(id);
		Wait.waitUntil(() -> list.getAdapter() != null);
		// Makes the list build its row views, so they can be read as children.
		shadowOf(list).populateItems();
		return list;
	}
}
