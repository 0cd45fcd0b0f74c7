// Stand-in for the UnionPay mobile payment plugin (UPOMP "lthj"), a billing service that is not
// rebuilt: on a phone PluginLink.invokePlugin opens the plugin's own pay screens with the
// transaction XML the merchant server made. This stand-in opens nothing and moves no money: it
// keeps what it was handed, and the order stays unpaid.
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PluginLink {
	/** The transaction XML of each hand-over, in order. */
	public static final List<String> requests = new ArrayList<String>();

	/**
	 * activity and packageName go unused; the real call opens pay screens from activity.
	 */
	public static void invokePlugin(Activity activity, String packageName, Bundle bundle) {
		String xml = new String(bundle.getByteArray("xml"), StandardCharsets.UTF_8);
		synchronized (requests) {
			requests.add(xml);
		}
	}
}
