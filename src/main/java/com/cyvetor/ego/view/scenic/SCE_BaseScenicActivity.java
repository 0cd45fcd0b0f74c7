/*
 * Base screen for scenic pages: it owns a progress dialog, adds a feedback menu entry, and offers
 * updateData, which checks whether a city's local scenic data can be updated incrementally. When
 * it can, updateData posts UPDATE_SCENIC_DATA to mySuperHandler. The handler then starts a worker
 * thread that fetches changes newer than the latest local update time, merges them into the
 * database, reloads the city list into the callback and finally posts DISS_MISS_DIALOG. The
 * callback is kept in a shared field that the worker thread reads, so updateData must set it
 * before the message is handled. StartEgo.isfree chooses the free or regular queries and request
 * type throughout.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.feedback.UMFeedbackService;
import com.cyvetor.ego.common.AppConfig;
import com.cyvetor.ego.common.EgoProgressDialog;
import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.common.Util;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.ScenicTotal;
import com.cyvetor.ego.service.biz.impl.ScenicUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.StartEgo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 景点相关页面的父类
 * 
 */
public class SCE_BaseScenicActivity extends Activity {
	/**
	 * Message codes handled by mySuperHandler; this class itself posts only UPDATE_SCENIC_DATA and
	 * DISS_MISS_DIALOG.
	 */
	protected final int SHOW_DIALOG = 3;
	public static final int DISS_MISS_DIALOG = 4;
	protected final int UPDATE_SCENIC_DATA = 5;
	protected final int TIME_OUT = 6;
	protected EgoProgressDialog progressDialog;
	/**
	 * Cleared only when updateData schedules an incremental update, and never set back to true
	 * here.
	 */
	protected boolean notUpdate = true;
	/**
	 * Set by updateData and read by the worker thread; it receives null on any failure.
	 */
	protected ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		progressDialog = new EgoProgressDialog(this)
				.createDialog();
		// Cancelable so the user can close the dialog while a background update is still running.
		progressDialog.setCancelable(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the value onOptionsItemSelected matches to open the feedback screen.
		menu.add(0, 0, 0, "问题反馈");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			UMFeedbackService.openUmengFeedbackSDK(SCE_BaseScenicActivity.this);
			return true;
		}
			// Any other item falls through to the default handling.
			return super.onOptionsItemSelected(item);
		}
	
	

	/**
	 * 显示进度提示框
	 * 
	 * @param msg
	 */
	public void showProgressDialog(String msg) {
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void dismissDialog() {
		// Dismisses only when the dialog is visible, so repeated dismiss messages do nothing
		// extra.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return progressDialog.isShowing();
	}

	/*-----------start handler--------------------------------------*/
	Handler mySuperHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				showProgressDialog(Util.getAlertInfo());
				break;

			case DISS_MISS_DIALOG:
				dismissDialog();
				break;
			case UPDATE_SCENIC_DATA: {
				// msg.obj must be a ScenicData carrying a city id and an encoded update time, as
				// built by updateData.
				final ScenicData scenicData = (ScenicData) msg.obj;

				// The network and database work runs off the UI thread, so the callback is invoked
				// from this worker thread.
				new Thread() {
					public void run() {
						try {
							URL url = null;

							// Free mode requests xmlType 4, other modes xmlType 3; both send the
							// city id and the local update time.
							if (StartEgo.isfree == true) {
								url = new URL("http://mobile.travel-app.example/searchXml.do"
										+ "?xmlType=4" + "&" + "cityid=" + scenicData.getCityId() + "&"
                     + "updateDate=" + scenicData.getUpdateDateTimes());
							} else {

								url = new URL("http://mobile.travel-app.example/searchXml.do"
										+ "?xmlType=3" + "&"
										+ "cityid=" + scenicData.getCityId()
										+ "&" + "updateDate="
										+ scenicData.getUpdateDateTimes());
							}

							String xml = XmlUtil.HttpURlConn(url);

							ScenicUpdateBiz scenicUpdateBiz = new ScenicUpdateBiz();
							scenicUpdateBiz
									.setScenicOfCityDataReadyInterface(scenicOfCityDataReadyInterface);
							scenicUpdateBiz.setDBBiz(new ScenicBiz(
									SCE_BaseScenicActivity.this));
							// Merges the downloaded changes into the database, with the callback
							// attached to the parser.
							scenicUpdateBiz.parseXml(xml, true);

							// After merging, reloads the city's list from the database and passes
							// it to the callback.
							ScenicBiz sb = new ScenicBiz(
									SCE_BaseScenicActivity.this);
							if (StartEgo.isfree == true) {
								sb.getFreeScenicList(scenicData,
										scenicOfCityDataReadyInterface);
							} else {
								sb.getScenicList(scenicData,
										scenicOfCityDataReadyInterface);
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
							// Each failure path reports null to the callback so listeners can tell
							// that no data arrived.
							scenicOfCityDataReadyInterface.nofifyWhenCityScenicDataReady(null);
						} catch (ProtocolException e) {
							e.printStackTrace();
							scenicOfCityDataReadyInterface.nofifyWhenCityScenicDataReady(null);
						} catch (IOException e) {
							e.printStackTrace();
							scenicOfCityDataReadyInterface.nofifyWhenCityScenicDataReady(null);
						} catch (Exception e) {
							e.printStackTrace();
							scenicOfCityDataReadyInterface.nofifyWhenCityScenicDataReady(null);
						} finally {
							// Dismissal goes through the handler so the dialog is closed on the UI
							// thread after both success and failure.
							mySuperHandler.sendEmptyMessage(DISS_MISS_DIALOG);
						}
					}

				}.start();
			}
				break;
			case TIME_OUT:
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
	 * 更改城市
	 */
	protected View.OnClickListener onMoreCityClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SCE_BaseScenicActivity.this,
					SCE_OtherCityActivity.class);
			// Opens the city picker with request code 0.
			startActivityForResult(intent, 0);
		}
	};

	/*-----------end handler--------------------------------------*/
	protected void updateData(String cityId,
			ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface) {
		this.scenicOfCityDataReadyInterface = scenicOfCityDataReadyInterface;
		ScenicBiz sb = new ScenicBiz(this);
		String dataTime;
		int total;
		int netTotal;
		if (StartEgo.isfree == true) {
			ScenicTotal st = sb.getFreeTotal(cityId);
			// netTotal comes from the stored total record, and total comes from counting local
			// detail rows.
			netTotal = st.getTotle();
			dataTime = sb.getMaxFreeUpdateTime(cityId);
		} else {
			ScenicTotal st = sb.getTotal(cityId);
			netTotal = st.getTotle();

			// 获取本地景点数据最大更新日期
			dataTime = sb.getMaxUpdateTime(cityId);
		}

		// A null time means there is no local data for the city, so nothing is scheduled.
		if (dataTime != null) {
			// Spaces are encoded because the value goes into a query string; for example "A B"
			// becomes "A%20B".
			dataTime = dataTime.replace(" ", "%20");

			if (StartEgo.isfree == true) {

				total = sb.getFreeCountByCityId(cityId,
						AppConfig.SCENIC_FLAG_DETAIL);
			} else {

				total = sb.getCountByCityId(cityId,
						AppConfig.SCENIC_FLAG_DETAIL);
			}

			// 网络的景点数量与本地的景点数量相同且不为零时，按更新日期增量更新景点
			if ((netTotal == total) && (netTotal != 0)) {
				notUpdate = false;
				ScenicData scenicData = new ScenicData();
				scenicData.setUpdateDateTimes(dataTime);
				scenicData.setCityId(cityId);
				Message msgMessage = Message.obtain(mySuperHandler,
						UPDATE_SCENIC_DATA, scenicData);
				mySuperHandler.sendMessage(msgMessage);
				if (!isShowing()) {
					// The dialog is shown right after posting, and the worker's DISS_MISS_DIALOG
					// later closes it.
					showProgressDialog(Util.getAlertInfo());
				}
			}
		}
	}

}
