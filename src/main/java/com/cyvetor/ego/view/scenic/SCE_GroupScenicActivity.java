/*
 * Shows a list of paid scenic-area groups. onCreate builds the views, shows a progress dialog and,
 * when the network is up, starts UpdateGroupScenicThread, which hands the loaded list back through
 * nofifyWhenGroupScenicDataReady. That callback only posts messages, so myHandler and showHandler
 * do the list and dialog work on the main thread where the activity created them. Tapping a row
 * passes its GroupData to SCE_MainGroupActivity.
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

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.adapter.scenic.GroupScenicListAdapter;
import com.cyvetor.ego.common.GroupScenicDataReadyInterface;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.service.UpdateGroupScenicThread;
import com.cyvetor.ego.service.biz.impl.ScenicFunctionListUpdateBiz;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.util.List;

/**
 * service:收费景区群列表页面
 */
public class SCE_GroupScenicActivity extends SCE_BaseScenicActivity implements GroupScenicDataReadyInterface  {
	private ListView scenicListView;//景区群组的页面的listview
	private View returnTopView;//返回顶部的button
	public View list_footer;//footView
	/**
	 * myHandler dismisses the dialog and shows the no-network toast for this code, while
	 * showHandler only dismisses.
	 */
	public static final int DISS_MISS_DIALOG = 4;
	public static int downFlag =0;//是否下载标志
	protected ProgressDialog progressDialog;
	/**
	 * Codes 3, 5, 6 and 7 are handled by showHandler; in myHandler the value 3 means removing the
	 * list footer instead.
	 */
	protected final int NO_NETWORK = 5;
	protected final int SHOW_DIALOG = 3;
	protected final int TIME_OUT = 6;
	protected final int DATA_NOT_AVAILABLE = 7;
	ScenicFunctionListUpdateBiz scenicFunctionListUpdateBiz = null;//业务总类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sce_group_scenic_list);	
		Button back_to_scenic_list = (Button)findViewById(R.id.back_scenic_list);
		back_to_scenic_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SCE_GroupScenicActivity.this.finish();
			}
		});
		// initView must run first: initListener sets a listener on scenicListView, and the
		// handlers later use the views it creates.
		initView();
		initData();
		initListener();
	}


	/**
	 * 初始化控件
	 */
	private void initView(){
		scenicListView = (ListView)findViewById(R.id.group_listview);
		// The footer and return-to-top views are inflated with no parent so they can be attached
		// to and detached from the list later.
		list_footer=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.sce_foot_view_scenic_list, null);
		returnTopView=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.sce_return_top_scenic_list, null);
		
		returnTopView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scenicListView.setSelection(0);
			}
		});
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){	
		// Both paths close this dialog: without network through DISS_MISS_DIALOG right away,
		// otherwise once the thread reports back.
		this.showProgressDialog("正在加载数据...请稍后..");
		if(StartEgo.mIsNetworkAvailable){
			//解析收费景区群组的数据	
			new UpdateGroupScenicThread(this, new GroupData()).start();	
		}else{
			//没有网络
			myHandler.sendEmptyMessage(DISS_MISS_DIALOG);
		}
	}
	
	/**
	 * 处理景区群组列表的显示
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// msg.obj carries the non-null list passed to nofifyWhenGroupScenicDataReady.
			case 1:
				//数据就绪，显示列表
				dismissDialog();
				List<GroupData> listGroup= (List<GroupData>) msg.obj;				
				// The footer is added before setAdapter, which older ListView versions require
				// before they show footers at all; it is removed again right after, and code 2
				// adds it back.
				scenicListView.addFooterView(list_footer);
				GroupScenicListAdapter scenicListAdapter = new GroupScenicListAdapter(SCE_GroupScenicActivity.this, listGroup, scenicListView,list_footer,returnTopView);
				scenicListAdapter.notifyDataSetChanged();
				scenicListView.setAdapter(scenicListAdapter);
				// This queues a second dismissal that runs after the adapter has been set.
				showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				scenicListView.removeFooterView(list_footer);
				break;
			case 2:
				//显示footerview
				scenicListView.addFooterView(list_footer);
				break;
			case 3:
				scenicListView.removeFooterView(list_footer);
				break;
			case DISS_MISS_DIALOG:
				dismissDialog();				
				Toast.makeText(SCE_GroupScenicActivity.this, R.string.no_network, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 显示ListView加载好景区列表以后对dialog的处理
	 */
	Handler showHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				showProgressDialog("正在加载数据...请稍后..");
				break;
			case DISS_MISS_DIALOG:
				dismissDialog();
				break;
			case NO_NETWORK:
				dismissDialog();
				Toast.makeText(SCE_GroupScenicActivity.this, R.string.no_network, Toast.LENGTH_LONG).show();
				break;
			case TIME_OUT:
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				break;
			case DATA_NOT_AVAILABLE: 
				dismissDialog();
				Toast.makeText(SCE_GroupScenicActivity.this, R.string.data_not_available, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 初始化监听器
	 */
	private void initListener(){
		scenicListView.setOnItemClickListener(onItemClickListener);
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Adapter listAdapter = arg0.getAdapter();
			// The item comes from the list's own adapter, so a row with no GroupData, such as a
			// footer added without data, gives null and is skipped.
			GroupData groupData = (GroupData)listAdapter.getItem(arg2);
			if(groupData != null){
				MobclickAgent.onEvent(SCE_GroupScenicActivity.this, "GroupScenic",groupData.getGroup_name());
				//显示进度对话框
				showProgressDialog(getApplicationContext().getResources().getString(R.string.loading));
				//跳入详情页面
				Intent intent = new Intent();			
				intent.putExtra("groupData", groupData);
				intent.setClass(SCE_GroupScenicActivity.this, SCE_MainGroupActivity.class);
				startActivity(intent);	
				mySuperHandler.sendEmptyMessage(DISS_MISS_DIALOG);	
			}
		}
		
	};
	
	/**
	 * 加载好收费景区群组的信息
	 */
	@Override
	public void nofifyWhenGroupScenicDataReady(List<GroupData> data) {
		// With data null and no network, code 5 shows the no-network toast; with data null but
		// network up, code 7 shows the data-not-available toast; any non-null list, even an empty
		// one, goes to myHandler as code 1.
		if(data==null && !StartEgo.mIsNetworkAvailable){
			showHandler.sendEmptyMessage(NO_NETWORK);
		}else if(data==null){
			showHandler.sendEmptyMessage(DATA_NOT_AVAILABLE);
		}else{
			// Message.obtain sets myHandler as the target, so sendMessage delivers it there with
			// the list in obj.
			Message msg = Message.obtain(myHandler, 1, data);
			myHandler.sendMessage(msg);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// An analytics event is recorded each time the screen resumes, and also when it first
		// opens.
		MobclickAgent.onEvent(this, "GroupScenic");
	}
}
