/*
 * Top-level scenic screen with four tabs: recommended spots, all spots (SCE_AllScenicActivity),
 * city guides and downloaded maps. The radio group at the bottom is the real tab bar. Each choice
 * swaps all four button backgrounds so that only the chosen one shows its select drawable, then
 * switches the hidden TabHost by tag. An optional "flag" extra picks the starting tab.
 */
package com.cyvetor.ego.view.scenic;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.cyvetor.ego.view.R;

/**
 * 推荐景区、所有景区、城市攻略、景区地图
 *
 */
public class SCE_AllScenicTabActivity extends TabActivity {

	private RadioGroup scenicGroup;
	private RadioButton radioRecommendScenic;
	private RadioButton radioAllScenic;
	private RadioButton radioCityStrategy;
	private RadioButton radioMyScenicMap;
	
	/**
	 * Set from the "flag" intent extra in onCreate; getStringExtra gives null when the extra is
	 * absent.
	 */
	private String flag = "";
	
	// Tab名
	public final static String TAB_RECOMMEND_SCENIC="tabRecommendScenic";
	/**
	 * These tags name the four tabs, which onCreate adds in the order recommend, all, city
	 * strategy, my map.
	 */
	public final static String TAB_ALL_SCENIC="tabAllScenic";
	public final static String TAB_CITY_STRATEGY="tabCityStrategy";
	public final static String TAB_MY_SCENIC_MAP="tabMyScenicMap";
	
	public static final String CHANGE_TAB="changTab";
	
