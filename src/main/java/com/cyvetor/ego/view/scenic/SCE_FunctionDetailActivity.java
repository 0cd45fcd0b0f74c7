/*
 * Shows the scenic spots that belong to one activity and lets the user open each one. The
 * FunctionData extra "functionData", sent by SCE_FunctionActivity, supplies the activity id.
 * initData shows a progress dialog and, if StartEgo.mIsNetworkAvailable is set, starts
 * UpdateFunctionScenicThread with that id and this activity as its callback. The callback posts
 * the returned list to myHandler as message 1, and the handler builds the adapter. If the flag is
 * not set, message 4 dismisses the dialog and shows a toast. Tapping a spot opens the order screen
 * when both of its prices are present, and the spot detail screen otherwise.
 */
package com.cyvetor.ego.view.scenic;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.cyvetor.ego.adapter.scenic.FunctionScenicListAdapter;
import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.model.FunctionData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.UpdateFunctionScenicThread;
import com.cyvetor.ego.service.biz.impl.ScenicFunctionListUpdateBiz;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.util.List;

/**
 * 活动景区列表界面
 * 
 */
public class SCE_FunctionDetailActivity extends SCE_BaseScenicActivity implements
		ScenicOfCityDataReadyInterface {

	/**
	 * The value 4 means different things to the two handlers. In myHandler it dismisses the dialog
	 * and also shows a toast; in showHandler it only dismisses the dialog.
	 */
	public static final int DISS_MISS_DIALOG = 4;

	public static int downFlag = 0;

	// 活动编号
	private String functionId = null;

	protected ProgressDialog progressDialog;
	/**
	 * These codes are for showHandler. In myHandler, 3 means something else: it removes the list
	 * footer.
	 */
	protected final int SHOW_DIALOG = 3;
	protected final int TIME_OUT = 6;
	protected final int NO_NETWORK = 5;
	public View list_footer;

	private ListView scenicListView;

	FunctionData functionData=null;
	ScenicFunctionListUpdateBiz scenicFunctionListUpdateBiz = null;

	/**
	 * 设置返回按钮的监听事件
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SCE_FunctionDetailActivity.this.finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sce_function_item_list);
		Intent intent = getIntent();
		functionData= (FunctionData) intent.getSerializableExtra("functionData");
		// The extra is required. If it is absent, functionData is null and this call throws a
		// NullPointerException.
		functionId=functionData.getFunctionId();
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化控件
	 */

	private void initView() {

		scenicListView = (ListView) findViewById(R.id.function_listview);
		// The footer is inflated once and reused. myHandler adds it on message 2 and removes it on
		// message 3.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sce_foot_view_scenic_list, null);
		Button btnBack = (Button) findViewById(R.id.order_back);
		btnBack.setOnClickListener(backListener);
	}

	/**
	 * 对景点动态加载到适配器中的接口实现
	 */

	@Override
	public void nofifyWhenCityScenicDataReady(List<ScenicData> data) {

		// With a null list and no network, NO_NETWORK is queued first. Message 1 is still posted
		// afterwards with the null list, so the adapter step runs after the toast.
		if (data == null && !StartEgo.mIsNetworkAvailable) {
			myHandler.sendEmptyMessage(NO_NETWORK);
		}
		// The message is bound to myHandler, so the list is handled on the main thread whichever
		// thread calls this.
		Message msg = Message.obtain(myHandler, 1, data);
		myHandler.sendMessage(msg);
	}

	/***
	 * 
	 * 数据的初始化 检查是否有网络，有网络则更新数据 最后显示出来
	 */

	private void initData() {
		showProgressDialog("正在加载数据...请稍后..");
			// The flag is read as last set elsewhere, for example by SCE_FunctionActivity's row
			// click, and is not checked again here.
			if (StartEgo.mIsNetworkAvailable) {
				new UpdateFunctionScenicThread(functionId, this).start();
	
			} else {
				myHandler.sendEmptyMessage(DISS_MISS_DIALOG);
			}

	
	}

	/**
	 * 
	 * 添加各控件的监听事件
	 */

	private void initListener() {
		scenicListView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 负责加载景点数据 初始化ListView的加载等
	 */

	Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// 服务器返回数据，处理中止对话框
				dismissDialog();
				// 加载数据
				List<ScenicData> listScenic = (List<ScenicData>) msg.obj;
				FunctionScenicListAdapter scenicListAdapter = new FunctionScenicListAdapter(
						SCE_FunctionDetailActivity.this, listScenic, scenicListView);
				// Called on the new adapter before it is attached.
				scenicListAdapter.notifyDataSetChanged();
				scenicListView.setAdapter(scenicListAdapter);
				// 设置中止对话框
				showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				break;
				
			case 2:
				scenicListView.addFooterView(list_footer);
				break;
			case 3:
				scenicListView.removeFooterView(list_footer);
				break;
			case 4:
				// 处理中止对话框
				dismissDialog();
				// 由于连接不上网络，显示toast提醒
				Toast t = Toast.makeText(SCE_FunctionDetailActivity.this,
						R.string.network_available, Toast.LENGTH_SHORT);
				t.show();
				break;
				
			case 5:

				// 没有连接网络时，提示
				dismissDialog();
				Toast.makeText(SCE_FunctionDetailActivity.this, R.string.no_network,
						Toast.LENGTH_LONG).show();
				break;
		
			}

			super.handleMessage(msg);
		}
	};

	Handler showHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case SHOW_DIALOG:
				showProgressDialog("正在加载数据...请稍后..");
				break;
				
			case TIME_OUT:
				// Unlike the other cases, this one works on the dialog field directly and checks
				// isShowing first.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
				
			case DISS_MISS_DIALOG:
				dismissDialog();
				break;
			}

		}
	};
	/**
	 * 列表点击事件 点击列表进入相应的景点
	 */

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The item comes from the list's adapter, so it is the ScenicData at that position. A
			// null item makes the click do nothing.
			ScenicData scenicData = (ScenicData) ((Adapter) arg0
					.getAdapter()).getItem(position);
			if (scenicData != null) {
				// 有票价时进入订单界面，否则进入景点详细界面
				if (scenicData.getScenery_price()!=null&&!"".equals(scenicData.getScenery_price())
						&&scenicData.getScenery_e_price()!=null&&!"".equals(scenicData.getScenery_e_price())) {
					showProgressDialog(getApplicationContext().getResources().getString(R.string.loading));
					Intent intent = new Intent();
					intent.putExtra("scenicData", scenicData);
					intent.setClass(SCE_FunctionDetailActivity.this, SCE_MainOrderActivity.class);
					startActivity(intent);
					mySuperHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				} else {
					showProgressDialog(getApplicationContext().getResources().getString(R.string.loading));
					Intent intent = new Intent();
					intent.putExtra("scenicData", scenicData);
					intent.setClass(SCE_FunctionDetailActivity.this, SCE_TabChildrenDetailScenicActivity.class);
					// Started with request code 1. As in the other branch, the dialog shown just
					// before is dismissed by a message posted right after.
					startActivityForResult(intent,1);
					showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				}
			}
		}

	};

}
