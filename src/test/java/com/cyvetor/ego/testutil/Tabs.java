/*
 * Tab helpers. currentIntent reads the content intent of the shown tab from the TabHost shadow.
 * open builds the activity that intent names and makes the host its parent before setup, so the
 * tab's onCreate already sees getParent().
 */
package com.cyvetor.ego.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric's TabHost only records its tabs; this starts the activity of a tab inside its
 * TabActivity as Android's LocalActivityManager would: with the host as its parent (getParent()).
 */
public final class Tabs {
	private Tabs() {
	}

	/** The intent of the tab that the host shows now. */
	public static Intent currentIntent(TabActivity host) {
		TabHost.TabSpec spec = shadowOf(host.getTabHost()).getCurrentTabSpec();
		// Null when the host has no current tab.
		return spec == null ? null : shadowOf(spec).getContentAsIntent();
	}

	/** Starts (create, start, resume) the activity of the tab the host shows now. */
	public static ActivityController<? extends Activity> openCurrent(TabActivity host) {
		return open(host, currentIntent(host));
	}

	/** Switches the host to the tab of that tag and starts its activity. */
	public static ActivityController<? extends Activity> open(TabActivity host, String tag) {
		host.getTabHost().setCurrentTabByTag(tag);
		return openCurrent(host);
	}

	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> open(Activity host, Intent intent) {
		Class<? extends Activity> type;
		try {
			// The class comes from the intent's component name; a name with no class behind it
			// fails the test.
			type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		// The parent is set before setup(), because onCreate runs inside setup.
		shadowOf(controller.get()).setParent(host);
		return controller.setup();
	}
}
