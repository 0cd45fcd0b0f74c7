/*
 * Shows a full-screen splash image for three seconds, then opens either the first-run guide or the
 * scenic index screen. On creation it restores the saved city name into GlobalStatic, records
 * network and map availability in static flags, and schedules a timer task. The timer fires on a
 * background thread, so the task posts message 1 to the handler, which switches screens on the
 * main thread. onResume posts message 2 to warn when there is no network, and onDestroy cancels
 * the timer and drops any pending message 1.
 */
package com.cyvetor.ego.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvetor.ego.common.CheckIsFirstStart;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.view.scenic.SCE_IndexActivity;

import java.util.Timer;
import java.util.TimerTask;

public class StartEgo extends Activity {
	/* 保存了网络的状态 */
	public static boolean mIsNetworkAvailable = true;
	/* 保存GOOGLEMAP 的状态,true->可用，false->不可用 */
	public static boolean mISGoogleMapAvailable = true;
	/* 保存GPS的状态 */
	public static boolean mISGoogleGPSAvailable = true;
	/** 保存景区是否免费的标识 */
	public static boolean isfree = false;
	public static ScenicData mScenicData = new ScenicData();

	/**
	 * Single-use timer; once onDestroy cancels it, it cannot schedule tasks again.
	 */
	Timer timer = new Timer();
	/** 设置3s 加载动画 */
	TimerTask task = new TimerTask() {
		public void run() {
			// The task runs on the timer's thread, so it hands off to the handler instead of
			// touching the UI; what 1 selects toActivity.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	int width;
	int height;
	public static boolean ismap = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 当前页面全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Screen size in pixels, used to stretch the splash bitmap to fill the display exactly.
		width = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		height = this.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		/*************************
		 * 获取sharedpreferences中保存的城市名
		 *********************************************/
		SharedPreferences sharedata = getSharedPreferences("cityName", 0);
		// With a null default, a missing key leaves GlobalStatic.cityname as it was.
		if (null != sharedata.getString("cityNameValue", null)) {
			GlobalStatic.cityname = sharedata.getString("cityNameValue", null);
		}
		/********************************************************************************/
		ImageView image = new ImageView(this);
		Bitmap bitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.app_start_img);
		Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, width, height,
				true);
		image.setImageBitmap(newbitmap);
		setContentView(image);

		/**** 检查网络状态 */
		mIsNetworkAvailable = CommonUtil.checkNetwork(this);
		/*** 检查GOOGLEMAP是否可用 */
		mISGoogleMapAvailable = CommonUtil.checkGoogleMapAvailable();

		// 3000 ms delay; if the activity is destroyed first, onDestroy cancels this so the next
		// screen is not opened.
		timer.schedule(task, 3000);
	}

	/**
	 * Created during construction on the main thread, so messages posted from the timer thread are
	 * handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				toActivity();
				break;
			case 2:
				check();
				break;
			case 3:
				GlobalStatic.location = getLocation();
				break;

			default:
				break;

			}
		}
	};

	protected void onResume() {
		super.onResume();
		Message message = new Message();
		message.what = 2;
		// Runs check on every resume; by then onCreate has already set mIsNetworkAvailable.
		handler.sendMessage(message);
	}

	private void check() {

		if (!mIsNetworkAvailable) {
			Toast.makeText(this, getResources().getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void toActivity() {
		Intent intent = new Intent();
		// A value of 1 means first start; StartImgActivity stores 0 when the guide is left, so
		// later launches go straight to the index.
		if (CheckIsFirstStart.getIsFirstStart(this) == 1) {
			intent.setClass(StartEgo.this, StartImgActivity.class);
		} else {
			intent.setClass(StartEgo.this, SCE_IndexActivity.class);
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		StartEgo.this.finish();
	}

	private Location getLocation() {
		Location result = null;
		LocationManager loctionManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// 设置Criteria对象
		Criteria mCriteria = new Criteria();
		// 令其为最精细
		mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否需要海拔信息
		mCriteria.setAltitudeRequired(false);
		// 设置是否需要方位信息
		mCriteria.setBearingRequired(false);
		// 设置是否允许运营商收费
		mCriteria.setCostAllowed(true);
		// 设置对电源的需求
		mCriteria.setPowerRequirement(Criteria.POWER_LOW);
		// Only enabled providers are considered; with none, null is returned without querying a
		// location.
		String bestProvider = loctionManager.getBestProvider(mCriteria, true);
		if (bestProvider != null) {
			// Returns the provider's cached fix, which may be null if it has none.
			result = loctionManager.getLastKnownLocation(bestProvider);
		}
		return result;
	}

	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		// Removes a message 1 already posted but not yet handled, so a destroyed splash never
		// starts the next activity.
		handler.removeMessages(1);

	}
}
