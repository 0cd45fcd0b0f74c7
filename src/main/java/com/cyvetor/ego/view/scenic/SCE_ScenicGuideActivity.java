/*
 * Lists the guide categories of one scenic spot and opens the matching screen for a tapped
 * category. initView reads the ScenicData passed as "scenicData" and wires the list clicks. When
 * the network is up, it also starts an UpdateCityGuideListThread for that spot's guide URL. The
 * data comes back through nofifyWhenOrderDataReady, which posts it to myHandler so the adapter is
 * built on the main thread.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvetor.ego.adapter.scenic.CityGuideListAdapter;
import com.cyvetor.ego.common.CityGuideDataReadyInterface;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.model.CityGuide;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.UpdateCityGuideListThread;
import com.cyvetor.ego.view.R;

import java.util.List;

/**
 * 景区攻略类别列表展示类
 * 
 */
public class SCE_ScenicGuideActivity extends SCE_BaseScenicActivity
		implements CityGuideDataReadyInterface {
	private ListView listView;
	private ScenicData scenicData;
	private CityGuideListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_scenic_guide);
		initView();
	}

	private void initView() {
		scenicData = (ScenicData) getIntent().getSerializableExtra("scenicData");
		listView = (ListView) findViewById(R.id.list_city_guide);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CityGuide cityGuide = (CityGuide) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent();
				intent.putExtra("cityGuide", cityGuide);
				// A category named "景区相册" (scenic photo album) opens the photo gallery, and every
				// other name opens the text detail screen; both get the CityGuide as the
				// "cityGuide" extra.
				if ("景区相册".equals(cityGuide.getContent_name())) {
					intent.setClass(SCE_ScenicGuideActivity.this,
							SCE_ScenicPhotoListActivity.class);
				} else {
					intent.setClass(SCE_ScenicGuideActivity.this,
							SCE_CityGuideDetailActivity.class);
				}
				startActivity(intent);
			}
		});
		// Without a network no thread starts and no message arrives, so the list stays empty with
		// no prompt.
		if (CommonUtil.checkNetwork(this)) {
			String url = "http://api.travelguide.example/getStrategy.do?id=" + scenicData.getScenicId()
					+ "&strategyType=2&mobileType=0";
			Thread thread = new UpdateCityGuideListThread(this, this, url);
			thread.start();
		}
	}

	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			List<CityGuide> orderList;
			switch (msg.what) {
			case 1:
				orderList = (List<CityGuide>) msg.obj;
				// A null or empty list leaves the list view unchanged and shows a toast saying the
				// guide is still being prepared.
				if (orderList != null && !orderList.isEmpty()) {
					adapter = new CityGuideListAdapter(
							SCE_ScenicGuideActivity.this, orderList);
					listView.setAdapter(adapter);
				} else
					// 提示
					Toast.makeText(SCE_ScenicGuideActivity.this,
							"亲！该景点攻略正在制作中，请期待...", Toast.LENGTH_LONG)
							.show();
				break;
			default:
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void nofifyWhenOrderDataReady(List<CityGuide> data) {
		// The caller may not be on the main thread, so the network-error toast goes through
		// runOnUiThread. The message is posted even for null data, which then also triggers the
		// handler's empty-list toast.
		if (data == null && !CommonUtil.checkNetwork(this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SCE_ScenicGuideActivity.this, "哎呀,您的网络好像有点问题，请重试！", Toast.LENGTH_LONG)
							.show();
				}
			});
		}
		Message msg = Message.obtain(myHandler, 1, data);
		myHandler.sendMessage(msg);
	}
}
