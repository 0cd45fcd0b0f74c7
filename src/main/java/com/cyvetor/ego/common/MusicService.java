/*
 * Keeps one Music instance in static fields. musicServiceStart stores the view and context and
 * starts the service, and onCreate builds Music from that context. Each onStart attaches the
 * player view to root or root1, chosen by flag, and plays the tapped view's item. onDestroy stops
 * playback, hides the container and drops the instance.
 */
package com.cyvetor.ego.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 音乐播放Service
 *
 */
public class MusicService extends Service {
	public static Music music;
	public static View view;
	public static Context context;
	public static LinearLayout root;
	public static LinearLayout root1;
	public static boolean flag = true;
	public static void musicServiceStart(Context c,View v){
		view = v;
		context = c;
		if(context != null){
			Intent in = new Intent(c,MusicService.class);
			context.startService(in);
		}
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		music = new Music(context);
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(flag){
			if(root != null){
			music.mediaPlayerMain(root);
			}
		}else{
			if(root1 != null){
			music.mediaPlayerMain(root1);
			}
		}
		music.musicPlay(view);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(music != null){
			music.stopPayAudio();
			music.scenicMediaPlayer.setVisibility(View.INVISIBLE);
			music = null;
		}
	}
	
}
