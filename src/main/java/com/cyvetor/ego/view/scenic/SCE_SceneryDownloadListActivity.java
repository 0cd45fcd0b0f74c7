/*
 * Shows the scenic spots whose download records match DownListBiz.scenic_Type and
 * DownListBiz.done, and sends a tapped row either to an ordering screen or to a detail screen.
 * onCreate builds the list view and the DownListBiz. onResume reads the records again and installs
 * a fresh adapter, so the list is rebuilt each time the screen returns to the foreground. A tapped
 * row's ScenicData travels on as the "scenicData" extra, and showHandler turns message codes into
 * showing or dismissing the base activity's progress dialog.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.adapter.scenic.DownloadScenicListAdapter;
import com.cyvetor.ego.common.Util;
import com.cyvetor.ego.db.scenic.DownListBiz;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.view.R;

import java.util.List;

public class SCE_SceneryDownloadListActivity extends SCE_BaseScenicActivity {
	private Context context;
	private DownListBiz dlb;
	private ListView downloadListView;
	List<ScenicData> downList;
	/**
	 * Message codes handled by showHandler; DISS_MISS_DIALOG is public and static, so code outside
	 * this class can post it.
	 */
	protected final int SHOW_DIALOG = 3;
	public static final int DISS_MISS_DIALOG = 4;
	protected final int TIME_OUT = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_download_scenic_list_layout);
		downloadListView = (ListView)findViewById(R.id.download_scenic_listview);
		downloadListView.setOnItemClickListener(onItemClickListener);
		// The context field is null here unless setContext was called before onCreate, so the
		// DownListBiz gets whatever setContext supplied, or this activity when none was set.
		dlb = new DownListBiz(context != null ? context : this);
	}


	   @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Adds the only menu entry, with item id 0, which onOptionsItemSelected matches to
			// open the feedback screen.
			menu.add(0, 0, 0, "问题反馈");
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean result = true;
			switch (item.getItemId()) {
			case 0:
				UMFeedbackService.openUmengFeedbackSDK(this);
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
			}
			return result;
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
			// dlb is created in onCreate, which Android runs before onResume, so it is ready here.
			downList = dlb.getDownloadScenicByType(
					DownListBiz.scenic_Type, DownListBiz.done);
			downloadListView.setAdapter(new DownloadScenicListAdapter(this,
					downList, downloadListView));
		}
		
		private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ScenicData sd = (ScenicData) parent.getAdapter().getItem(position);
				if (sd != null) {
					// Logs one analytics event for each entry of scenic_citys that equals the
					// current city name, so a city listed twice would log the event twice.
					for (int i = 0; i < GlobalStatic.scenic_citys.length; i++) {
						if (GlobalStatic.cityname.equals(GlobalStatic.scenic_citys[i])) {
							MobclickAgent.onEvent(SCE_SceneryDownloadListActivity.this, "CityScenic", sd.getScenicName());
						}
					}
					// Both prices must be non-null and non-empty to go to ordering; a price of ""
					// on either one sends the user to the detail screen instead.
					if (sd.getScenery_price() != null && !"".equals(sd.getScenery_price()) &&
							sd.getScenery_e_price() != null && !"".equals(sd.getScenery_e_price())) {
						Intent intent = new Intent();
						intent.putExtra("scenicData", sd);
						intent.setClass(SCE_SceneryDownloadListActivity.this, SCE_MainOrderActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("scenicData", sd);
						intent.setClass(SCE_SceneryDownloadListActivity.this, SCE_TabChildrenDetailScenicActivity.class);
						// Opened for a result with request code 1; the next onResume reloads the
						// list either way.
						startActivityForResult(intent, 1);
					}
				}
			}
		};

	
	Handler showHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				showProgressDialog(Util.getAlertInfo());
				break;
			case DISS_MISS_DIALOG:
				dismissDialog();
				break;
			case TIME_OUT:
				// TIME_OUT dismisses only a dialog that is still on screen, so a timeout after a
				// normal dismissal does nothing.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	

	/**
	 * Must be called before onCreate to change the context handed to DownListBiz; a later call
	 * only updates the field.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
}
