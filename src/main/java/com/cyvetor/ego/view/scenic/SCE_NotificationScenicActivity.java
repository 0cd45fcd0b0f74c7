/*
 * Shows the discounted scenic spots for the province named in the launching intent, and reloads
 * the list each time the screen resumes. onResume asks UpdateNotificationScenic to load spots for
 * provinceId. This activity, as FreeScenicDataReadyInterface, receives the result in
 * nofifyWhenFreeScenicDataReady, which posts it to myHandler so the adapter is built on the main
 * thread. Tapping a spot opens a detail screen when either price is missing, and the order screen
 * otherwise. The on-screen back button and the hardware back key both go to the index screen. One
 * cancelable progress dialog is shared by these paths and is hidden through a handler message.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.adapter.scenic.FreeScenicListAdapter;
import com.cyvetor.ego.common.EgoProgressDialog;
import com.cyvetor.ego.common.FreeScenicDataReadyInterface;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.UpdateNotificationScenic;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.util.List;

/**
 * 提供用户可见的景点列表
 */
public class SCE_NotificationScenicActivity extends SCE_BaseScenicActivity implements
		FreeScenicDataReadyInterface {
	private Button backButton;
	private ListView scenicListView;
	private LinearLayout scenicLinearLayout;
	protected EgoProgressDialog progressDialog;
	/**
	 * Message codes handled by showHandler; DISS_MISS_DIALOG is public static so other classes can
	 * refer to it.
	 */
	protected final int SHOW_DIALOG = 3;
	protected final int TIME_OUT = 6;
	public static final int DISS_MISS_DIALOG = 4;
	/**
	 * Replaced in onCreate by the "provinceId" extra, which becomes null if the launching intent
	 * lacks it.
	 */
	private String provinceId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "PushScenicList");
		this.provinceId = this.getIntent().getStringExtra("provinceId");
		this.setContentView(R.layout.sce_notifi_scenic_list);
		this.progressDialog =new EgoProgressDialog(this).createDialog();
		this.progressDialog.setCancelable(true);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SCE_NotificationScenicActivity.this,
						SCE_IndexActivity.class);
				SCE_NotificationScenicActivity.this.startActivity(intent);
				SCE_NotificationScenicActivity.this.finish();
			}

		});
		scenicListView = (ListView) findViewById(R.id.my_city_scenic_listview);
		scenicLinearLayout = (LinearLayout) findViewById(R.id.layout_scenic_list);
		scenicListView.setOnItemClickListener(onScenicItemClick);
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
		// Runs on every resume, not only after onCreate, so coming back from the detail or order
		// screen reloads the list; the result arrives through nofifyWhenFreeScenicDataReady.
		UpdateNotificationScenic.updateNotifiScenic(this.provinceId, this, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 监听自由访的景点
	 */
	private AdapterView.OnItemClickListener onScenicItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The item comes from the list's adapter, which myHandler sets to a
			// FreeScenicListAdapter built from ScenicData objects.
			ScenicData scenicData = (ScenicData) ((Adapter) arg0.getAdapter())
					.getItem(position);
			if (scenicData != null) {
				MobclickAgent.onEvent(SCE_NotificationScenicActivity.this, "PushScenic", scenicData.getScenicName());
				// Ordering needs both the normal price and the e-price to be non-null and
				// non-empty; for example, price "80" with e-price "" goes to the detail screen
				// instead.
				if (scenicData.getScenery_price() == null
						|| "".equals(scenicData.getScenery_price())
						|| scenicData.getScenery_e_price() == null
						|| "".equals(scenicData.getScenery_e_price())) {
					showProgressDialog(SCE_NotificationScenicActivity.this
							.getApplicationContext().getResources()
							.getString(R.string.loading));
					Intent intent = new Intent();
					intent.putExtra("scenicData", scenicData);
					intent.setClass(SCE_NotificationScenicActivity.this,
							SCE_TabChildrenDetailScenicActivity.class);
					startActivityForResult(intent, 1);
					// The dismiss message is queued right after the next screen is started, so the
					// dialog only covers the launch.
					showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				} else {
					showProgressDialog(SCE_NotificationScenicActivity.this
							.getApplicationContext().getResources()
							.getString(R.string.loading));
					Intent intent = new Intent();
					intent.putExtra("scenicData", scenicData);
					intent.setClass(SCE_NotificationScenicActivity.this,
							SCE_MainOrderActivity.class);
					startActivity(intent);
					// This branch dismisses through mySuperHandler, inherited from
					// SCE_BaseScenicActivity, rather than through showHandler.
					mySuperHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				}
			}
		}
	};
	/**
	 * 更新主UI界面
	 */
	Handler myHandler = new Handler() {
		@Override
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is the list handed to nofifyWhenFreeScenicDataReady and may be null.
				List<ScenicData> listScenic = (List<ScenicData>) msg.obj;
				FreeScenicListAdapter scenicListAdapter = new FreeScenicListAdapter(
						SCE_NotificationScenicActivity.this, listScenic,
						scenicListView);
				scenicListAdapter.notifyDataSetChanged();
				scenicListView.setAdapter(scenicListAdapter);
				// An empty result turns the background white and shows a toast; any items give a
				// black background.
				if(scenicListAdapter.getCount() == 0){
					scenicLinearLayout.setBackgroundResource(R.color.white);
					Toast.makeText(SCE_NotificationScenicActivity.this, "暂无优惠景点！", Toast.LENGTH_SHORT).show();
				}else{
					scenicLinearLayout.setBackgroundResource(R.color.black);
				}
				showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				break;
			// Code 2 is sent only when the data arrives null while StartEgo reports no network.
			case 2:
				Toast.makeText(SCE_NotificationScenicActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * loading进度框
	 */
	Handler showHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				showProgressDialog("正在加载数据...请稍后..");
				break;
			case DISS_MISS_DIALOG:
				dismissDialog();
				break;
			case TIME_OUT:
				// Checks isShowing first, as dismissDialog does, so a dialog that is already gone
				// is left alone.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			default:
				break;
			}
		}
	};

	@Override
	public void nofifyWhenFreeScenicDataReady(List<ScenicData> data) {
		// In the offline case the no-network toast is queued first, and the list message below is
		// still sent after it.
		if (data == null && !StartEgo.mIsNetworkAvailable) {
			this.showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
			this.myHandler.sendEmptyMessage(2);
		}
		// Message.obtain binds the message to myHandler, so the list is handled on the thread that
		// created the handler.
		Message msg = Message.obtain(myHandler, 1, data);
		myHandler.sendMessage(msg);
	}

	@Override
	public void showProgressDialog(String msg) {
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	@Override
	public void dismissDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean isShowing() {
		return this.progressDialog.isShowing();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of a back press is taken; held repeats and key-up events go to
		// the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, SCE_IndexActivity.class);
			this.startActivity(intent);
			this.finish();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
