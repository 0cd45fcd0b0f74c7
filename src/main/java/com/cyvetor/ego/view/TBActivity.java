/*
 * Displays the web page at GlobalStatic.tburl in a WebView, drawing load progress on a custom
 * MyProgress bar that hides at 100. Load errors show a short toast with the error description, and
 * the Back key walks the WebView history before closing the activity.
 */
package com.cyvetor.ego.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cyvetor.ego.model.GlobalStatic;

/** 网页浏览页面 */
public class TBActivity extends Activity {

	WebView wv;
	private MyProgress myProgress = null;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 请注意将该语句写在 setContentView() 之前。
		// 允许使用进度条显示 WebView 的加载进度
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 告知框架我们打算使用进度条
		setProgressBarVisibility(true);

		setContentView(R.layout.sce_tbactivity);
		myProgress = (MyProgress) findViewById(R.id.pgsBar);
		wv = (WebView) findViewById(R.id.wv);
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// 自定义进度条
				myProgress.setVisibility(View.VISIBLE);
				int i;
				// Steps the bar from 0 up to the reported value, leaving it at progress.
				for (i = 0; i < progress + 1; i++) {
					myProgress.setProgress(i);
				}
				// Hidden only at 100; the next progress callback makes it visible again.
				if (progress == 100) {
					myProgress.setVisibility(View.GONE);
				}
			}
		});
		wv.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(TBActivity.this, "Sorry!" + description,
						Toast.LENGTH_SHORT).show();
			}
		});
		wv.loadUrl(GlobalStatic.tburl);
	}

	// 设置回退
	// 覆盖 Activity 类的 onKeyDown(int keyCoder,KeyEvent event) 方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no history falls through to the default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) { // 表示按返回键
			wv.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

}
