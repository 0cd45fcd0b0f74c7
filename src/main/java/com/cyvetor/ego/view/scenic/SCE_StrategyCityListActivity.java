/*
 * Lets the user pick a city that has guides and returns the choice to the calling activity as a
 * result. With a network, onCreate fetches the city list from the server on an
 * UpdateStrategyCityListThread; without one, it reads the local ScenicBiz store. Either source
 * ends in message 1 on myHandler, which fills the list and then dismisses the loading dialog.
 * Unlike the other scenic screens, this class extends Activity directly. It manages its own
 * ProgressDialog through the SHOW_DIALOG, DISS_MISS_DIALOG and NO_NETWORK codes.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.adapter.CityListAdapter;
import com.cyvetor.ego.common.CityDataReadyInterface;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.CityData;
import com.cyvetor.ego.service.UpdateStrategyCityListThread;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.util.List;

public class SCE_StrategyCityListActivity extends Activity implements CityDataReadyInterface{
	private ListView cityListView;
	Intent previousIntent;
	List<CityData> cityData;
	protected ProgressDialog progressDialog;
	/**
	 * Message codes for myHandler, alongside code 1, which carries the city list.
	 */
	public final int SHOW_DIALOG = 3;
	public final int DISS_MISS_DIALOG = 4;
	public final int NO_NETWORK = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Posting SHOW_DIALOG before progressDialog exists works because the handler runs only
		// after onCreate returns, by which time the dialog has been created.
		myHandler.sendEmptyMessage(SHOW_DIALOG);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		
		setContentView(R.layout.sce_city_list);
		cityListView = (ListView)findViewById(R.id.city_listview);
		cityListView.setOnItemClickListener(onCityItemClick);
		try {
			if (CommonUtil.checkNetwork(this)) {
					//从服务器下载数据
				String url = "http://api.travelguide.example/getStrategyCity.do?createDate=2000-01-01";
				Thread thread = new UpdateStrategyCityListThread(this, this, url);
				thread.start();					
			} else {
				//从本地获取
				ScenicBiz biz = new ScenicBiz(this);
				cityData = biz.getStrategyCityList();
				// A missing or empty local list posts NO_NETWORK and finishes the screen, so the
				// toast appears as the screen closes.
				if(cityData != null && !cityData.isEmpty()) {
					Message msg = Message.obtain(myHandler, 1, cityData);
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(NO_NETWORK);
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private AdapterView.OnItemClickListener onCityItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CityData cd = (CityData) parent.getAdapter().getItem(position);
			if(cd != null) {
				String cityId = cd.getCityId();
				String cityName = cd.getCityName();
				Intent intent = new Intent();
				// The intent only carries the result: the class set on it is not started here, and
				// the caller receives cityId and cityName through onActivityResult.
				intent.setClass(SCE_StrategyCityListActivity.this, SCE_MainCityGuideActivity.class);
				Bundle bd = new Bundle();
				bd.putString("cityId", cityId);
				bd.putString("cityName", cityName);
				intent.putExtras(bd);
				setResult(Activity.RESULT_OK,intent);
				finish();
				finish();
			}
		}
	};
	
	/**
	 * 通过Handler将数据展现到界面上
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			List<CityData> cityName;
			switch (msg.what) {
			case 1:
				cityName = (List<CityData>) msg.obj;
				CityListAdapter cityAdapter = new CityListAdapter(SCE_StrategyCityListActivity.this);
				cityAdapter.setData(cityName);
				cityAdapter.notifyDataSetChanged();
				cityListView.setAdapter(cityAdapter);
				// Dismissal goes through a DISS_MISS_DIALOG message, which the main thread handles
				// after this message returns.
				myHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				break;
			case SHOW_DIALOG:
				progressDialog.setMessage("正在加载数据...请稍后..");
				progressDialog.show();
				break;
			case DISS_MISS_DIALOG:
				progressDialog.dismiss();
				break;
			case NO_NETWORK:
				Toast.makeText(SCE_StrategyCityListActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			default:
			}
			super.handleMessage(msg);
		}
	};

	public void nofifyWhenCityDataReady(List<CityData> data) {
		// Null data while StartEgo.mIsNetworkAvailable is false shows the no-network toast and
		// closes the screen. Any other data, null included, is posted as message 1.
		if (data == null && !StartEgo.mIsNetworkAvailable) {
			myHandler.sendEmptyMessage(NO_NETWORK);
			finish();
		} else {
			Message msg = Message.obtain(myHandler, 1, data);
			myHandler.sendMessage(msg);
		}
	}

}
