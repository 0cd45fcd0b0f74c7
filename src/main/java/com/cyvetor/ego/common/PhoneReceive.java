package com.cyvetor.ego.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Each broadcast registers a new call-state listener, so receiving several broadcasts can leave
 * several listeners active.
 */
public class PhoneReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent arg1) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    PhoneStateListener listener=new PhoneStateListener(){
	    	 /**
	    	 * 电话状态改变事件
	    	 * int state 0:空闲 1:来电响铃 2:通话中
	    	 * String incomingNumber 来电话号码
	    	 * */
	    	 public void onCallStateChanged(int state, String incomingNumber) {   
	    	 // Pauses both players while the phone rings or a call is active. On idle, they are
	    	 // resumed.
	    	 switch (state) {   
					//无电话状态
					case TelephonyManager.CALL_STATE_IDLE:
					if(MusicService.music != null){
						if(MusicService.music.mediaPlayer != null){
							// On idle, start is called even if the track was paused by the user or
							// was never started. The idle state is also reported when the listener
							// is first registered.
							MusicService.music.mediaPlayer.start();
							MusicService.music.startPlayProgressUpdater();
						}
					}
					if(MusicService.music != null){
						if(MusicService.music.audioStreamer != null){
							// Assumes the streamer's MediaPlayer is non-null whenever the streamer
							// exists.
							MusicService.music.audioStreamer.getMediaPlayer().start();
							MusicService.music.audioStreamer.startPlayProgressUpdater();
						}
					}
					break;  
	    			//来电响铃或通话中
	    		case TelephonyManager.CALL_STATE_RINGING:   
					case TelephonyManager.CALL_STATE_OFFHOOK:
					if(MusicService.music != null){
						if(MusicService.music.mediaPlayer != null){
							MusicService.music.mediaPlayer.pause();
						}
					}
					if(MusicService.music != null){
						if(MusicService.music.audioStreamer != null){
							MusicService.music.audioStreamer.getMediaPlayer().pause();
						}
					}
						break;  	
							 
					}   
					super.onCallStateChanged(state, incomingNumber);   
				} 
	    };
	    telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

}
