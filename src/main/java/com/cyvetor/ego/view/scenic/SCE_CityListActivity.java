/*
 * Shows the cities of the province named in the launching intent and hands the tapped city back to
 * the caller as an activity result. onCreate reads provinceId and provinceName and asks CityBiz
 * for the cities, passing this activity as the callback. The list arrives in
 * nofifyWhenCityDataReady, which forwards it to myHandler with code 1; the handler installs a
 * CityListAdapter and then hides the progress dialog. Showing and hiding that dialog always goes
 * through myHandler with the SHOW_DIALOG and DISS_MISS_DIALOG codes.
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.adapter.CityListAdapter;
import com.cyvetor.ego.common.CityDataReadyInterface;
import com.cyvetor.ego.db.scenic.CityBiz;
import com.cyvetor.ego.model.CityData;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.util.List;

/**
 * 城市列表页面
 * 
 */
public class SCE_CityListActivity extends Activity  implements CityDataReadyInterface{
	
	private ListView cityListView;
	Intent previousIntent;
	protected ProgressDialog progressDialog;
	
	
	/**
	 * These codes sit beside the data-ready code 1 in myHandler, so they must stay different from
	 * 1 and from each other.
	 */
	public final int SHOW_DIALOG = 3; // 显示进度条
	public final int DISS_MISS_DIALOG = 4; // 取消进度条显示
	
 
	
	
	/**
	 * 条目点击事件
	 */
	private AdapterView.OnItemClickListener onCityItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The item comes from the CityListAdapter that myHandler installed; a null item makes
			// the tap do nothing.
			CityData cityData = (CityData) ((Adapter) arg0.getAdapter())
					.getItem(position);
			
			if(cityData != null){
				String cityId =  (String) cityData.getCityId() ;
				String cityName = (String) cityData.getCityName();
				Intent intent = new Intent();
				intent.setClass(SCE_CityListActivity.this, SCE_CurrentlyCityActivity.class);
				Bundle b = new Bundle();
				b.putString("cityId", cityId);
				b.putString("cityName", cityName);
				intent.putExtras(b);
				// The caller receives the city under the keys "cityId" and "cityName" together
				// with RESULT_OK.
				setResult(Activity.RESULT_OK, intent);
				finish();
				
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The message is only queued here and is handled after onCreate returns, by which time
		// progressDialog below has been created.
		myHandler.sendEmptyMessage(SHOW_DIALOG);
		
		progressDialog = new ProgressDialog(SCE_CityListActivity.this);
		progressDialog.setCancelable(true);

		// The intent must carry extras; getExtras returns null when it has none, and the next line
		// would then throw.
		Bundle bundle = getIntent().getExtras();
		String provinceId = bundle.getString("provinceId");
		String provinceName = bundle.getString("provinceName");

		setContentView(R.layout.sce_city_list);
		final TextView provinceTitle = (TextView) findViewById(R.id.title_name);
		provinceTitle.setText(provinceName);
		cityListView = (ListView) findViewById(R.id.city_listview);
		cityListView.setOnItemClickListener(onCityItemClick);
		try {
			
			CityBiz cb = new CityBiz(this);
			CityData cityData = new CityData();
			cityData.setProvinceId(provinceId);
			// The city list comes back later through nofifyWhenCityDataReady rather than as a
			// return value.
			cb.getCityByProvinceId(cityData,this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		//umeng
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		//umeng
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void nofifyWhenCityDataReady(List<CityData> data) {
		// The screen closes only when the list is null and there is no network; any other result,
		// null included, goes to the handler.
		if(data==null && !StartEgo.mIsNetworkAvailable){
			myHandler.sendEmptyMessage(DISS_MISS_DIALOG);
			Toast.makeText(SCE_CityListActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Message msg = Message.obtain(myHandler, 1, data);
			myHandler.sendMessage(msg);
		}
		
	}

	/**
	 * The handler is built during field initialisation with no explicit looper, so it handles
	 * messages on the thread that creates the activity, where views may be changed.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			List<CityData> cityData;
			switch (msg.what) {
			case 1:
				cityData = (List<CityData>) msg.obj;
				CityListAdapter cityAdapter = new CityListAdapter(SCE_CityListActivity.this);
				cityAdapter.setData(cityData);
				cityAdapter.notifyDataSetChanged();
				cityListView.setAdapter(cityAdapter);
				// Dismissal is queued as its own message, so it runs after the adapter has been
				// set.
				myHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				break;
			case SHOW_DIALOG:
				progressDialog.setMessage("正在加载数据...请稍后..");
				progressDialog.show();
				break;
			case DISS_MISS_DIALOG:
				progressDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
}
