/*
 * Lists the activity news items for scenic areas. On a connection, a worker thread reads the
 * newest stored update time, fetches XML changed since that time, stores the parsed rows, and
 * reloads every stored row into functionItem. It then posts GOTO_ADAPTER or NO_DATA to the
 * handler, or NO_NET if anything throws. With no connection, the stored rows are read on the main
 * thread and NO_NET is posted. In every case except CLICK_NO_NET the handler hides the progress
 * area and rebuilds the list from functionItem. Tapping a row opens the detail screen with that
 * row's FunctionData, but only while online.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.adapter.scenic.FunctionAdapter;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.db.scenic.FunctionBiz;
import com.cyvetor.ego.model.FunctionData;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * 景区资讯界面
 * 
 */
public class SCE_FunctionActivity extends SCE_BaseScenicActivity {

	/**
	 * Fallback update time, used when the database holds no activity yet, so the request asks for
	 * everything since this value.
	 */
	private static String defaultDate = "2012-1-1";
	// 景区资讯数据集合
	private List<FunctionData> functionList = null;
	// 封装成hashmap结构
	FunctionAdapter functionAdapter;
	/**
	 * Keyed by list position. It is written by the worker thread and read by the handler and by
	 * row clicks.
	 */
	HashMap<Integer, FunctionData> functionItem = null;
	private ListView functionListView;
	private LinearLayout progresslayout;
	private ImageView imgUmHandle;
	/**
	 * Message codes for the handler below. Each path through initData posts exactly one of the
	 * first, second or fourth.
	 */
	public final int GOTO_ADAPTER = 1;
	public final int NO_NET = 2;
	public final int CLICK_NO_NET = 3;
	public final int NO_DATA = 4;
	FunctionData functionData=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_function_layout);

		// 初始化控件
		Button back_to_scenic_list = (Button) findViewById(R.id.back_scenic_list);
		// 返回景区列表界面
		back_to_scenic_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SCE_FunctionActivity.this.finish();
			}

		});
		// Order matters: initData uses progresslayout and functionListView, which initView looks
		// up.
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	protected void initView() {

		imgUmHandle = (ImageView) findViewById(R.id.img_um_handle);
		imgUmHandle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(SCE_FunctionActivity.this,
						SCE_MoreApplicationActivity.class);
				startActivity(intent);
			}
		});

		functionListView = (ListView) findViewById(R.id.function_listview);
		progresslayout = (LinearLayout) findViewById(R.id.function_progress);
	}

	/**
	 * 初始化数据，判断是否有网络
	 */
	
	protected void initData() {
		// This writes the shared static flag. SCE_FunctionDetailActivity.initData later reads the
		// flag without checking the network itself.
		StartEgo.mIsNetworkAvailable = CommonUtil
				.checkNetwork(SCE_FunctionActivity.this);
		// 判断是否有网络
		if (StartEgo.mIsNetworkAvailable) {
			progresslayout.setVisibility(View.VISIBLE);
			// 开启线程,获取数据
			new Thread() {
				public void run() {
					// Each exit from the try sends one message; after an exception the stored rows
					// are loaded and NO_NET is sent instead.
					Message msg = new Message();
					try {
						FunctionBiz functionBiz = new FunctionBiz(
								SCE_FunctionActivity.this);
						String date;
						// 判断数据库中是否存在景区
						if (functionBiz.checkFunction()) {
							// 如果存在返回最大更新时间,并且把时间分成2部分取前部分
							date = functionBiz.getMaxUpdataTime().split(" ")[0];
						} else {
							date = defaultDate;
						}
						// 拼组成URL

						URL url = new URL("http://api.travel-service.example/getActivity.do?updateTime="
										+ date);
						// 请求服务器数据
						String xml = XmlUtil.HttpURlConn(url);
						// The response is parsed and stored only if it contains "activity".
						// Otherwise the database is left as it is, but the stored rows are still
						// read below.
						if (xml.contains("activity")) {
							functionList = functionBiz.getFunctionData(xml);
							// 更新数据
							functionBiz.insertFunctionData(functionList);
						}
						// 释放list
						if (functionList != null) {
							// The parsed list is needed only for the insert, so it is dropped
							// here. What is shown always comes from the database read that
							// follows.
							functionList.clear();
							functionList = null;
						}

						// 取得景区列表

						functionItem = functionBiz
								.getFunctionDataFromDataBase();

						if (functionItem == null || functionItem.isEmpty()) {
							msg.what = NO_DATA;
						} else {
							msg.what = GOTO_ADAPTER;
						}

						handler.sendMessage(msg);
						// The return skips the fallback below, so a successful pass posts only one
						// message.
						return;
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (ProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// After any exception the stored rows are read again so the list can still
						// show cached data. If this read also throws, functionItem keeps its
						// earlier value.
						functionItem = new FunctionBiz(SCE_FunctionActivity.this)
								.getFunctionDataFromDataBase();
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(NO_NET);
				}
			}.start();
		} else {
			// On the offline path the database read runs on the main thread.
			FunctionBiz functionBiz = new FunctionBiz(SCE_FunctionActivity.this);
			functionItem = functionBiz.getFunctionDataFromDataBase();

			// The progress area is made visible, and the NO_NET message posted right after hides
			// it again.
			progresslayout.setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(NO_NET);
		}

	}

	/**
	 * 为各控件添加监听事件
	 */
	protected void initListener() {

		functionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				StartEgo.mIsNetworkAvailable = CommonUtil
						.checkNetwork(SCE_FunctionActivity.this);
				if (StartEgo.mIsNetworkAvailable) {

					 // The click position is used directly as the map key, so this relies on the
					 // keys from getFunctionDataFromDataBase matching list positions.
					 functionData =
					 functionItem.get(position);
					Intent i = new Intent(SCE_FunctionActivity.this,
							SCE_FunctionDetailActivity.class);
					i.putExtra("functionData", functionData);
					startActivity(i);
				} else {
					// While offline, a click only shows the toast and does not open the detail
					// screen.
					handler.sendEmptyMessage(CLICK_NO_NET);
				}

			}
		});

	}

	/**
	 * 初始化景区资讯的适配器
	 */
	protected void initAdapter() {
		// Built from whatever functionItem holds at that moment. GOTO_ADAPTER, NO_NET and NO_DATA
		// all call this, so offline or empty results still show any cached rows.
		functionAdapter = new FunctionAdapter(this, functionItem,
				functionListView);
		functionListView.setAdapter(functionAdapter);
	}

	/**
	 * Handler通知容器，用于接收子线程发送的数据，并进行相关的更新操作
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GOTO_ADAPTER:
				if (progresslayout != null) {
					progresslayout.setVisibility(View.GONE);
				}
				initAdapter();
				break;

			case NO_NET:
				if (progresslayout != null) {
					progresslayout.setVisibility(View.GONE);
				}

				Toast toast = new Toast(SCE_FunctionActivity.this);
				Toast.makeText(SCE_FunctionActivity.this,
						R.string.dialog_message, Toast.LENGTH_LONG).show();
				initAdapter();
				break;
				
			// Unlike NO_NET, this case does not rebuild the adapter, so the list that is already
			// showing stays as it is.
			case CLICK_NO_NET:
				if (progresslayout != null) {
					progresslayout.setVisibility(View.GONE);
				}

				Toast toast1 = new Toast(SCE_FunctionActivity.this);
				Toast.makeText(SCE_FunctionActivity.this,
						R.string.dialog_message, Toast.LENGTH_LONG).show();
				break;
			case NO_DATA:
				if (progresslayout != null) {
					progresslayout.setVisibility(View.GONE);
				}

				Toast toast2 = new Toast(SCE_FunctionActivity.this);
				Toast.makeText(SCE_FunctionActivity.this,
						"活动数据正在准备中,敬请期待...", Toast.LENGTH_LONG).show();
				initAdapter();
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();

		// An analytics event is recorded each time the screen comes to the front, not only when it
		// is first created.
		MobclickAgent.onEvent(SCE_FunctionActivity.this, "FunctionScenic");
	}

}
