/*
 * Screen that lists two fixed apps, each with an icon and a name, through MoreApplicatinoAdapter.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.cyvetor.ego.adapter.scenic.MoreApplicatinoAdapter;
import com.cyvetor.ego.view.R;

/**
 * 更多应用：列出本产品的两个应用(图标、名称、介绍)
 */
public class SCE_MoreApplicationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_more_application_view);
		// icons and names are matched by index, so both arrays must keep the same length and
		// order.
		Integer[] icons = { R.drawable.application3, R.drawable.application4 };
		String[] names = { "旅游景点", "旅游攻略" };
		ListView appListView = (ListView) findViewById(R.id.myListView);
		appListView.setAdapter(new MoreApplicatinoAdapter(this, icons, names));
	}
}
