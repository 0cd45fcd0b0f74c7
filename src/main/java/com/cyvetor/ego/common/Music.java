/*
 * Plays the narration of an ExplainData item. When its resource file is missing, the mp3 URL is
 * streamed through a StreamMediaPlayer; otherwise the file is played with a local MediaPlayer.
 * isStop records which of the two is active, so the toggle, pause, resume and stop methods act on
 * the right one. The static playing flag makes playAudio and torsPlayMuisc alternate between
 * starting and stopping. showMediaplayerMain builds the controls and sets seekBar and playButton,
 * which the play and click methods read later.
 */
package com.cyvetor.ego.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.view.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class Music {
	/**
	 * Used for the loading dialog and for inflating the player layout; showMediaplayerMain falls
	 * back to MusicService.context when it is null.
	 */
	private Context mContext;
	/**
	 * Static, so the last tapped view and the start/stop state are shared by every Music instance.
	 */
	public static View playView = null;
	/**
	 * True means the next playAudio or torsPlayMuisc call starts playback; false means it stops
	 * it.
	 */
	public static boolean playing = true;
	public StreamMediaPlayer audioStreamer;
	public MediaPlayer mediaPlayer;
	public View mediaView;
	private String mp3Url;

	public static boolean tplaying = true;
	public LinearLayout scenicMediaPlayer;
	public LinearLayout scenicMediaPlayerSecond;
	public String imgName;
	public ImageButton tutBackButton;
	public ImageButton tutNextButton;
	/**
	 * Static and overwritten by showMediaplayerMain and musicPlay, so it points at the button of
	 * the most recently built or used player view.
	 */
	public static ImageButton playButton;
	public ImageButton backButton;
	public ImageButton nextButton;
	public SeekBar seekBar;
	public boolean isChanging = false;
	public String position;
	public String suffix;
	public String fileName;
	Timer timer = new Timer();
	ProgressDialog proDialog;
	TimerTask task;
	
	/**
	 * Message codes for mediaPlayerHandler: SCENICDETAIL shows the loading dialog and
	 * SPECIFICSCENICDETAIL dismisses it.
	 */
	public static final int SCENICDETAIL = 1;
	public static final int SPECIFICSCENICDETAIL = 2;
	/**
	 * 0 before any playback, 1 after streaming was started, 2 after a local file was started; the
	 * click, pause and stop methods do nothing while it is 0.
	 */
	public int isStop = 0;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this Music, so the
	 * dialog work runs there even when the Timer thread sends the message.
	 */
	private Handler mediaPlayerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				if(proDialog == null || !proDialog.isShowing()){
					proDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.loading));
				}
				proDialog.setCancelable(true);
				// task is assigned in the local-file branches before the message is sent, and it is
				// built here when a branch left none. A Timer task instance can be scheduled only
				// once, so each play request has to build a new TimerTask.
				if(task == null){
					task = new TimerTask() {
						@Override
						public void run() {
							mediaPlayerHandler.sendEmptyMessage(SPECIFICSCENICDETAIL);
						}
					};
				}
				// After 3000 ms the task sends SPECIFICSCENICDETAIL, which closes the dialog
				// through case 2.
				timer.schedule(task, 3000);
				task = null;
				break;
			case 2:
				if(proDialog != null || proDialog.isShowing()){
					proDialog.dismiss();
				}
				break;
			}
		}
	};
	public ExplainData ed;
	
	public Music(Context context){
		this.mContext = context;
		mediaPlayer = new MediaPlayer();
	}
	
	/**
	 * Only used to post the one-second progress updates; it handles no messages of its own.
	 */
	private Handler mediaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	private boolean isPlayButton = false;
	
	/**
	 * Interrupts any earlier streamer, then streams url with a new StreamMediaPlayer bound to the
	 * current seekBar. Any exception hides the player container and is logged.
	 */
	public void startMediaPlay(String url,String mp3Position){
		 try {
            if (audioStreamer != null) {
                audioStreamer.interrupt();
            }
            audioStreamer = new StreamMediaPlayer(mContext,seekBar);
            audioStreamer.startStreaming(url, mp3Position);
        } catch (Exception e) {
        	if(scenicMediaPlayer != null){
        		scenicMediaPlayer.setVisibility(View.INVISIBLE);
        	}
            Log.e(getClass().getName(), "Error starting to stream audio.", e);
        }
	}
	
	/**
	 * Takes the ExplainData from the view's tag and forces playing to true, so playAudio below
	 * starts rather than stops. Any other id only records the view and item.
	 */
	public void musicPlay(View v){
		
		playView = v;
		playing = true;
		ed = (ExplainData) v.getTag();
		switch (v.getId()) {
		case R.id.scenic_audio_buttom:
			// 0 is View.VISIBLE, showing the container that mediaPlayerMain left GONE.
			scenicMediaPlayer.setVisibility(0);
			playButton = (ImageButton) scenicMediaPlayer.findViewById(R.id.playButton);
			playButton.setBackgroundResource(R.drawable.btn_sound_b11);
			playAudio(ed);
			break;
		case 3:
			playButton = (ImageButton) scenicMediaPlayer.findViewById(R.id.playButton);
			playButton.setBackgroundResource(R.drawable.btn_sound_b11);
			playAudio(ed);
			break;
		}
	}
	/**
	 * 导览介绍2播放
	 * @param lin_play 播放界面布局
	 */
	public void tutorialsPlayShow(LinearLayout lin_play){
		scenicMediaPlayer = lin_play;
		scenicMediaPlayer.addView(showMediaplayerMain());
	}
	
	/**
	 * Same start/stop toggle and source choice as playAudio, but without setting the seek bar
	 * range or starting progress updates.
	 */
	public void torsPlayMuisc(final ExplainData ed){
		if(playing){
			position = ed.getResourcePath();
			mp3Url = ed.getMp3Url();
			imgName = ed.getExplainImg();
			File mediaFile = new File(ed.getResourcePath());
			// No local file: stream from the URL and mark streaming as the active source.
			if(!mediaFile.exists()){
				startMediaPlay(mp3Url, position);
				isStop = 1;
			}else if(mediaFile.length() < getFileLength(mp3Url)){
				try {
					Message message = new Message();
					message.what = SCENICDETAIL;
					mediaPlayerHandler.sendMessage(message);
					if(mediaPlayer == null){
						mediaPlayer = new MediaPlayer();
					}
					// reset returns the player to the idle state, where setDataSource is allowed,
					// whatever state it was in.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(ed.getResourcePath());
					mediaPlayer.prepare();
					mediaPlayer.start();
					isStop = 2;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Assigned before the message is sent so that case 1 schedules this task instead
				// of building its own.
				task = new TimerTask() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = SPECIFICSCENICDETAIL;
						mediaPlayerHandler.sendMessage(msg);
					}
				};
				try {
					Message message = new Message();
					message.what = SCENICDETAIL;
					mediaPlayerHandler.sendMessage(message);
					if(mediaPlayer == null){
						mediaPlayer = new MediaPlayer();
					}
					mediaPlayer.reset();
					mediaPlayer.setDataSource(ed.getResourcePath());
					mediaPlayer.prepare();
					mediaPlayer.start();
					isStop = 2;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			playing = false;
		}else {
			playing = true;
			// Stops rather than pauses; a stopped local player becomes playable again through the
			// reset and prepare of the next start call.
			if(isStop == 1){
				if(audioStreamer.getMediaPlayer() != null){
					audioStreamer.getMediaPlayer().stop();
				}
			}else if(isStop == 2){
				if(mediaPlayer != null){
					mediaPlayer.stop();
				}
			}
		}
	}
	
	public void tutMusicPlay(final View v){
		
		tplaying = true;
		ed = (ExplainData) v.getTag();
		playAudio(ed);
	}

	public long getFileLength(String Url){
		URL url;
		try {
			url = new URL(Url);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 1;
	}
	/**
	 * Toggles playback for ed, which it also stores for later restarts from the click methods. For
	 * local playback it also sets up the seek bar and its one-second updates.
	 */
	public void playAudio(final ExplainData ed){
		this.ed = ed;
		if(playing){
			position = ed.getResourcePath();
			mp3Url = ed.getMp3Url();
			imgName = ed.getExplainImg();
			File mediaFile = new File(ed.getResourcePath());
			if(!mediaFile.exists()){
				startMediaPlay(mp3Url, position);
				isStop = 1;
			}else if(mediaFile.length() < getFileLength(mp3Url)){
				try {
					Message message = new Message();
					message.what = SCENICDETAIL;
					mediaPlayerHandler.sendMessage(message);
					if(mediaPlayer == null){
						mediaPlayer = new MediaPlayer();
					}
					mediaPlayer.reset();
					mediaPlayer.setDataSource(ed.getResourcePath());
					mediaPlayer.prepare();
					mediaPlayer.start();
					// The seek bar works in milliseconds: a 3-minute track gives max 180000, so
					// progress values can be passed straight to seekTo.
					seekBar.setMax(mediaPlayer.getDuration());
					startPlayProgressUpdater();
					isStop = 2;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				task = new TimerTask() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = SPECIFICSCENICDETAIL;
						mediaPlayerHandler.sendMessage(msg);
					}
				};
				try {
					Message message = new Message();
					message.what = SCENICDETAIL;
					mediaPlayerHandler.sendMessage(message);
					if(mediaPlayer == null){
						mediaPlayer = new MediaPlayer();
					}
					mediaPlayer.reset();
					File mediaFile1 = new File(ed.getResourcePath());
					FileInputStream fis = new FileInputStream(mediaFile);
					mediaPlayer.setDataSource(fis.getFD());
					mediaPlayer.prepare();
					mediaPlayer.start();
					seekBar.setMax(mediaPlayer.getDuration());
					startPlayProgressUpdater();
					isStop = 2;
				} catch (Exception e) {
					e.printStackTrace();
					// Closes the loading dialog at once, if it has been created, when the local
					// file could not be played.
					if(proDialog != null){
						proDialog.dismiss();
					}
				}
			}
			playing = false;
		}else {
			playing = true;
			if(isStop == 1){
				if(audioStreamer.getMediaPlayer() != null){
					audioStreamer.getMediaPlayer().stop();
				}
			}else if(isStop == 2){
				if(mediaPlayer != null){
					mediaPlayer.stop();
				}
			}
		}
	}
	
	/**
	 * Copies the current position to the seek bar and re-posts itself every 1000 ms while the
	 * player is playing. The chain ends once it is paused or stopped, so each resume path calls
	 * this again.
	 */
	public void startPlayProgressUpdater() {
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
	 
			Runnable notification = new Runnable() {
				public void run() {
					startPlayProgressUpdater();
				}
			};
			mediaHandler.postDelayed(notification,1000);
		}
	}
	
	/**
	 * 展示播放器
	 */
	public View showMediaplayerMain(){
		
		if(mContext == null){
			mContext = MusicService.context;
		}
		// Each call inflates a new view and overwrites seekBar and the buttons, so these fields
		// refer to the latest player view.
		mediaView = 	
			LayoutInflater.from(mContext).inflate(R.layout.sce_mediaplayer_mian, null);
		seekBar = (SeekBar)mediaView.findViewById(R.id.progress_bar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					// Seeks to the released position; progress is in milliseconds because
					// playAudio sets max to the duration.
					public void onStopTrackingTouch(SeekBar seekBar) {
						int dest = seekBar.getProgress();
						if(mediaPlayer != null){
							mediaPlayer.seekTo(dest);
						}
						isChanging = false;	
					}
					
					public void onStartTrackingTouch(SeekBar seekBar) {
						isChanging = true;
					}
					
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						 
					}
				});
		playButton = (ImageButton)mediaView.findViewById(R.id.playButton);
		playButton.setOnClickListener(mediaListener );
        
        backButton = (ImageButton)mediaView.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Rewinds 10 seconds, clamped at 0: progress 4000 becomes 0, and progress 25000
				// becomes 15000.
				int dest = seekBar.getProgress();
				if(mediaPlayer != null){
					dest -=10000;
					if(dest < 0){
						dest = 0;
					}
					seekBar.setProgress(dest);
					mediaPlayer.seekTo(dest);
				}
				isChanging = false;
			}
		});
        nextButton = (ImageButton)mediaView.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Skips 10 seconds ahead, clamped to the duration: with a 60000 ms track, progress
				// 55000 becomes 60000. The bar is set here only when clamped.
				int dest = seekBar.getProgress();
				if(mediaPlayer != null){
					dest +=10000;
					if(dest > mediaPlayer.getDuration()){
						dest = mediaPlayer.getDuration();
						seekBar.setProgress(dest);
					}
					mediaPlayer.seekTo(dest);
				}
				isChanging = false;
			}
		});
		return mediaView;
	}
	
	/**
	 * Pauses or resumes whichever player isStop names and swaps the icon (btn_sound_b01 paused,
	 * btn_sound_b11 playing). If that player is gone, it restarts the stored item through
	 * playAudio.
	 */
	private View.OnClickListener mediaListener = new View.OnClickListener() {
		public void onClick(View v) {
			final ImageButton ibtn = (ImageButton)v;
			switch (ibtn.getId()) {
			case R.id.playButton:
				if(isStop == 1){
					if(audioStreamer.getMediaPlayer() != null){
						if(audioStreamer.getMediaPlayer().isPlaying()){
							audioStreamer.getMediaPlayer().pause();
							ibtn.setBackgroundResource(R.drawable.btn_sound_b01);
						}else{
							audioStreamer.getMediaPlayer().start();
							audioStreamer.startPlayProgressUpdater();
							ibtn.setBackgroundResource(R.drawable.btn_sound_b11);
						}
					}else{
						ibtn.setBackgroundResource(R.drawable.btn_sound_b11);
						playAudio(ed);
					}
				}else if(isStop == 2){
					if(mediaPlayer != null){
						if(mediaPlayer.isPlaying()){
							mediaPlayer.pause();
							ibtn.setBackgroundResource(R.drawable.btn_sound_b01);
						}else{
							mediaPlayer.start();
							startPlayProgressUpdater();
							ibtn.setBackgroundResource(R.drawable.btn_sound_b11);
						}
					}else{
						ibtn.setBackgroundResource(R.drawable.btn_sound_b11);
						mediaPlayer = new MediaPlayer();
						playAudio(ed);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 播放与暂停状态
	 */
	
	public void clickPlay() {
		if(isStop == 1){
			if(audioStreamer.getMediaPlayer() != null){
				if(audioStreamer.getMediaPlayer().isPlaying()){
					audioStreamer.getMediaPlayer().pause();
					scenicMediaPlayer.setVisibility(View.INVISIBLE);
					playButton.setBackgroundResource(R.drawable.btn_sound_b01);
				}else{
					audioStreamer.getMediaPlayer().start();
					audioStreamer.startPlayProgressUpdater();
					scenicMediaPlayer.setVisibility(View.VISIBLE);
					playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				}
			}else{
				scenicMediaPlayer.setVisibility(View.VISIBLE);
				playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				playAudio(ed);
			}
		}else if(isStop == 2){
			if(mediaPlayer != null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					scenicMediaPlayer.setVisibility(View.INVISIBLE);
					playButton.setBackgroundResource(R.drawable.btn_sound_b01);
				}else{
					mediaPlayer.start();
					startPlayProgressUpdater();
					scenicMediaPlayer.setVisibility(View.VISIBLE);
					playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				}
			}else{
				playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				mediaPlayer = new MediaPlayer();
				scenicMediaPlayer.setVisibility(View.VISIBLE);
				playAudio(ed);
			}
		}
	}
	/**
	 * Same as clickPlay() but shows and hides the given layout instead of scenicMediaPlayer.
	 */
	public void clickPlay(LinearLayout lin) {
		if(isStop == 1){
			if(audioStreamer.getMediaPlayer() != null){
				if(audioStreamer.getMediaPlayer().isPlaying()){
					audioStreamer.getMediaPlayer().pause();
					lin.setVisibility(View.INVISIBLE);
					playButton.setBackgroundResource(R.drawable.btn_sound_b01);
				}else{
					audioStreamer.getMediaPlayer().start();
					audioStreamer.startPlayProgressUpdater();
					lin.setVisibility(View.VISIBLE);
					playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				}
			}else{
				lin.setVisibility(View.VISIBLE);
				playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				playAudio(ed);
			}
		}else if(isStop == 2){
			if(mediaPlayer != null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					lin.setVisibility(View.INVISIBLE);
					playButton.setBackgroundResource(R.drawable.btn_sound_b01);
				}else{
					mediaPlayer.start();
					startPlayProgressUpdater();
					lin.setVisibility(View.VISIBLE);
					playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				}
			}else{
				playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				mediaPlayer = new MediaPlayer();
				lin.setVisibility(View.VISIBLE);
				playAudio(ed);
			}
		}
	}
	public void clickTutPlay() {
		if(isStop == 1){
			if(audioStreamer.getMediaPlayer() != null){
				if(audioStreamer.getMediaPlayer().isPlaying()){
					audioStreamer.getMediaPlayer().pause();
					playButton.setBackgroundResource(R.drawable.btn_sound_b01);
				}else{
					audioStreamer.getMediaPlayer().start();
					audioStreamer.startPlayProgressUpdater();
					playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				}
			}else{
				playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				playAudio(ed);
			}
		}else if(isStop == 2){
			if(mediaPlayer != null ){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					playButton.setBackgroundResource(R.drawable.btn_sound_b01);
				}else{
					mediaPlayer.start();
					startPlayProgressUpdater();
					playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				}
			}else{
				playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				mediaPlayer = new MediaPlayer();
				playAudio(ed);
			}
		}
	}
	/**
	 * Set by onPause when it paused the streamer (flag1) or the local player (flag), so onResume
	 * restarts only what onPause stopped.
	 */
	public boolean flag1;
	public boolean flag;
	public void onPause(){
		if(isStop == 1){
			if(audioStreamer.getMediaPlayer() != null){
				if(audioStreamer.getMediaPlayer().isPlaying()){
					audioStreamer.getMediaPlayer().pause();
					flag1 = true;
				}
			}
		}else if(isStop == 2){
			if(mediaPlayer != null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					flag = true;
				}
			}
		}	
	}
	/**
	 * A flag stays set if its player is null at this point, so a later onResume can still resume
	 * it.
	 */
	public void onResume(){
		if(flag1){
			if(audioStreamer.getMediaPlayer() != null){
				audioStreamer.getMediaPlayer().start();
				audioStreamer.startPlayProgressUpdater();
				flag1 = false;
			}
		}
		if(flag){
			if(mediaPlayer != null){
				mediaPlayer.start();
				startPlayProgressUpdater();
				flag = false;
			}
			
		}
		
	}
	/**
	 * Releases both players and resets playing so the next playAudio starts. Only mediaPlayer is
	 * set to null; the streamer's player is released but kept.
	 */
	public void onDestroy(){
		
		playing = true;
		if(audioStreamer != null){
			if(audioStreamer.getMediaPlayer() != null){
				audioStreamer.getMediaPlayer().release();
			}
		}
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
	}
	/**
	 * Stops the active player and resets playing so the next playAudio starts again. If the
	 * streamer has no player yet, its isInterrupted flag is cleared instead.
	 */
	public void stopPayAudio(){
		playing = true;
		if(isStop == 1){
			if(audioStreamer.getMediaPlayer() != null){
				audioStreamer.getMediaPlayer().stop();
			}else{
				audioStreamer.isInterrupted = false;
			}
		}
		if(isStop == 2){
			if(mediaPlayer != null){
				mediaPlayer.stop();
			}
		}
	}
	
	/**
	 * 添加media到预览或详细界面
	 * @param root
	 */
	public void mediaPlayerMain(LinearLayout root){
		View v = showMediaplayerMain();
		switch (root.getId()) {
		case 1:
			LinearLayout lin =  (LinearLayout) root.findViewById(R.id.ScenicMediaPlayer_div);
			scenicMediaPlayer = lin;
			scenicMediaPlayer.removeAllViews();
			scenicMediaPlayer.addView(v);
			scenicMediaPlayer.setVisibility(View.GONE);
			break;
			case 4:
				LinearLayout lin2=  (LinearLayout) root.findViewById(R.id.ScenicMediaPlayer_div);
				scenicMediaPlayer = lin2;
				scenicMediaPlayer.removeAllViews();
				scenicMediaPlayer.addView(v);
				scenicMediaPlayer.setVisibility(View.GONE);
				break;
		}
	}
}
