package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.cyvetor.ego.adapter.scenic.MoreApplicatinoAdapter;
import com.cyvetor.ego.view.R;
import com.umeng.xp.AppRecommendation;

import java.util.List;

/**
 * 更多应用：列出应用推荐服务推荐的应用(图标、名称、介绍)
 */
public class SCE_MoreApplicationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_more_application_view);
		List<AppRecommendation.App> apps = AppRecommendation.getApps(this);
		Integer[] icons = new Integer[apps.size()];
		String[] names = new String[apps.size()];
		for (int i = 0; i < apps.size(); i++) {
			icons[i] = apps.get(i).icon;
			names[i] = apps.get(i).name;
		}
		ListView appListView = (ListView) findViewById(R.id.myListView);
		appListView.setAdapter(new MoreApplicatinoAdapter(this, icons, names));
	}
}
