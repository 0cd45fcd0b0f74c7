/*
 * Screen for one audio explanation: it shows the text and the image, and controls
 * PlayerEngineService through broadcasts. The first tap on the audio button starts the service for
 * this explanation. After that, a timer polls the service every 200 ms with "update", and
 * UpdatePlayerViewReceiver turns each reply into the play button, seek bar and loading state.
 * Leaving the screen stops playback, cancels the timer and unregisters the receiver.
 */
package com.cyvetor.ego.view.scenic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.common.ImgUtil;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.service.player.PlayerEngineService;
import com.cyvetor.ego.util.ScenicUtil;
import com.cyvetor.ego.view.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频景点的一条讲解：名称、图片、内容，讲解音频由PlayerEngineService播放（同景点详情页面）
 */
public class SCE_AudioScenicActivity extends SCE_BaseScenicActivity {

	/**
	 * Message codes for myHandler, sent by the image download thread.
	 */
	private final int GET_PIC_EXCEPTION = 0;
	private final int GET_MAIN_PIC = 1;
	ExplainData explainData;
	ImageView scenicImage;
	ProgressBar loadProgressBar;
	LinearLayout scenicMediaPlayer;
	ImageButton playButton;
	SeekBar seekBar;
	/**
	 * playDuration and playCurrent come from the service's broadcasts and are used as milliseconds
	 * by the ±10000 seek buttons; loadDuration holds the downloadPercent value.
	 */
	int playDuration, playCurrent, loadDuration;
	boolean isPlay;
	/**
	 * Whether the service has been started for this explanation; a reported error resets it so the
	 * next tap starts the service again.
	 */
	boolean isLoad = false;
	// 用户拖动进度条时不更新进度条
	boolean flaSeebar = true;
	UpdatePlayerViewReceiver updateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_audio_scenic_detail);
		// The "explainData" extra is required; without it the next lines fail on null.
		explainData = (ExplainData) getIntent().getSerializableExtra("explainData");
		Button back = (Button) findViewById(R.id.back_audio_button);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView name = (TextView) findViewById(R.id.scenic_name_audio);
		name.setText(explainData.getExplainName());
		// 内容中的换行、缩进标记同景点详情页面
		String context = explainData.getScenicContent().replace("#-#-#+#+", "\n").replace("#-#-　　", "\n")
				.replace("#-#-", "\n").replace("#+", "\n").replace("&#160;", "");
		TextView detail = (TextView) findViewById(R.id.scenic_detail);
		detail.setText(context);
		scenicImage = (ImageView) findViewById(R.id.scenic_image);
		loadProgressBar = (ProgressBar) findViewById(R.id.load_image);
		initImage();
		ImageButton audioButtom = (ImageButton) findViewById(R.id.scenic_audio_buttom);
		// With an empty or blank mp3 URL the button is hidden and never gets a listener.
		if (explainData.getMp3Url().trim().length() != 0) {
			audioButtom.setOnClickListener(audioListener);
		} else {
			audioButtom.setVisibility(View.INVISIBLE);
		}
		scenicMediaPlayer = (LinearLayout) findViewById(R.id.ScenicMediaPlayer_div);
		scenicMediaPlayer.setVisibility(View.GONE);
		initPlayerView();
		updateReceiver = new UpdatePlayerViewReceiver();
		// The receiver must be registered before the timer starts asking for updates, so that no
		// reply is missed.
		registerReceiver(updateReceiver, new IntentFilter("playerClientBroadcast"));
		// 2秒后每200毫秒向播放服务查询一次播放状态
		timer.schedule(task, 2000, 200);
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
	}

	/**
	 * 本地有图片时直接显示，否则下载
	 */
	private void initImage() {
		// The image is cached next to the explanation's resource path with an ".icon" suffix; that
		// file is what gets decoded after a download.
		final String icon = explainData.getResourcePath() + ".icon";
		if (new File(icon).exists()) {
			scenicImage.setImageBitmap(ImgUtil.zoomImg(icon, 330, 220));
		} else if (explainData.getExplainImg().length() > 20) {
			loadProgressBar.setVisibility(View.VISIBLE);
			new Thread() {
				public void run() {
					try {
						ScenicUtil.getImage(explainData.getExplainImg(), explainData.getResourcePath());
						// decodeFile can return null, for example when nothing was written; the
						// handler then shows the "no image" toast.
						myHandler.sendMessage(Message.obtain(myHandler, GET_MAIN_PIC, BitmapFactory.decodeFile(icon)));
					} catch (Exception e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(GET_PIC_EXCEPTION);
					}
				}
			}.start();
		}
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The spinner is hidden on success and on failure alike.
			loadProgressBar.setVisibility(View.GONE);
			if (msg.what == GET_MAIN_PIC && msg.obj != null) {
				scenicImage.setImageBitmap((Bitmap) msg.obj);
			} else {
				Toast.makeText(SCE_AudioScenicActivity.this, "暂无图片", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 第一次点击启动播放服务播放这条讲解，以后显示或隐藏播放器并播放、暂停
	 */
	private View.OnClickListener audioListener = new View.OnClickListener() {
		public void onClick(View v) {
			MobclickAgent.onEvent(SCE_AudioScenicActivity.this, "AudioScenic");
			// The tap cycles through states. The first tap starts the service. Later taps hide the
			// player, pausing it if it is playing, or show it again and resume playback if it is
			// paused.
			if (!isLoad) {
				scenicMediaPlayer.setVisibility(View.VISIBLE);
				showProgressDialog(getString(R.string.loading));
				Intent intent = new Intent(SCE_AudioScenicActivity.this, PlayerEngineService.class);
				intent.putExtra("eld_id", explainData.getExplainId());
				startService(intent);
				isLoad = true;
			} else if (scenicMediaPlayer.getVisibility() == View.VISIBLE && isPlay) {
				scenicMediaPlayer.setVisibility(View.GONE);
				sendPlayerAction("pause", 0);
			} else if (scenicMediaPlayer.getVisibility() == View.VISIBLE) {
				scenicMediaPlayer.setVisibility(View.GONE);
			} else {
				scenicMediaPlayer.setVisibility(View.VISIBLE);
				if (!isPlay) {
					sendPlayerAction("play", 0);
				}
			}
		}
	};

	private void initPlayerView() {
		LinearLayout playerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sce_mediaplayer_mian, null);
		seekBar = (SeekBar) playerView.findViewById(R.id.progress_bar);
		playButton = (ImageButton) playerView.findViewById(R.id.playButton);
		scenicMediaPlayer.addView(playerView);
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendPlayerAction("play", 0);
			}
		});
		// 后退、前进10秒
		playerView.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Seeks use the last position the service reported; the values are not clamped
				// here, so near the start the target can be negative.
				sendPlayerAction("seek", playCurrent - 10000);
			}
		});
		playerView.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendPlayerAction("seek", playCurrent + 10000);
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The drag position becomes a time. Example: playDuration 60000 and max 100 gives
				// 600 ms per step, so progress 50 seeks to 30000.
				playCurrent = (playDuration / seekBar.getMax()) * seekBar.getProgress();
				sendPlayerAction("seek", playCurrent);
				// Receiver updates of the bar are blocked between touch start and touch stop, so
				// the thumb does not jump while it is being dragged.
				flaSeebar = true;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				flaSeebar = false;
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	private void sendPlayerAction(String action, int seek) {
		Intent intent = new Intent("playerServiceReceiver");
		intent.putExtra("clientAction", action);
		intent.putExtra("seek", seek);
		// Restricting the broadcast to this package means only this app's receivers get the player
		// commands.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * The task runs on the Timer's own thread; it only sends a broadcast, so it does not touch any
	 * views.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		public void run() {
			sendPlayerAction("update", 0);
		}
	};

	/**
	 * 播放服务的状态：更新播放按钮、进度条，开始播放时关闭加载框，出错时提示
	 */
	class UpdatePlayerViewReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			playDuration = intent.getIntExtra("playDuration", 0);
			// Missing extras fall back to these defaults, with downloadPercent defaulting to 100.
			playCurrent = intent.getIntExtra("playCurrent", -2);
			loadDuration = intent.getIntExtra("downloadPercent", 100);
			// The extra is read under the key "isPaly", which must match the sender's key exactly.
			isPlay = intent.getBooleanExtra("isPaly", false);
			if (isPlay) {
				// The loading dialog shown on the first tap stays up until the service reports
				// that it is playing, or reports an error.
				dismissDialog();
			}
			if ("error".equals(intent.getStringExtra("error_msg"))) {
				dismissDialog();
				isLoad = false;
				scenicMediaPlayer.setVisibility(View.GONE);
				Toast.makeText(SCE_AudioScenicActivity.this, "网络繁忙或网络异常", Toast.LENGTH_LONG).show();
			}
			playButton.setBackgroundResource(isPlay ? R.drawable.btn_sound_b11 : R.drawable.btn_sound_b01);
			if (flaSeebar && playDuration > 0) {
				// The playDuration > 0 guard avoids dividing by zero before the length is known.
				// Example: max 100, playCurrent 15000 and playDuration 60000 give progress 25.
				seekBar.setProgress(seekBar.getMax() * playCurrent / playDuration);
			}
			seekBar.setSecondaryProgress(loadDuration);
		}
	}

	@Override
	protected void onDestroy() {
		// 离开页面时停止播放
		sendPlayerAction("stop", 0);
		timer.cancel();
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}
}
