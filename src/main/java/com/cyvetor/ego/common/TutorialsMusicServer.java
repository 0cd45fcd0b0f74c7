/*
 * Plays tutorial audio through Music from a started service. musicServiceStart must come first: it
 * stores the caller's context and view in static fields and starts the service. onCreate builds
 * Music with that context, and onStart gives Music the static root and view. onDestroy drops the
 * Music reference.
 */
package com.cyvetor.ego.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;

public class TutorialsMusicServer extends Service{
	
	public static LinearLayout root;
	public static View view;
	public static Context context;
	public static Music music;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public static void musicServiceStart(Context c, View v){
		view = v;
		context = c;
		Intent in = new Intent(context, TutorialsMusicServer.class);
		context.startService(in);
	}
	@Override
	public void onCreate() {	
		super.onCreate();
		music = new Music(context);		
	}

	@Override
	public void onStart(Intent intent, int startId) {		
		super.onStart(intent, startId);
		music.mediaPlayerMain(root);
		music.tutMusicPlay(view);
	}

	@Override
	public void onDestroy() {	
		super.onDestroy();
		if(music != null){
			music = null;
		}
	}	
}
