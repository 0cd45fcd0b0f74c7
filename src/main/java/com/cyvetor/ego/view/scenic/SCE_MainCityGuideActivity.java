/*
 * Lets the user pick a city and opens SCE_CityGuideActivity with its cityId and cityName extras. A
 * grid of nine fixed positions maps each tap to a hard-coded id and name pair. The more-cities
 * button opens a city list for a result and forwards the returned pair to the same guide screen.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.cyvetor.ego.adapter.StrageryImageAdapter;
import com.cyvetor.ego.adapter.scenic.CityGuideListAdapter;
import com.cyvetor.ego.view.R;

public class SCE_MainCityGuideActivity extends SCE_BaseScenicActivity {
	private Button backButton;
	private Button more_city;
	private String cityId = "1";// 默认城市id是北京
	private String cityName = "北京";
	private CityGuideListAdapter adapter;

	private GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_main_city_guide);
		initView();
	}

	private void initView() {
		more_city = (Button) this.findViewById(R.id.more_city);
		more_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(SCE_MainCityGuideActivity.this,
						SCE_StrategyCityListActivity.class);
				// Request code 1 is never checked in onActivityResult, which reacts to the result
				// code alone.
				SCE_MainCityGuideActivity.this.startActivityForResult(intent, 1);
			}
		});
		backButton = (Button) findViewById(R.id.back_scenic_list);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions outside 0 to 8 match no case, so the fields keep their previous values
				// and that pair is sent. Before any grid tap, those values are the Beijing
				// defaults.
				switch (position) {
				case 0:
					cityId = "1";
					cityName = "北京";
					break;
				case 1:
					cityId = "31";
					cityName = "桂林";
					break;
				case 2:
					cityId = "36";
					cityName = "三亚";
					break;				
				case 3:
					cityId = "159";
					cityName = "丽江";
					break;
				case 4:
					cityId = "366";
					cityName = "九寨沟";
					break;
				case 5:
					cityId = "226";
					cityName = "黄山";
					break;
				case 6:
					cityId = "209";
					cityName = "张家界";
					break;
				case 7:
					cityId = "8";
					cityName = "西安";
					break;
				case 8:
					cityId = "122";
					cityName = "苏州";
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("cityId", cityId);
				intent.putExtra("cityName", cityName);
				intent.setClass(SCE_MainCityGuideActivity.this,
						SCE_CityGuideActivity.class);
				startActivity(intent);
			}
		});
		
		gridView.setAdapter(new StrageryImageAdapter(this));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK forwards the choice; any other result returns here with nothing started.
		// The local cityId and cityName hide the fields, so a pick from the list leaves the grid's
		// remembered choice unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK: {
			Bundle resultbundle = data.getExtras();
			String cityId = resultbundle.getString("cityId");
			String cityName = resultbundle.getString("cityName");
			Intent intent = new Intent();
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			intent.setClass(SCE_MainCityGuideActivity.this,
					SCE_CityGuideActivity.class);
			startActivity(intent);
			break;
		}
		}
	}
}
