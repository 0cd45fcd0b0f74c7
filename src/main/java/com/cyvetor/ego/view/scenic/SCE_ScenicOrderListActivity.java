/*
 * Shows the current user's scenic orders and opens a detail screen for a tapped order. With a
 * network, onCreate posts message 2, whose handling starts an UpdateOrderThread and shows a
 * progress dialog. Offline, ScenicBiz.getOrderList loads the orders for GlobalStatic.menu_userId
 * locally instead. Both sources report back through nofifyWhenOrderDataReady. It posts message 1,
 * so myHandler builds the adapter on the main thread and then posts 4 to mySuperHandler.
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
import com.cyvetor.ego.adapter.scenic.ScenicOrderListAdapter;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.OrderDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.service.UpdateOrderThread;
import com.cyvetor.ego.view.R;

import java.util.List;

public class SCE_ScenicOrderListActivity extends SCE_BaseScenicActivity implements OrderDataReadyInterface 
{
	private ListView listView;
	private ScenicOrderListAdapter adapter;
	private Button backButton;
	/**
	 * Holds the last tapped order; the local variable of the same name in onCreate does not touch
	 * it.
	 */
	private ScenicOrder scenicOrder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_scenic_order_list);
		listView = (ListView) findViewById(R.id.scenicOrderListView);
		listView.setOnItemClickListener(onItemClickListener);
		backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
               finish();
			}
		});
		try {
			if (CommonUtil.checkNetwork(this)) {
				// Posting message 2 delays the thread start and the dialog until the main thread
				// handles the message, after onCreate returns.
				myHandler.sendEmptyMessage(2);
			} else {
				ScenicBiz sb = new ScenicBiz(this);
				ScenicOrder scenicOrder = new ScenicOrder();
				scenicOrder.setUserId(GlobalStatic.menu_userId);
				sb.getOrderList(scenicOrder, this);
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
			List<ScenicOrder> orderList;
			switch (msg.what) {
			case 1:
				// data may be null when loading failed; it is handed to the adapter unchanged.
				orderList = (List<ScenicOrder>) msg.obj;
				adapter = new ScenicOrderListAdapter(SCE_ScenicOrderListActivity.this,
						orderList);
				listView.setAdapter(adapter);
				mySuperHandler.sendEmptyMessage(4);
				break;
			case 2:
				new UpdateOrderThread(SCE_ScenicOrderListActivity.this, SCE_ScenicOrderListActivity.this).start();
				if(!isShowing()) {
					showProgressDialog("正在更新订单列表，请稍后。");
				}
				break;
			default:
			}
			super.handleMessage(msg);
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			scenicOrder = (ScenicOrder) parent.getAdapter().getItem(position);
			if(scenicOrder != null) {
				// The loading dialog is shown before the detail screen starts, and message 4 goes
				// to mySuperHandler right after startActivity.
				showProgressDialog(getApplicationContext()
						.getResources().getString(R.string.loading));
				Intent i = new Intent();
				i.putExtra("scenicOrder", scenicOrder);
				i.setClass(SCE_ScenicOrderListActivity.this, SCE_DetailOrderActivity.class);
				startActivity(i);
				mySuperHandler.sendEmptyMessage(4);
			}
		}
	};
	
	@Override
	public void nofifyWhenOrderDataReady(List<ScenicOrder> data) {
		// The caller may not be on the main thread, so the network toast goes through
		// runOnUiThread. Message 1 is sent in every case, null data included.
		if (data == null && !CommonUtil.checkNetwork(this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SCE_ScenicOrderListActivity.this, "哎呀,您的网络好像有点问题，请重试！", Toast.LENGTH_LONG).show();
				}
			});
		}
		Message msg = Message.obtain(myHandler, 1, data);
		myHandler.sendMessage(msg);
	}
}
