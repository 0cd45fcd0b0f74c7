/*
 * Lists the scenic spots of the city held in GlobalStatic.scenicCityId. Each onResume compares
 * that global id with the cached cityId. When they differ, it shows a dialog, drops the list
 * footer and starts UpdateOrderCountThread and UpdateFreeScenicThread. The second thread reports
 * through nofifyWhenFreeScenicDataReady, which posts message 1 to myHandler to rebuild the
 * adapter, re-add the footer and dismiss the dialog. The progress dialog is owned here, and
 * showHandler drives it by message code. Tapping a spot opens the order screen or the detail
 * screen, depending on its prices.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.adapter.scenic.FreeScenicListAdapter;
import com.cyvetor.ego.common.EgoProgressDialog;
import com.cyvetor.ego.common.FreeScenicDataReadyInterface;
import com.cyvetor.ego.common.Util;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.UpdateFreeScenicThread;
import com.cyvetor.ego.service.UpdateOrderCountThread;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.util.List;

/**
 * 用户的“我的城市”选择的城市有门票预定的景区列表和免费景区景点列表 即：旅游卡界面
 */
public class SCE_TravelCardActivity extends SCE_BaseScenicActivity implements
		FreeScenicDataReadyInterface {

	private TextView cityTitle; // 城市名称，onActivityResult赋值
	private Button moreCityButton;
	private ListView scenicListView;
	/**
	 * Starts at 0, so the first onResume loads a list unless the global city id is also 0.
	 */
	private int cityId;// 切换城市时，用于监听是否更改城市
	private String cityName;
	/**
	 * Re-added after every load and removed before each reload, so the list never holds two
	 * copies; tapping it scrolls back to the first row.
	 */
	public LinearLayout list_footer;// 返回列表顶部
	private LinearLayout scenicLinearLayout;//门票预定or免费景点 布局

	/**
	 * SHOW_DIALOG 3, TIME_OUT 6 and DISS_MISS_DIALOG 4 share showHandler's switch and must stay
	 * distinct.
	 */
	protected final int SHOW_DIALOG = 3;
	protected final int TIME_OUT = 6;

	// 点击景点列表，进入详情页
	private AdapterView.OnItemClickListener onScenicItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
			ScenicData scenicData = (ScenicData) ((Adapter) parent.getAdapter()).getItem(position);
			if (scenicData != null) {
				// Both price strings must be non-null and non-empty to take the order branch; for
				// example, price "60" with an e price of "" goes to the detail screen.
				if(scenicData.getScenery_price()!=null && !"".equals(scenicData.getScenery_price()) && scenicData.getScenery_e_price()!=null && !"".equals(scenicData.getScenery_e_price())){
					//如果门票价格和e价格都不为空，进入门票预定界面
					showProgressDialog(SCE_TravelCardActivity.this.getApplicationContext().getResources().getString(R.string.loading));
					Intent intent = new Intent();
					intent.putExtra("scenicData", scenicData);
					intent.setClass(SCE_TravelCardActivity.this,SCE_MainOrderActivity.class);
					startActivity(intent);
					mySuperHandler.sendEmptyMessage(SCE_TravelCardActivity.DISS_MISS_DIALOG);
				}else{
					//否则直接进入景点详情页，方便客户浏览景点信息
					showProgressDialog(SCE_TravelCardActivity.this.getApplicationContext().getResources().getString(R.string.loading));
					Intent intent = new Intent();
					intent.putExtra("scenicData", scenicData);
					intent.setClass(SCE_TravelCardActivity.this,SCE_TabChildrenDetailScenicActivity.class);
					// Uses request code 1, but onActivityResult switches only on the result code.
					startActivityForResult(intent, 1);
					showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_mycity_layout);
		// Built on getParent(), so this activity must run embedded in a parent activity.
		progressDialog = new EgoProgressDialog(getParent()).createDialog();
		progressDialog.setCancelable(true);
		scenicListView = (ListView) findViewById(R.id.my_city_scenic_listview);
		scenicLinearLayout=(LinearLayout) findViewById(R.id.layout_scenic_list);
		scenicListView.setOnItemClickListener(onScenicItemClick);
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sce_return_top_scenic_list, null);
		list_footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scenicListView.setSelection(0);
			}
		});
	}

	// 统计程序暂停时，统计方法调用
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so the analytics session is measured per
		// visible period.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (cityId != GlobalStatic.scenicCityId) {// 用户选择了其他城市，刷新界面
			showHandler.sendEmptyMessage(SHOW_DIALOG);
			// Removed here because case 1 of myHandler adds the footer again after the reload.
			scenicListView.removeFooterView(list_footer);
			// Updated before the threads start, so a second resume during loading does not start
			// another load.
			cityId = GlobalStatic.scenicCityId;
			cityName = GlobalStatic.cityname;
			try {
				//更新订购人数，并获取景区列表
				new UpdateOrderCountThread(String.valueOf(cityId),this).start();
				new UpdateFreeScenicThread(String.valueOf(cityId), this, this).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and it needs a non-null data intent carrying "cityId" and
		// "cityName".
		switch (resultCode) {
		case RESULT_OK:
			showHandler.sendEmptyMessage(SHOW_DIALOG);
			Bundle bundle = data.getExtras();
			String cityId = bundle.getString("cityId");
			String cityName = bundle.getString("cityName");
			// Strips one trailing "市", so "X市" becomes "X".
			if (cityName.endsWith("市")) {
				cityName = cityName.substring(0, cityName.length() - 1);
			}
			// A null id leaves the global city unchanged, and a non-numeric one throws
			// NumberFormatException.
			if (cityId != null) {
				// Changing the global id triggers the reload in onResume, which Android calls
				// after onActivityResult returns.
				GlobalStatic.scenicCityId = Integer.parseInt(cityId);
			}
			GlobalStatic.cityname = cityName;
			cityTitle.setText(cityName);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the shared flag when this screen ends.
		StartEgo.isfree = false;
		super.onDestroy();
	}

	@Override
	public void nofifyWhenFreeScenicDataReady(List<ScenicData> data) {
		// With no data and no network, the dialog is closed and the no-network toast is queued.
		if (data == null && !StartEgo.mIsNetworkAvailable) {
			showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
			myHandler.sendEmptyMessage(2);
		}
		Message msg = Message.obtain(myHandler, 1, data);
		myHandler.sendMessage(msg);

	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//刷新景区视景列表
			case 1:
				List<ScenicData> listScenic = (List<ScenicData>)msg.obj;
				// The footer is added before setAdapter, the order that older ListView versions
				// require for footers.
				scenicListView.addFooterView(list_footer);
				FreeScenicListAdapter scenicListAdapter = new FreeScenicListAdapter(SCE_TravelCardActivity.this, listScenic, scenicListView);
				scenicListAdapter.notifyDataSetChanged();
				scenicListView.setAdapter(scenicListAdapter);
				// With zero rows, the footer is hidden, the background turns white and a toast
				// appears; otherwise the footer shows on black.
				if(scenicListAdapter.getCount()==0){
					list_footer.setVisibility(View.INVISIBLE);
					scenicLinearLayout.setBackgroundResource(R.color.white);
					Toast.makeText(SCE_TravelCardActivity.this, "暂无优惠景点！", Toast.LENGTH_SHORT).show();
				}else{
					list_footer.setVisibility(View.VISIBLE);
					scenicLinearLayout.setBackgroundResource(R.color.black);
				}
				// Dismisses the dialog that onResume or onActivityResult opened through
				// SHOW_DIALOG.
				showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				break;
			case 2:
				Toast.makeText(SCE_TravelCardActivity.this,R.string.no_network, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected EgoProgressDialog progressDialog;

	@Override
	public void showProgressDialog(String msg) {
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	@Override
	public void dismissDialog() {
		// Dismisses only when showing, so extra dismiss messages are harmless.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean isShowing() {
		return progressDialog.isShowing();
	}

	Handler showHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				// Shows the text from Util.getAlertInfo() instead of a fixed loading string.
				showProgressDialog(Util.getAlertInfo());
				break;
			case DISS_MISS_DIALOG:
				dismissDialog();
				break;
			// Has the same effect as DISS_MISS_DIALOG: the dialog closes only if it is showing.
			case TIME_OUT:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			}
		};
	};
	/**
	 * Public because both showHandler here and the base class's mySuperHandler receive this code.
	 */
	public static final int DISS_MISS_DIALOG = 4;

}
