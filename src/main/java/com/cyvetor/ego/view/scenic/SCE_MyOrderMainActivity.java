/*
 * Tab screen with two tabs, scenic orders and group-buy orders. Each tab starts its list activity
 * without extras. There is no setContentView call; TabActivity's getTabHost supplies a default tab
 * layout.
 */
package com.cyvetor.ego.view.scenic;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * 我的订单：景点订单、团购订单
 */
public class SCE_MyOrderMainActivity extends TabActivity {
	public static final String TAB_SCENIC_ORDER = "tabScenicOrder";
	public static final String TAB_GROUP_ORDER = "tabGroupOrder";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(TAB_SCENIC_ORDER).setIndicator("景点订单")
				.setContent(new Intent(this, SCE_ScenicOrderListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_GROUP_ORDER).setIndicator("团购订单")
				.setContent(new Intent(this, SCE_GroupOrderListActivity.class)));
	}
}
