/*
 * Shows a scenic spot's detail screen as three tabs, each hosting a child activity: the info
 * screen, the ticket order screen and the guide map. All three receive the same ScenicData that
 * arrived under "scenicData". A RadioGroup switches tabs by tag and also sets the shared
 * StartEgo.isfree flag. The flag is true only while the order tab is chosen. The TabHost sits in a
 * static field that is assigned before any tab is added and is read again by the radio listener.
 */
package com.cyvetor.ego.view.scenic;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

/**
 * 类名称：SCE_TabMainDetailScenicActivity
 */
public class SCE_TabMainDetailScenicActivity extends TabActivity {

	private RadioGroup scenicGroup;
	private RadioButton radioScenicInfo;
	private RadioButton radioScenicOrder;
	private RadioButton radioGuideMap;
	private TextView title_city_name;
	/**
	 * Static, so each new instance's onCreate overwrites the host left by an earlier one.
	 */
	public static TabHost tabHost;
	/**
	 * Each tag serves as both the tab spec tag and the indicator label, and setCurrentTabByTag
	 * must use the same constant.
	 */
	public static final String TAB_SCENICORDER = "tabScenicOrder";
	public static final String TAB_SCENICINFO = "tabScenicInfo";
	public static final String TAB_GUIDEMAP = "tabGuideMap";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_detail_scenic_tab);
		scenicGroup = (RadioGroup) this.findViewById(R.id.detail_scenic_group);
		radioScenicInfo = (RadioButton) findViewById(R.id.radio_scenicInfo);
		radioScenicOrder = (RadioButton) findViewById(R.id.radio_bookScenic);
		radioGuideMap = (RadioButton) findViewById(R.id.radio_guideMap);
		title_city_name=(TextView)findViewById(R.id.title_city_name); 
		// Must run before the addTab calls and before the listener can fire, because both go
		// through this static field.
		SCE_TabMainDetailScenicActivity.tabHost = getTabHost();
		// Precondition: the launching intent carries a ScenicData under "scenicData", since its
		// name is read at once with no null check.
		ScenicData scenicData=(ScenicData) getIntent().getSerializableExtra("scenicData");
		title_city_name.setText(scenicData.getScenicName());
		
		Intent sceneicSpotInfo = new Intent();
		sceneicSpotInfo.putExtra("scenicData",scenicData);
		sceneicSpotInfo.setClass(this, SCE_TabChildrenDetailScenicActivity.class);
		// The first tab added becomes the current one, so the info tab shows unless the "bookTab"
		// check below changes it.
		SCE_TabMainDetailScenicActivity.tabHost.addTab(SCE_TabMainDetailScenicActivity.tabHost.newTabSpec(TAB_SCENICINFO).setIndicator(TAB_SCENICINFO).setContent(sceneicSpotInfo));

		Intent sceneicSpotOrder = new Intent();
		sceneicSpotOrder.putExtra("scenicData",scenicData);
		sceneicSpotOrder.setClass(this, SCE_MainOrderActivity.class);
		SCE_TabMainDetailScenicActivity.tabHost.addTab(SCE_TabMainDetailScenicActivity.tabHost.newTabSpec(TAB_SCENICORDER).setIndicator(TAB_SCENICORDER).setContent(sceneicSpotOrder));
		
		Intent guideMap = new Intent();
		guideMap.putExtra("scenicData",scenicData);
		guideMap.setClass(this, SCE_GuideMapActivity.class);
		SCE_TabMainDetailScenicActivity.tabHost.addTab(SCE_TabMainDetailScenicActivity.tabHost.newTabSpec(TAB_GUIDEMAP).setIndicator(TAB_GUIDEMAP).setContent(guideMap));

		// 默认进入门票预订
		String tab=this.getIntent().getStringExtra("tab");
		// Only the exact value "bookTab" opens the order tab; a missing or different extra leaves
		// the info tab showing.
		if("bookTab".equals(tab)){
			SCE_TabMainDetailScenicActivity.tabHost.setCurrentTabByTag(TAB_SCENICORDER);
		}
		scenicGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case pairs a button id with a tab tag and an isfree value, so a new tab
				// needs all three kept in step.
				switch (checkedId) {
				case R.id.radio_scenicInfo:
					StartEgo.isfree = false;
					radioScenicInfo.setChecked(true);
					tabHost.setCurrentTabByTag(TAB_SCENICINFO);
					break;
				case R.id.radio_bookScenic:
					// Only the order tab sets isfree to true; the other two cases clear it.
					StartEgo.isfree = true;
					radioScenicOrder.setChecked(true);
					tabHost.setCurrentTabByTag(TAB_SCENICORDER);
					break;
				case R.id.radio_guideMap:
					StartEgo.isfree = false;
					radioGuideMap.setChecked(true);
					tabHost.setCurrentTabByTag(TAB_GUIDEMAP);
					break;
				}
			}
		});
	}
}