	/**
	 * Static, so it refers to the host of the most recently created instance.
	 */
	public static TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_main_scenic_tab);
		
		scenicGroup = (RadioGroup) findViewById(R.id.main_scenic_radio);
		radioRecommendScenic = (RadioButton) findViewById(R.id.radio_recommend_scenic);
		radioAllScenic = (RadioButton) findViewById(R.id.radio_all_scenic);
		radioCityStrategy = (RadioButton) findViewById(R.id.radio_city_strategy_scenic);
		radioMyScenicMap = (RadioButton) findViewById(R.id.radio_my_scenic_map);
		
		tabHost = getTabHost();			
		// The first tab added is the one shown when no flag selects another.
		tabHost.addTab(tabHost.newTabSpec(TAB_RECOMMEND_SCENIC).setIndicator(TAB_RECOMMEND_SCENIC)
				.setContent(new Intent(this,SCE_RecommendScenicActivity.class)));
		// This tab's content is itself a TabActivity with its own city picker and three inner
		// tabs.
		tabHost.addTab(tabHost.newTabSpec(TAB_ALL_SCENIC).setIndicator(TAB_ALL_SCENIC)
				.setContent(new Intent(this,SCE_AllScenicActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_CITY_STRATEGY).setIndicator(TAB_CITY_STRATEGY)
				.setContent(new Intent(this, SCE_MainCityGuideActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_MY_SCENIC_MAP).setIndicator(TAB_MY_SCENIC_MAP)
				.setContent(new Intent(this, SCE_MainDownloadActivity.class)));
		
		flag=getIntent().getStringExtra("flag");
		// "1" opens the city-strategy tab and "2" the map tab; null or any other value, e.g. an
		// absent extra, keeps the recommend tab, and no background is changed in that case.
		if("1".equals(flag)){
			// setChecked runs before the listener is registered below, so the listener does not
			// fire; this is why the backgrounds and tab are set by hand in this branch.
			radioCityStrategy.setChecked(true);
			radioRecommendScenic.setBackgroundDrawable(getResources().getDrawable(
			  		R.drawable.btn_recommend_scenic));
			radioAllScenic.setBackgroundDrawable(getResources().getDrawable(
	  				R.drawable.btn_all_scenic));
			radioCityStrategy.setBackgroundDrawable(getResources().getDrawable(
			      	R.drawable.btn_city_strategy_select));
			radioMyScenicMap.setBackgroundDrawable(getResources().getDrawable(
  					R.drawable.btn_my_scenic_map));
			tabHost.setCurrentTabByTag(TAB_CITY_STRATEGY);
		}else if("2".equals(flag)){
			// Same manual setup as the "1" branch, this time with the map button as the selected
			// one.
			radioMyScenicMap.setChecked(true);
			radioRecommendScenic.setBackgroundDrawable(getResources().getDrawable(
			  		R.drawable.btn_recommend_scenic));
			radioAllScenic.setBackgroundDrawable(getResources().getDrawable(
	  				R.drawable.btn_all_scenic));
			radioCityStrategy.setBackgroundDrawable(getResources().getDrawable(
			      	R.drawable.btn_city_strategy));
			radioMyScenicMap.setBackgroundDrawable(getResources().getDrawable(
  					R.drawable.btn_my_scenic_map_select));
			tabHost.setCurrentTabByTag(TAB_MY_SCENIC_MAP);
		}
       	  
       	// Each case gives the chosen button its select drawable, resets the other three to plain,
       	// and switches to the tab with the matching tag.
       	scenicGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_recommend_scenic:
					radioRecommendScenic.setChecked(true);
					radioRecommendScenic.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_recommend_scenic_select));
					radioAllScenic.setBackgroundDrawable(getResources().getDrawable(
			  				R.drawable.btn_all_scenic));
					radioCityStrategy.setBackgroundDrawable(getResources().getDrawable(
					      	R.drawable.btn_city_strategy));
					radioMyScenicMap.setBackgroundDrawable(getResources().getDrawable(
		  					R.drawable.btn_my_scenic_map));
					// The tag must match the one used in addTab, or the host does not switch.
					tabHost.setCurrentTabByTag(TAB_RECOMMEND_SCENIC);
				  	 
					break;
				case R.id.radio_all_scenic:
					radioAllScenic.setChecked(true);
					radioRecommendScenic.setBackgroundDrawable(getResources().getDrawable(
					  		R.drawable.btn_recommend_scenic));
					radioAllScenic.setBackgroundDrawable(getResources().getDrawable(
			  				R.drawable.btn_all_scenic_select));
					radioCityStrategy.setBackgroundDrawable(getResources().getDrawable(
					      	R.drawable.btn_city_strategy));
					radioMyScenicMap.setBackgroundDrawable(getResources().getDrawable(
		  					R.drawable.btn_my_scenic_map));
					// Switching here shows SCE_AllScenicActivity, whose onCreate may open the city
					// picker when no city is saved.
					tabHost.setCurrentTabByTag(TAB_ALL_SCENIC);	  		
					
					break;
				case R.id.radio_city_strategy_scenic:
					radioCityStrategy.setChecked(true);
					radioRecommendScenic.setBackgroundDrawable(getResources().getDrawable(
					  		R.drawable.btn_recommend_scenic));
					radioAllScenic.setBackgroundDrawable(getResources().getDrawable(
			  				R.drawable.btn_all_scenic));
					radioCityStrategy.setBackgroundDrawable(getResources().getDrawable(
					      	R.drawable.btn_city_strategy_select));
					radioMyScenicMap.setBackgroundDrawable(getResources().getDrawable(
		  					R.drawable.btn_my_scenic_map));
					// Same tab that the "1" flag opens at start.
					tabHost.setCurrentTabByTag(TAB_CITY_STRATEGY);	  		
					
					break;
				case R.id.radio_my_scenic_map:
					radioMyScenicMap.setChecked(true);
					radioRecommendScenic.setBackgroundDrawable(getResources().getDrawable(
					  		R.drawable.btn_recommend_scenic));
					radioAllScenic.setBackgroundDrawable(getResources().getDrawable(
			  				R.drawable.btn_all_scenic));
					radioCityStrategy.setBackgroundDrawable(getResources().getDrawable(
					      	R.drawable.btn_city_strategy));
					radioMyScenicMap.setBackgroundDrawable(getResources().getDrawable(
		  					R.drawable.btn_my_scenic_map_select));
					// Same tab that the "2" flag opens at start.
					tabHost.setCurrentTabByTag(TAB_MY_SCENIC_MAP);	  		
				
					break;
				}

			}
		});
	}

}
