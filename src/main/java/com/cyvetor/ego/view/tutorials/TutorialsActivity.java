/*
 * Shows a scenic area's guide map in a TutorialsView and controls an audio player by sending
 * broadcasts to "playerServiceReceiver". onCreate loads the Tutorials model, starts a
 * TutorialsAsync loader for the section images, builds the player controls and registers a
 * receiver for "playerClientBroadcast". One timer asks the player for its state every 200 ms after
 * a 2 s delay. The other timer posts message 6 every 4 s after a 3 s delay so the map is redrawn.
 * Each reply updates the shared position, duration and playing fields, then posts messages to
 * playerHandler, so the widgets are only touched on the activity's thread.
 */
package com.cyvetor.ego.view.tutorials;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.db.tutorials.TutorialsBiz;
import com.cyvetor.ego.modle.tutorials.Tutorials;
import com.cyvetor.ego.util.tutorials.TutorialsAsync;
import com.cyvetor.ego.view.Panel;
import com.cyvetor.ego.view.R;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 类功能描述：用于展示一张导览图，实现了拖动、缩放、播放语音。
 * 类使用说明：
 * 游客端Handler标识：
 * handler.post    1 重新绘制按钮。
 * 		           2 重新绘制Seebar
 * 		           4 显示进度条
 * 		           5 隐藏进度条
 * 		           6 刷新地图
 */

public class TutorialsActivity extends Activity {

	private TutorialsView surface;
	private Tutorials tutorials;
	private String scenic_id;
	LayoutInflater inflater;
	private TutorialsBiz biz;
	int zmove = 0;
	ImageButton nextButton;
	ImageButton backButton;
	ImageButton playButton;
	boolean isPlay;
	UpdatePlayerViewReceiver updateReceiver;
	/**
	 * playCurrent and playDuration are overwritten by every player broadcast. playCurrent falls
	 * back to -2 and playDuration to 0 when the extra is absent.
	 */
	int playCurrent;
	int playDuration;
	/**
	 * loadDuration comes from the "downloadPercent" extra, defaults to 100, and is used directly
	 * as the seek bar's secondary progress.
	 */
	int loadDuration;
	LinearLayout scenicMediaPlayer;
	LinearLayout playerView;
	SeekBar seekBar;
	TutorialsAsync tutAsync;
	ProgressDialog proDialog;
	boolean isLoad = false;
	// 设置用户拖动进度条的时候不要改动进度条状态
	boolean flaSeebar = true;
	Timer timer = new Timer();
	/**
	 * timerView schedules the map refresh and is also handed to TutorialsAsync. onDestroy cancels
	 * it together with timer.
	 */
	Timer timerView = new Timer();
	private Panel topPanel;
	/**
	 * 更新播放状态的线程
	 **/
	TimerTask task = new TimerTask() {
		public void run() {
			// Polling request: the player is expected to answer with a "playerClientBroadcast"
			// that UpdatePlayerViewReceiver reads.
			Intent temp = new Intent("playerServiceReceiver");
			temp.putExtra("clientAction", "update");
			sendBroadcast(temp);

		}
	};
	/**
	 * 地图动画线程
	 **/
	TimerTask viewShowtask = new TimerTask() {
		public void run() {
			// The TimerTask runs on the Timer's own thread, so the redraw is routed through
			// playerHandler instead of calling the view directly.
			playerHandler.sendEmptyMessage(6);
		}
	};

