/*
 * Service that plays one explanation at a time and talks to clients through broadcasts.
 * PlayerReceiver takes PLAYER_SERVICE_RECEIVER intents and passes their clientAction and seek
 * extras to handleAction. handleAction runs the command, then broadcasts play state, duration,
 * position, download percent and error text on PLAYER_CLIENT_BROADCAST. Each start intent plays
 * the explanation named by its eld_id extra, then a timer retries playback for a minute. A
 * phone-state listener pauses playback during calls and resumes it afterwards.
 */
package com.cyvetor.ego.service.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cyvetor.ego.db.ExplainBiz;
import com.cyvetor.ego.model.ExplainData;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerEngineService extends Service {

	PlayerEngine player;
	public static final String PLAYER_SERVICE_RECEIVER = "playerServiceReceiver";
	public static final String PLAYER_CLIENT_BROADCAST = "playerClientBroadcast";

	public static final String ACTION_PLAY = "play";
	public static final String ACTION_PAUSE = "pause";
	public static final String ACTION_STOP = "stop";
	public static final String ACTION_SEEK = "seek";
	public static final String ACTION_REPLAY = "replay";
	public static final String ACTION_EXIT = "exit";

	public static final String CLIENT_ACTION = "clientAction"; // client side
	// 传入的行为值
	public static final String IS_PLAY = "isPaly"; // player side像client端传输数据
	public static final String ERROR_MSG = "error_msg"; // player side像client端传输数据
	public static final String PlAY_DURATION = "playDuration"; // player side像client端传输数据
	public static final String PLAY_CURRENT = "playCurrent"; // player side像client端传输数据
	public static final String DOWNLOAD_PERCENT = "downloadPercent"; // player
	// side像client端传输数据
	ExplainBiz ebz;

	ExplainData eld;
	PlayerReceiver mplayerReceiver;
	private String eld_id;

	private TelephonyManager mTelephonyManager;
	private PhoneStateListener mPhoneStateListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		player = new PlayerEngine();
		isLoad = false;
		ebz = new ExplainBiz(this);
		errorMsg = "null";
		mplayerReceiver = new PlayerReceiver();

		IntentFilter currentcityFilter = new IntentFilter();
		currentcityFilter.addAction(PLAYER_SERVICE_RECEIVER);
		registerReceiver(mplayerReceiver, currentcityFilter);
		
		initTelephone();
	}

	private void initTelephone() {
		
		// The phone listener pauses on ringing or an active call and resumes on idle what it
		// paused. It also fires once at registration with the current state.
		mTelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);;
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch(state){
                case TelephonyManager.CALL_STATE_RINGING:
                    //打进电话时，等电话挂掉后才播放
                	if (PlayerEngineService.this.player != null) {
                		// Or-ed so that ringing then answering keeps it true: at ringing the
                		// player is playing, and at off-hook it is already paused, so isPlaying
                		// alone would clear it.
                		pausedByCall |= PlayerEngineService.this.player.isPlaying();
                    	PlayerEngineService.this.player.onPause();
                    	// The replay timer goes too, otherwise its task would restart playback
                    	// during the call.
                    	closeTimer();
					}
                	break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //电话接通时进行等电话挂掉才播放
                	if (PlayerEngineService.this.player != null) {
                		pausedByCall |= PlayerEngineService.this.player.isPlaying();
                    	PlayerEngineService.this.player.onPause();
                    	closeTimer();
					}
                	break;
                default:
                	// Only a player that a call paused is resumed.
                	if (PlayerEngineService.this.player != null && pausedByCall) {
                    	try {
							PlayerEngineService.this.player.onPlay();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
                	pausedByCall = false;
                	break;
                }
                
            }
            
        };
        
        //监听来电状态
        mTelephonyManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);		
	}
	
	
	/**
	 * False until a play is attempted; until then ACTION_PLAY calls musicPlay instead of clickPlay
	 * and the replay task does nothing.
	 */
	private boolean isLoad;
	private boolean pausedByCall;
	Timer timer;
	TimerTask finishTimer;
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			return;
		}
		// A cancelled Timer cannot be reused and a TimerTask cannot be scheduled twice, so each
		// start builds new ones.
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
		timer = new Timer();
		if (taskReplay != null) {
			taskReplay.cancel();
			taskReplay = null;
		}
		taskReplay = new TimerTask() {

			@Override
			public void run() {
				if (!player.isPlaying()) {
					if (isLoad) {
						try {
							player.onPlay();
						}catch (final Exception e) {
							
						}
					}
				}
				
			}
		};
		
		if (finishTimer != null) {
			finishTimer.cancel();
			finishTimer = null;
		}
		finishTimer = new TimerTask() {

			@Override
			public void run() {
				//停止自动重播
				timer.cancel();
			}
		};
		this.eld_id = intent.getStringExtra("eld_id");
		// The previous source is stopped before the new explanation is loaded and played.
		player.stopPayAudio();
		eld = ebz.getExplainByExplainId(eld_id);
		try {
			player.musicPlay(eld);
		} catch (Exception e) {
			setErrorMsg();
			e.printStackTrace();
		}
		// Set even when musicPlay failed, so a later ACTION_PLAY goes to clickPlay.
		isLoad = true;
		if (timer != null) {
			// Retries run at 3.0 s, 4.5 s, 6.0 s and so on until finishTimer cancels at 60 s. The
			// null check covers a failed musicPlay, whose setErrorMsg has already closed the
			// timer.
			timer.schedule(taskReplay, 3000, 1500);
			timer.schedule(finishTimer, 60000);	//一分钟后停止自动重播
		}
	}
	
	/**
	 * Cancelling drops both scheduled tasks; the timer stays null until the next onStart.
	 */
	private void closeTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/* 
	 * 停止定时器,注销广播和来电监听,释放播放器
	 */
	@Override
	public void onDestroy() {
		closeTimer();
		unregisterReceiver(mplayerReceiver);
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		
		super.onDestroy();
		player.onDestroy();

	}

	/**
	 * Every command also stops the replay timer. An unknown action, such as the "update" from
	 * setErrorMsg, runs no command but still broadcasts the state; only ACTION_EXIT returns early,
	 * with an empty string and no broadcast.
	 */
	public String handleAction(String action, int seek) {

		Intent intent = new Intent(PLAYER_CLIENT_BROADCAST);

		if (action.equals(ACTION_PLAY)) {
			try {
				if (isLoad) {
					player.clickPlay();
				} else {
					player.musicPlay(eld);
					isLoad = true;
				}
			} catch (Exception e) {
				setErrorMsg();
				e.printStackTrace();
			}
			closeTimer();
		} else if (action.equals(ACTION_STOP)) {
			player.stopPayAudio();
			closeTimer();
		} else if (action.equals(ACTION_PAUSE)) {
			player.onPause();
			closeTimer();
		} else if (action.equals(ACTION_SEEK)) {
			handleSeekAction(seek);
			closeTimer();
		} else if (action.equals(ACTION_REPLAY)) {
			try {
				player.onPlay();
			}catch (Exception e) {
				setErrorMsg();
				e.printStackTrace();
			}
			closeTimer();
		} else if (action.equals(ACTION_EXIT)) {
			closeTimer();
			action = "";
			return action;
		}
		
		boolean isplay = player.isPlaying();
			
		intent.putExtra(IS_PLAY, isplay);
		intent.putExtra(PlAY_DURATION, player.getDuration());
		intent.putExtra(PLAY_CURRENT, player.getCurrent());
		intent.putExtra(DOWNLOAD_PERCENT, player.getDownloadPercent());
		intent.putExtra(ERROR_MSG, errorMsg);
		
		this.sendBroadcast(intent);
		// Reset after sending, so an error appears in one broadcast only.
		if (errorMsg.equals("error")) {
			errorMsg = "null";
		}
		return action;

	}
	String errorMsg;
	/**
	 * Stops playback, marks the error and pushes it out at once; "update" matches no action, so
	 * the inner handleAction only broadcasts.
	 */
	private void setErrorMsg() {
		if (player != null) {
			player.stopPayAudio();
		}
		errorMsg = "error";
		closeTimer();
		handleAction("update", 0);
	}
	
	TimerTask taskReplay;
	private void handleSeekAction(int seek) {
		player.seekPlay(seek);
	}

	class PlayerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent mintent) {
			String action = mintent.getStringExtra(CLIENT_ACTION);
			// A missing seek extra defaults to 0.
			int seek = mintent.getIntExtra("seek", 0);
			handleAction(action, seek);
		}

	}
}
