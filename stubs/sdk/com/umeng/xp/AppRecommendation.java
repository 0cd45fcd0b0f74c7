// Stand-in for the app-recommendation (ad) service of Umeng's "XP" SDK (the umeng_xp_* resources),
// which no registry serves and which is not rebuilt here. The real service asks the ad network which
// apps to show; this one answers from its own catalogue below, in catalogue order, resolving each
// entry's icon by name among the host app's drawables (as the SDK finds the resources it ships).
package com.umeng.xp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendation {
	/** One recommended app: its name and the resource id of its icon in the host app. */
	public static class App {
		public final String name;
		public final int icon;

		App(String name, int icon) {
			this.name = name;
			this.icon = icon;
		}
	}

	/** The catalogue: app name, then the host drawable that holds its icon. */
	private static final String[][] CATALOGUE = { { "旅游景点", "application3" }, { "旅游攻略", "application4" } };

	public static List<App> getApps(Context context) {
		List<App> apps = new ArrayList<App>();
		for (String[] entry : CATALOGUE) {
			apps.add(new App(entry[0], context.getResources().getIdentifier(entry[1], "drawable", context.getPackageName())));
		}
		return apps;
	}
}
