/*
 * Hosts three tabs of scenic listings (current city, travel card, map) under a title bar showing
 * the chosen city. The city name is kept in the "CITYNAME_Infos" preferences. When none is saved,
 * onCreate opens SCE_OtherCityActivity, whose result onActivityResult writes into GlobalStatic,
 * the title and the preferences. The radio group switches tabs, swaps button backgrounds and sets
 * StartEgo.isfree, which is true only on the travel-card tab.
 */
package com.cyvetor.ego.view.scenic;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

public class SCE_AllScenicActivity extends TabActivity {

	// Tab名
	public final static String TAB_CURRENTLY = "tabCurrently";
	/**
	 * Each tag is used both as the tab indicator and as the key for setCurrentTabByTag in the
	 * radio listener.
	 */
	public final static String TAB_TRAVELCARD = "tabTravelCard";
	public final static String TAB_MAP = "tabMap";
	/**
	 * Static, so it holds the host of the most recently created instance.
	 */
	public static TabHost tabHost;
	private RadioGroup scenicGroup;
	
	private RadioButton radioAllScenic;
	private RadioButton radioPreferentialScenic;
	private RadioButton radioMapForScenic;
	
	// 城市选择
	private TextView curCity;// 当前城市
	private Button moreCityButton;// 更多城市
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_all_scenic_tab);
		
		scenicGroup = (RadioGroup)findViewById(R.id.all_scenic_group);
		radioAllScenic = (RadioButton)findViewById(R.id.radio_allScenic);
		radioPreferentialScenic = (RadioButton)findViewById(R.id.radio_preferentialScenic);
		radioMapForScenic = (RadioButton)findViewById(R.id.radio_mapForScenic);
		
		Button back_to_scenic_list = (Button)findViewById(R.id.back_scenic_list);
		back_to_scenic_list.setOnClickListener(new View.OnClickListener (){
			@Override
			public void onClick(View v) {
				SCE_AllScenicActivity.this.finish();
			}
		});
		
		// 获取上次选择的城市
		SharedPreferences sp_cityName = getSharedPreferences(
				"CITYNAME_Infos", Context.MODE_PRIVATE);
		// Null means no city was ever saved, so the picker is opened; otherwise the saved name
		// replaces GlobalStatic.cityname before the title is set below.
		String cityName = sp_cityName.getString("CITYNAME", null);
		if(cityName == null){
			Intent intent = new Intent();
			intent.setClass(this, SCE_OtherCityActivity.class);
			startActivityForResult(intent, 0);
		} else{
			GlobalStatic.cityname = cityName;
		}
		
		moreCityButton = (Button)findViewById(R.id.more_city);
		moreCityButton.setOnClickListener(onMoreCityClick);
		curCity = (TextView)findViewById(R.id.title_city_name);
		// When the picker was just started, this shows whatever GlobalStatic.cityname already
		// held; onActivityResult updates the title later.
		curCity.setText(GlobalStatic.cityname);
		
		tabHost = getTabHost();
		// The first tab added is shown by default, so the current-city list appears first.
		tabHost.addTab(tabHost.newTabSpec(TAB_CURRENTLY).setIndicator(TAB_CURRENTLY).setContent( new Intent(this,SCE_CurrentlyCityActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(TAB_TRAVELCARD).setIndicator(TAB_TRAVELCARD).setContent(new Intent(this,SCE_TravelCardActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(TAB_MAP).setIndicator(TAB_MAP).setContent(new Intent(this,SCE_BaiduMapScenicActivity.class)));
        
		// Each case sets StartEgo.isfree, gives the chosen button its selected background, resets
		// the other two, and switches to the matching tab.
		scenicGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_allScenic:
					StartEgo.isfree=false;
					radioAllScenic.setChecked(true);
					radioAllScenic.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.all_scenic_button_select));
					radioPreferentialScenic.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.travel_scenic_button));
					radioMapForScenic.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.map_scenic_button));
					
					tabHost.setCurrentTabByTag(TAB_CURRENTLY);
					break;
				case R.id.radio_preferentialScenic:
					// The travel-card tab is the only case that sets isfree to true.
					StartEgo.isfree=true;
					radioPreferentialScenic.setChecked(true);
					radioAllScenic.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.all_scenic_button));
					radioPreferentialScenic.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.travel_scenic_button_select));
					radioMapForScenic.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.map_scenic_button));
					tabHost.setCurrentTabByTag(TAB_TRAVELCARD);
					break;
				case R.id.radio_mapForScenic:
					StartEgo.isfree=false;
					radioMapForScenic.setChecked(true);
					radioAllScenic.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.all_scenic_button));
					radioPreferentialScenic.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.travel_scenic_button));
					radioMapForScenic.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.map_scenic_button_select));
					tabHost.setCurrentTabByTag(TAB_MAP);
					break;

				default:
					break;
				}

			}
		});
	}

	// 更多城市
	protected View.OnClickListener onMoreCityClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SCE_AllScenicActivity.this, SCE_OtherCityActivity.class);
			// This uses the same request code 0 as the first-launch pick; onActivityResult ignores
			// the request code, so both are handled alike.
			startActivityForResult(intent, 0);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; if the picker is cancelled nothing is saved, and the picker
		// opens again on the next onCreate.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			String cityId = bundle.getString("cityId");
			String cityName = bundle.getString("cityName");
			// A name ending in 市 loses that last character, e.g. 杭州市 becomes 杭州, before it is
			// shown and saved.
			if (cityName.endsWith("市")) {
				cityName = cityName.substring(0, cityName.length() - 1);
			}
			if (cityId !=null) {
				// 添加静态变量 记录城市信息
				GlobalStatic.scenicCityId = Integer.parseInt(cityId);
			}
			GlobalStatic.cityname = cityName;
			curCity.setText(cityName);
			
			// 保存这次选择的城市名
			SharedPreferences sp_cityName = getSharedPreferences(
					"CITYNAME_Infos", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp_cityName.edit();
			// The stripped name is stored, and onCreate reads it back on the next launch.
			edit.putString("CITYNAME", cityName);
			edit.commit();

			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports a "CityScenic" event each time the screen resumes.
		MobclickAgent.onEvent(this, "CityScenic");
	}
}
