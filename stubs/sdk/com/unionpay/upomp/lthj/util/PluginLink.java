// Stand-in for the UnionPay mobile payment plugin (UPOMP "lthj"), a billing service that is not
// rebuilt: on a phone PluginLink.invokePlugin opens the plugin's own pay screens with the
// transaction XML the merchant server made. This stand-in opens nothing and moves no money: it
// keeps what it was handed and answers with the plugin's reply for that order, marked unpaid.
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginLink {
	/** The transaction XML of each hand-over, in order. */
	public static final List<String> requests = new ArrayList<String>();
	/** The reply the plugin gave to the last hand-over. */
	public static String lastReply;

	public static void invokePlugin(Activity activity, String packageName, Bundle bundle) {
		String xml = new String(bundle.getByteArray("xml"), StandardCharsets.UTF_8);
		synchronized (requests) {
			requests.add(xml);
		}
		lastReply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Rsp\" version=\"1.0.0\">"
				+ "<merchantId>" + tag(xml, "merchantId") + "</merchantId>"
				+ "<merchantOrderId>" + tag(xml, "merchantOrderId") + "</merchantOrderId>"
				+ "<merchantOrderTime>" + tag(xml, "merchantOrderTime") + "</merchantOrderTime>"
				+ "<respCode>9999</respCode><respDesc>交易未完成</respDesc></upomp>";
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : "";
	}
}
