/*
 * Lists the user's group-ticket orders. onCreate checks the network and posts message 2, which
 * starts UpdateGroupOrderThread and shows a progress dialog. The thread calls
 * nofifyWhenGroupScenicDataReady, which forwards the list as message 1 so the adapter is built on
 * the main thread. Tapping an order opens SCE_DetailGroupOrderActivity with that record. After
 * loading the list, and after each tap, code 4 is posted to the base class's mySuperHandler.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.adapter.scenic.GroupOrderListAdapter;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.GroupScenicDataReadyInterface;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.service.UpdateGroupOrderThread;
import com.cyvetor.ego.view.R;

import java.util.List;

/**
 * @Description 团购订单列表
 */
public class SCE_GroupOrderListActivity extends SCE_BaseScenicActivity implements GroupScenicDataReadyInterface{
	
	private ListView listView;
	
	private GroupData groupData;// 景区对象
	
	//订单列表适配器
	private GroupOrderListAdapter adapter;
	
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sce_group_order_list);
		
		listView = (ListView) findViewById(R.id.scenicOrderListView);
		
		//添加监听器
		listView.setOnItemClickListener(onItemClickListener);
		
		//返回上一个页面
		backButton = (Button) findViewById(R.id.backButton);		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
		
		// If the network check throws, the exception is printed and the list stays empty.
		try {
			// 检测网络
			if(CommonUtil.checkNetwork(this)){
				//更新订单列表
				myHandler.sendEmptyMessage(2);				
			} else {
				Toast.makeText(this, "哎呀,您的网络好像有点问题，请重试！",Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The list is handed to the adapter as is, even when the thread delivered null.
				List<GroupData> orderList = (List<GroupData>) msg.obj;
				adapter = new GroupOrderListAdapter(SCE_GroupOrderListActivity.this,orderList);
				listView.setAdapter(adapter);
					
				mySuperHandler.sendEmptyMessage(4);
				break;
			case 2:
			    //更新订单列表
				new UpdateGroupOrderThread(SCE_GroupOrderListActivity.this, SCE_GroupOrderListActivity.this).start();
				 // Skips a second dialog when one is already showing, for example on a repeated
				 // message 2.
				 if (!isShowing()) {
					//加载信息
                     showProgressDialog("正在更新订单列表，请稍后。");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	

	/** 订单列表条目点击事件 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//获取改点的组团门票
			groupData = (GroupData) parent.getAdapter().getItem(position);
			//如果组团门票对象不为空，则启动对话框，显示详细的订单信息
			if (groupData != null) {
				showProgressDialog(SCE_GroupOrderListActivity.this
						.getApplicationContext().getResources().getString(
								R.string.loading));

				Intent intent = new Intent();
			    intent.putExtra("groupData", groupData);
				intent.setClass(SCE_GroupOrderListActivity.this,
						SCE_DetailGroupOrderActivity.class);
				startActivity(intent);

				// Code 4 is posted right after the detail screen is started.
				mySuperHandler.sendEmptyMessage(4);				
			}
		}
	};
	
	@Override
	public void nofifyWhenGroupScenicDataReady(List<GroupData> data) {
		// A toast appears only for a null result with no network, and it goes through
		// runOnUiThread so it shows on the main thread whichever thread calls back; message 1 is
		// sent in every case.
		if(data==null&& CommonUtil.checkNetwork(this) == false){
		   //数据不可用的提示
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SCE_GroupOrderListActivity.this, "哎呀,您的网络好像有点问题，请重试！",Toast.LENGTH_LONG).show();
				}
			});
		}
		//把从线程中获取的更新的门票列表数据发给handler处理
		Message msg = Message.obtain(myHandler, 1, data);
		myHandler.sendMessage(msg);
	}


}
