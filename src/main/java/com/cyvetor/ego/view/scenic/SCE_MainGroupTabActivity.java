/*
 * Tab screen with a single tab, tagged and labelled TAB_GROUP, whose content is
 * SCE_GroupScenicActivity started without extras.
 */
package com.cyvetor.ego.view.scenic;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.cyvetor.ego.view.R;

/**
 * 团购：收费景区群列表
 */
public class SCE_MainGroupTabActivity extends TabActivity {
	public static final String TAB_GROUP = "tabGroup";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_main_group_tab);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(TAB_GROUP).setIndicator(TAB_GROUP)
				.setContent(new Intent(this, SCE_GroupScenicActivity.class)));
	}
}
