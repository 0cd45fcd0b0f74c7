/*
 * Lists the guides for the city named by the Intent's cityId and cityName extras. initView starts
 * UpdateCityGuideListThread with a URL built from cityId and passes this activity as the callback.
 * nofifyWhenOrderDataReady receives the list and posts it to myHandler, which builds a
 * CityGuideListAdapter on the UI thread. Tapping an item opens SCE_CityGuideDetailActivity with
 * that CityGuide.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetor.ego.adapter.scenic.CityGuideListAdapter;
import com.cyvetor.ego.common.CityGuideDataReadyInterface;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.model.CityGuide;
import com.cyvetor.ego.service.UpdateCityGuideListThread;
import com.cyvetor.ego.view.R;

import java.util.List;

public class SCE_CityGuideActivity extends SCE_BaseScenicActivity implements CityGuideDataReadyInterface{

	private ListView listView;
	private CityGuideListAdapter adapter;
	/**
	 * These defaults are replaced in initView by the Intent extras, which give null when the extra
	 * is absent.
	 */
	private String cityId = "1";
	private String cityName = "北京";
	private TextView strategy_title;
	private Button backButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_city_guide);
		initView();
	}
	
	private void initView() {
		backButton = (Button) findViewById(R.id.back_scenic_list);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		cityId = getIntent().getStringExtra("cityId");
		cityName = getIntent().getStringExtra("cityName");
		strategy_title = (TextView)findViewById(R.id.strategy_title);
		strategy_title.setText(cityName);
		
		listView = (ListView)findViewById(R.id.list_city_guide);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The item is taken from the view's adapter, so it is the CityGuide shown at that
				// position.
				CityGuide cityGuide = (CityGuide) ((Adapter)arg0.getAdapter()).getItem(position);
				Intent intent = new Intent();
				intent.putExtra("cityGuide", cityGuide);
				intent.setClass(SCE_CityGuideActivity.this, SCE_CityGuideDetailActivity.class);
				SCE_CityGuideActivity.this.startActivity(intent);
			}			
		});
		
		// With no network the list is never requested and stays empty.
		if(CommonUtil.checkNetwork(this)) {
			
			String url = "http://mobile.tourguide.example/getStrategy.do?id="+cityId+"&strategyType=1&mobileType=0";
			
			new UpdateCityGuideListThread(this, this, url).start();
			
		}else {
			Toast.makeText(SCE_CityGuideActivity.this, "哎呀,您的网络好像有点问题，请重试！", Toast.LENGTH_LONG).show();
		}
		
	}

	/**
	 * Called by the loader thread, hence the handoff through myHandler instead of touching the
	 * ListView here. A null list is still posted; the extra toast appears only when the network is
	 * down.
	 */
	public void nofifyWhenOrderDataReady(List<CityGuide> data) {
		if(data==null) {
			if(!CommonUtil.checkNetwork(this) ) {
				Toast.makeText(SCE_CityGuideActivity.this, "哎呀,您的网络好像有点问题，请重试！", Toast.LENGTH_LONG).show();
			}
		}
		Message msg = Message.obtain(myHandler, 1, data);
		myHandler.sendMessage(msg);
	}
	
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					List<CityGuide> orderList = (List<CityGuide>) msg.obj;
					// A new adapter is built for every result, replacing any earlier one.
					adapter = new CityGuideListAdapter(SCE_CityGuideActivity.this, orderList);
					listView.setAdapter(adapter);					
					break;
			}
			super.handleMessage(msg);
		}
	};
}
