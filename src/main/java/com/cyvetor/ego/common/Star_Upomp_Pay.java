/*
 * Hands a payment message to the UnionPay plugin. The message text is packed as bytes under "xml",
 * together with a command naming the pay plugin and the test flag set to false. PluginLink then
 * opens the plugin for this app's package.
 */
package com.cyvetor.ego.common;

import android.app.Activity;
import android.os.Bundle;

import com.unionpay.upomp.lthj.util.PluginLink;

/**
 * 银联手机支付：把服务器生成的交易报文交给银联支付插件
 */
public class Star_Upomp_Pay {

	public void start_upomp_pay(Activity thisActivity, String LanchPay) {
		Bundle mbundle = new Bundle();
		// getBytes uses the platform's default charset.
		mbundle.putByteArray("xml", LanchPay.getBytes());
		mbundle.putString("action_cmd", "cmd_pay_plugin");
		mbundle.putBoolean("test", false);
		PluginLink.invokePlugin(thisActivity, thisActivity.getPackageName(), mbundle);
	}
}
