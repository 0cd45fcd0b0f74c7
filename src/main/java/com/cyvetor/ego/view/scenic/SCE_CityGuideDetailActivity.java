/*
 * Shows one CityGuide, passed as the "cityGuide" extra, by loading its content URL in a
 * JavaScript-enabled WebView with its name as the title. The WebViewClient keeps navigation inside
 * the view and hands tel: links to the phone app. Page start and finish show and hide the progress
 * bar, and the chrome client feeds it load progress in between.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvetor.ego.model.CityGuide;
import com.cyvetor.ego.view.R;

public class SCE_CityGuideDetailActivity extends SCE_BaseScenicActivity{
	
	private WebView webView;
	private ProgressBar progressBar;
	private Button backButton;
	private TextView strategy_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_city_guide_detail);
		initView();
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		
		// Not null-checked: the extra must be present, because its fields are read straight away
		// below.
		CityGuide cityGuide = (CityGuide) getIntent().getSerializableExtra("cityGuide");
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		strategy_title = (TextView)findViewById(R.id.strategy_title);
		strategy_title.setText(cityGuide.getContent_name());
		
		backButton = (Button) findViewById(R.id.back_scenic_list);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
        webView = (WebView) findViewById(R.id.web_city_guide_detail);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "tel:" anywhere, not only as its scheme, goes to ACTION_CALL;
                // everything else loads in this view. Returning true marks the URL as handled in
                // both cases.
                if(url.indexOf("tel:") < 0){
                    view.loadUrl(url);
                }else {
                    // ACTION_CALL dials immediately rather than opening the dialer, and needs the
                    // CALL_PHONE permission.
                    Intent callIntent =new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(url));
                    startActivity(callIntent);
                }
                return true;
            }

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
        });
        webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100, matching the bar's default maximum.
				progressBar.setProgress(newProgress);
			}
        });
        webView.loadUrl(cityGuide.getContent_url());
        
	}
}