	/**
	 * OnCreate函数，在调入地图详情的时候会调用，主如果完成View初始化的工作
	 * **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_tutorials_scenics);

		scenic_id = getIntent().getStringExtra("scenic_id");
		biz = new TutorialsBiz(this);
		// This model instance supplies the map width and height for the loader and is released in
		// onDestroy. The view loads its own instance in initTutorials.
		tutorials = biz.getTutorialsByScenery_id(scenic_id);
		tutorials.initSectionsCoord();
		surface = (TutorialsView) findViewById(R.id.show);
		tutAsync = new TutorialsAsync(TutorialsActivity.this,
				biz.getSectionsByScenery_id(scenic_id), tutorials.getWith(),
				tutorials.getHight(), timerView) {
			// 分区图片全部加载后刷新一次地图（刷新定时器随之停止）
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (surface != null) {
					// Checks surface for null because the loader may finish after onDestroy has
					// cleared the field.
					surface.refreshView();
				}
			}
		};
		tutAsync.execute("000");
		topPanel = (Panel) findViewById(R.id.topPanel);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		scenicMediaPlayer = (LinearLayout) findViewById(R.id.ScenicMediaPlayer_div);
		// 初始化播放器
		initPlayerView();
		// 注册状态改变更新UI的广播
		updateReceiver = new UpdatePlayerViewReceiver();
		// playerHandler and topPanel are stored in the view, which passes them to
		// tutorials.playMap3 on every tap.
		surface.initTutorials(scenic_id, playerHandler, topPanel);
		// 注册状态改变更新UI的广播
		IntentFilter currentcityFilter = new IntentFilter();
		currentcityFilter.addAction("playerClientBroadcast");
		// The receiver is registered before the timers below are scheduled, so it is already
		// listening when the first update request goes out.
		registerReceiver(updateReceiver, currentcityFilter);
		proDialog = new ProgressDialog(TutorialsActivity.this);
		proDialog.setMessage("正在加载数据，请稍候!");
		proDialog.setCancelable(true);
		proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				isLoad = false;
                   // Cancelling the dialog resets the view's current explanation id to "-1", the
                   // value the view starts with.
                   surface.setTempExplain_id("-1");
			}
		});

		
		timer.schedule(task, 2000, 200);
		timerView.schedule(viewShowtask, 3 * 1000, 4 * 1000);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onStop() {

		super.onStop();
	}

	public void onDestroy() {

		tutorials.realse();
		tutorials = null;
		// onStopPlay hides the player and broadcasts "stop". The timers are then cancelled before
		// surface is cleared. Handler case 6 still null-checks surface because a message may
		// already be queued.
		onStopPlay();
		timer.cancel();
		timerView.cancel();
		surface.destroy();
		surface = null;
		unregisterReceiver(updateReceiver);

		super.onDestroy();
	}

	public void onStopPlay() {

		isLoad = false;
		scenicMediaPlayer.setVisibility(View.GONE);
		Intent temp = new Intent("playerServiceReceiver");
		temp.putExtra("clientAction", "stop");
		sendBroadcast(temp);

	}

	// 计算两点的距离
	@SuppressWarnings("unused")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// 初始化播放器
	public void initPlayerView() {
		playerView = (LinearLayout) inflater.inflate(
				R.layout.sce_mediaplayer_mian, null);
		seekBar = (SeekBar) playerView.findViewById(R.id.progress_bar);
		playButton = (ImageButton) playerView.findViewById(R.id.playButton);
		backButton = (ImageButton) playerView.findViewById(R.id.backButton);
		nextButton = (ImageButton) playerView.findViewById(R.id.nextButton);
		// The inflated controls are added into the ScenicMediaPlayer_div container, which
		// onStopPlay hides.
		scenicMediaPlayer.addView(playerView);
		playButton.setOnClickListener(playListener);
		backButton.setOnClickListener(playListener);
		nextButton.setOnClickListener(playListener);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// While the thumb is being dragged, handler case 2 stops overwriting the progress.
				flaSeebar = false;

			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				int max = seekBar.getMax();
				int progress = seekBar.getProgress();
				// Integer arithmetic divides first: playDuration 300000, max 100, progress 50
				// gives 3000 * 50 = 150000.
				playCurrent = playDuration / max * progress;
				Intent temp = new Intent("playerServiceReceiver");
				temp.putExtra("clientAction", "seek");
				temp.putExtra("seek", playCurrent);
				sendBroadcast(temp);
				flaSeebar = true;
			}

		});
	}

	private View.OnClickListener playListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent("playerServiceReceiver");
			int id = v.getId();
			switch (id) {
			case R.id.playButton:
				intent.putExtra("clientAction", "play");
				break;
			case R.id.nextButton:
				intent.putExtra("clientAction", "seek");
				// The seek jumps 10000 forward or back from the last reported position. The target
				// is not bounded here.
				intent.putExtra("seek", playCurrent + 10000);
				break;
			case R.id.backButton:
				intent.putExtra("clientAction", "seek");
				intent.putExtra("seek", playCurrent - 10000);
				break;
			}
			sendBroadcast(intent);
		}
	};

	// 设置进度条的变化
	class UpdatePlayerViewReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("action");
			intent.getIntExtra("seek", -1);
			playDuration = intent.getIntExtra("playDuration", 0);
			playCurrent = intent.getIntExtra("playCurrent", -2);
			loadDuration = intent.getIntExtra("downloadPercent", 100);
			// The "isPaly" key is read as spelled. It defaults to not playing.
			isPlay = intent.getBooleanExtra("isPaly", false);
			if (isPlay) {
				// Once the player reports it is playing, message 5 dismisses the loading dialog.
				playerHandler.sendEmptyMessage(5);
			}
			playerHandler.sendEmptyMessage(2);
			playerHandler.sendEmptyMessage(1);
		}
	}

	Handler playerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (isPlay) {
					playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				} else {
					playButton.setBackgroundResource(R.drawable.btn_sound_b01);
				}
				break;
			case 2:
				if (flaSeebar) {
					int sMax = seekBar.getMax();
					int progress = 0;
					if (playDuration > 0 && playCurrent > 0) {
						// Multiplies before dividing: playCurrent 30000, sMax 100, playDuration
						// 120000 gives 3000000 / 120000 = 25.
						progress = (playCurrent) * sMax / (playDuration);
					}
					seekBar.setProgress(progress);
					// 显示二级进度
				}
				// Secondary progress is set even while the user drags the thumb.
				seekBar.setSecondaryProgress(loadDuration);
				break;
			case 4:
				if (proDialog != null && !proDialog.isShowing()) {
					proDialog.show();
				}
				break;
			case 5:
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				break;
			case 6:
				if (surface != null) {
					surface.refreshView();
				}
				break;

			}
		}
	};

}
