/*
 * Pays one order in a WebView on the mobile payment page. The "scenicOrder" extra supplies the
 * order id, and the finish button opens the payment result screen for that id and closes this one.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvetor.ego.common.AppConfig;
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.view.R;

/**
 * 手机wap支付：在网页中支付订单，完成后查看订单支付状态
 */
public class SCE_WebPayActivity extends Activity {

	private ScenicOrder scenicOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_web_pay);
		scenicOrder = (ScenicOrder) getIntent().getSerializableExtra("scenicOrder");
		WebView webView = (WebView) findViewById(R.id.webView);
		// Setting a WebViewClient keeps page navigation inside this WebView instead of handing
		// links to a browser.
		webView.setWebViewClient(new WebViewClient());
		// The order id is appended straight after WAP_PAY, so that prefix must already end where a
		// query parameter can follow.
		webView.loadUrl(AppConfig.WAP_PAY + "orderId=" + scenicOrder.getId());
		findViewById(R.id.order_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderId", scenicOrder.getId());
				intent.setClass(SCE_WebPayActivity.this, SCE_FinishWebPayActivity.class);
				startActivity(intent);
				// This screen is closed so that Back from the result screen does not return to the
				// payment page.
				finish();
			}
		});
	}
}
