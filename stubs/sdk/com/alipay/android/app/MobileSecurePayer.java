// Stand-in for Alipay's secure-pay client (the separate "com.alipay.android.app" app whose pay
// service the merchant app hands the order text to), a billing service that is not rebuilt. It
// moves no money and makes no key: it keeps the order text it was handed and answers, on the
// caller's handler, with the client's result string for that order marked unpaid (resultStatus
// 6001).
package com.alipay.android.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class MobileSecurePayer {
	/** The order text of each hand-over, in order. */
	public static final List<String> orders = new ArrayList<String>();

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		synchronized (orders) {
			orders.add(orderInfo);
		}
		String result = "resultStatus={6001};memo={支付未完成};result={" + orderInfo + "}";
		callback.sendMessage(Message.obtain(callback, what, result));
		return true;
	}
}
