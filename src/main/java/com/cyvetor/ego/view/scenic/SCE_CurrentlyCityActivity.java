/*
 * Shows the scenic spots of the current city and opens an order or detail screen for a tapped
 * spot. onResume reloads only when the id it last loaded differs from GlobalStatic.scenicCityId. A
 * reload looks the id up from GlobalStatic.cityname, starts two update threads when the network is
 * up, and asks ScenicBiz for the list. The list comes back through nofifyWhenCityScenicDataReady,
 * which hands it to myHandler to build the adapter. showHandler shows and hides the progress
 * dialog. A RESULT_OK reply stores a new city name and clears cityId, so the next onResume
 * reloads.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.adapter.scenic.ScenicListAdapter;
import com.cyvetor.ego.common.EgoProgressDialog;
import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.common.Util;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.UpdateOrderCountThread;
import com.cyvetor.ego.service.UpdateScenicByCityIdThread;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.util.List;

public class SCE_CurrentlyCityActivity extends SCE_BaseScenicActivity implements
		ScenicOfCityDataReadyInterface {

	/**
	 * Loading footer, inflated once and reused for every adapter built in myHandler.
	 */
	public View list_footer;
	public static int downFlag = 0;
	private ListView scenicListView;
	/**
	 * City id the current list was loaded for; 0 means nothing has been loaded yet, so the first
	 * onResume reloads unless GlobalStatic.scenicCityId is also 0.
	 */
	private int cityId = 0;

	private TextView curCity;

	private Button moreCityButton;

	private FrameLayout progressBarLayout;

	protected EgoProgressDialog progressDialog;

	/**
	 * Message codes for showHandler only; myHandler uses its own codes 1 to 3, so 3 there means
	 * removing the footer, not showing the dialog.
	 */
	protected final int SHOW_DIALOG = 3;
	protected final int TIME_OUT = 6; // 超时
	public static final int DISS_MISS_DIALOG = 4;

	// 返回顶部
	private View returnTopView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is built on the parent activity, not on this one.
		progressDialog = new EgoProgressDialog(SCE_CurrentlyCityActivity.this
				.getParent()).createDialog();
		progressDialog.setCancelable(true);
		UMFeedbackService.enableNewReplyNotification(
				SCE_CurrentlyCityActivity.this, NotificationType.AlertDialog);
		setContentView(R.layout.sce_mycity_layout);
		scenicListView = (ListView) findViewById(R.id.my_city_scenic_listview);
		scenicListView.setOnItemClickListener(onItemClickListener);
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sce_foot_view_scenic_list, null);
		returnTopView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sce_return_top_scenic_list, null);
		// Tapping the return-top footer scrolls the list back to its first row.
		returnTopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scenicListView.setSelection(0);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(SCE_CurrentlyCityActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(SCE_CurrentlyCityActivity.this, "CityScenic");
		MobclickAgent.onResume(SCE_CurrentlyCityActivity.this);

		// Example: cityId 0 and GlobalStatic.scenicCityId 5 start a reload; a later resume with
		// both at 5 does nothing.
		if (cityId != GlobalStatic.scenicCityId) {
			showHandler.sendEmptyMessage(SHOW_DIALOG);
			// The return-top footer is taken off before the list is rebuilt for the new city.
			scenicListView.removeFooterView(returnTopView);
			try {
				ScenicBiz sb = new ScenicBiz(SCE_CurrentlyCityActivity.this);
				// The global id is replaced by the id stored for the current city name. A failed
				// lookup or parse lands in the catch below, and the rest of the reload is skipped.
				GlobalStatic.scenicCityId = Integer.parseInt(sb
						.getCityIdByName(String.valueOf(GlobalStatic.cityname)));
				// Recording the loaded id makes later resumes skip the reload until the global id
				// changes.
				cityId = GlobalStatic.scenicCityId;
				if (StartEgo.mIsNetworkAvailable) {
					new UpdateOrderCountThread(
							String.valueOf(GlobalStatic.scenicCityId),
							SCE_CurrentlyCityActivity.this).start();
					String updateTime = sb.getMaxUpdateTime(String
							.valueOf(cityId));
					// When the database has no update time for the city, a fixed date string is
					// passed to the update thread instead.
					if (updateTime == null) {
						updateTime = "2999-12-12";
					}

					new UpdateScenicByCityIdThread(updateTime,
							String.valueOf(cityId),
							SCE_CurrentlyCityActivity.this,
							SCE_CurrentlyCityActivity.this).start();
				}
				// The local list is requested even when offline; it arrives through
				// nofifyWhenCityScenicDataReady.
				ScenicData scenicData = new ScenicData();
				scenicData.setCityName(GlobalStatic.cityname);
				sb.getScenicList(scenicData, SCE_CurrentlyCityActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void nofifyWhenCityScenicDataReady(List<ScenicData> data) {
		// Offline with no data, the dialog is closed and a toast shown, but the null list is still
		// posted below.
		if (data == null && !StartEgo.mIsNetworkAvailable) {
			showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
			Toast.makeText(SCE_CurrentlyCityActivity.this, R.string.no_network,
					Toast.LENGTH_LONG).show();
		}
		// Posting to myHandler runs the adapter work on the thread that created the handler, so
		// the callback may come from another thread.
		Message msg = Message.obtain(myHandler, 1, data);
		myHandler.sendMessage(msg);
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<ScenicData> listScenic = (List<ScenicData>) msg.obj;
				// The footer is added before setAdapter because ListView before API 19 accepts
				// footers only before an adapter is set; it is removed again once the list is
				// shown.
				scenicListView
						.addFooterView(SCE_CurrentlyCityActivity.this.list_footer);
				ScenicListAdapter scenicListAdapter = new ScenicListAdapter(
						SCE_CurrentlyCityActivity.this, listScenic,
						scenicListView,
						SCE_CurrentlyCityActivity.this.list_footer,
						SCE_CurrentlyCityActivity.this.returnTopView);
				scenicListAdapter.notifyDataSetChanged();
				scenicListView.setAdapter(scenicListAdapter);
				showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				scenicListView
						.removeFooterView(SCE_CurrentlyCityActivity.this.list_footer);
				break;
			// Codes 2 and 3 only add or remove the loading footer; they are not sent anywhere in
			// this class.
			case 2:
				scenicListView
						.addFooterView(SCE_CurrentlyCityActivity.this.list_footer);
				break;
			case 3:
				scenicListView
						.removeFooterView(SCE_CurrentlyCityActivity.this.list_footer);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		scenicListView = null;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows that yield no item are ignored.
			ScenicData scenicData = (ScenicData) parent.getAdapter().getItem(
					position);
			if (scenicData != null) {
				// One analytics event is logged for each entry of scenic_citys equal to the
				// current city name.
				for (int i = 0; i < GlobalStatic.scenic_citys.length; i++) {
					if (GlobalStatic.cityname
							.equals(GlobalStatic.scenic_citys[i])) {
						MobclickAgent.onEvent(SCE_CurrentlyCityActivity.this,
								"CityScenic", scenicData.getScenicName());
					}
				}

				// Only when both prices are non-empty does the tap go straight to ordering;
				// otherwise the detail screen opens with request code 1.
				if (scenicData.getScenery_price() != null
						&& !"".equals(scenicData.getScenery_price())
						&& scenicData.getScenery_e_price() != null
						&& !"".equals(scenicData.getScenery_e_price())) {
					showProgressDialog(Util.getAlertInfo());
					Intent intent = new Intent();
					intent.putExtra("scenicData", scenicData);
					intent.setClass(SCE_CurrentlyCityActivity.this,
							SCE_MainOrderActivity.class);
					startActivity(intent);
					mySuperHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				} else {
					showProgressDialog(Util.getAlertInfo());
					Intent intent = new Intent();
					intent.putExtra("scenicData", scenicData);
					intent.setClass(SCE_CurrentlyCityActivity.this,
							SCE_TabChildrenDetailScenicActivity.class);
					startActivityForResult(intent, 1);
					showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, so any activity launched from here that returns RESULT_OK
		// is handled as a city change.
		switch (resultCode) {
		case Activity.RESULT_OK:
			showHandler.sendEmptyMessage(SHOW_DIALOG);
			Bundle bundle = data.getExtras();
			String cityId = bundle.getString("cityId");
			String cityName = bundle.getString("cityName");
			// Example: a name that ends in "市" has that last character removed before it is
			// stored.
			if (cityName.endsWith("市")) {
				cityName = cityName.substring(0, cityName.length() - 1);
			}
			// Without a cityId extra the old id stays; the loaded id is cleared so onResume always
			// reloads, derives the id from the new name and closes the dialog.
			if (cityId != null) {
				GlobalStatic.scenicCityId = Integer.parseInt(cityId);
			}
			this.cityId = 0;
			GlobalStatic.cityname = cityName;

			// The chosen name is kept in the private preferences file "CITYNAME_Infos" under the
			// key "CITYNAME".
			SharedPreferences settings = getSharedPreferences("CITYNAME_Infos",
					0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("CITYNAME", cityName);
			editor.commit();
			break;
		}
	}

	@Override
	public void showProgressDialog(String msg) {
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	@Override
	public void dismissDialog() {
		// Dismissing only while the dialog is showing lets several dismiss messages arrive without
		// effect.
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
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				showProgressDialog(Util.getAlertInfo());
				break;
			case DISS_MISS_DIALOG:
				dismissDialog();
				break;
			// TIME_OUT dismisses the dialog just as DISS_MISS_DIALOG does.
			case TIME_OUT:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			}
		}
	};

}
