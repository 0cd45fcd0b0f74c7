/*
 * Hosts two tabs, each an embedded activity: the download list and the in-progress list. A radio
 * group drives the tabs. Each check swaps the two buttons' background drawables and switches the
 * tab by tag. The tab host is kept in a public static field, so other classes can reach it once
 * onCreate has run.
 */
package com.cyvetor.ego.view.scenic;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.cyvetor.ego.view.R;

/**
 * 主下载界面
 */
public class SCE_MainDownloadActivity extends TabActivity {
	public static final String TAB_DOWNLOAD = "tabDownload";
	public static final String TAB_DOWNLOADING = "tabDownloading";

	/**
	 * Reassigned in every onCreate, so it refers to the host of the most recently created
	 * instance.
	 */
	public static TabHost tabHost;
	private RadioButton radioDownloadScenic;
	private RadioButton radioDownloadingScenic;
	private RadioGroup scenicGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_main_download_tab);
		scenicGroup = (RadioGroup) findViewById(R.id.all_scenic_group);
		radioDownloadScenic = (RadioButton) findViewById(R.id.radio_download);
		radioDownloadingScenic = (RadioButton) findViewById(R.id.radio_downloading);

		Button back_to_scenic_list = (Button) findViewById(R.id.back_scenic_list);
		back_to_scenic_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SCE_MainDownloadActivity.this.finish();
			}
		});

		tabHost = getTabHost();
		// Each tag also serves as the indicator label, and setCurrentTabByTag below depends on
		// these exact tags.
		tabHost.addTab(tabHost
				.newTabSpec(TAB_DOWNLOAD)
				.setIndicator(TAB_DOWNLOAD)
				.setContent(
						new Intent(SCE_MainDownloadActivity.this,
								SCE_SceneryDownloadListActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(TAB_DOWNLOADING)
				.setIndicator(TAB_DOWNLOADING)
				.setContent(
						new Intent(SCE_MainDownloadActivity.this,
								SCE_SceneryDownListActivity.class)));
		scenicGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_download:
							// The background swap is the only visual sign of selection: the chosen
							// button gets its select drawable and the other gets its plain one.
							radioDownloadScenic.setChecked(true);
							radioDownloadScenic
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.my_download_select));
							radioDownloadingScenic
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.my_downloading));
							tabHost.setCurrentTabByTag(TAB_DOWNLOAD);
							break;
						case R.id.radio_downloading:
							radioDownloadingScenic.setChecked(true);
							radioDownloadScenic
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.my_download));
							radioDownloadingScenic
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.my_downloading_select));
							tabHost.setCurrentTabByTag(TAB_DOWNLOADING);
							break;
						}
					}
				});
	}
}
