package com.cyvetor.ego.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Each broadcast registers a new call-state listener and removes the one registered before it,
 * so only one listener stays active.
 */
public class PhoneReceive extends BroadcastReceiver {

	private static PhoneStateListener sListener;
	private static boolean sPlayerPausedByCall;
	private static boolean sStreamerPausedByCall;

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
	    	 // Pauses both players while the phone rings or a call is active. On idle, the ones
	    	 // paused this way are resumed.
	    	 switch (state) {   
					//无电话状态
					case TelephonyManager.CALL_STATE_IDLE:
					if(MusicService.music != null){
						if(MusicService.music.mediaPlayer != null && sPlayerPausedByCall){
							// On idle, start is called only if the track was paused by a call.
							// The idle state is also reported when the listener is first registered.
							MusicService.music.mediaPlayer.start();
							MusicService.music.startPlayProgressUpdater();
						}
					}
					sPlayerPausedByCall = false;
					if(MusicService.music != null){
						if(MusicService.music.audioStreamer != null && sStreamerPausedByCall){
							// Assumes the streamer's MediaPlayer is non-null whenever the streamer
							// exists.
							MusicService.music.audioStreamer.getMediaPlayer().start();
							MusicService.music.audioStreamer.startPlayProgressUpdater();
						}
					}
					sStreamerPausedByCall = false;
					break;  
	    			//来电响铃或通话中
	    		case TelephonyManager.CALL_STATE_RINGING:   
					case TelephonyManager.CALL_STATE_OFFHOOK:
					if(MusicService.music != null){
						if(MusicService.music.mediaPlayer != null){
							if(MusicService.music.mediaPlayer.isPlaying()){
								MusicService.music.mediaPlayer.pause();
								sPlayerPausedByCall = true;
							}
						}
					}
					if(MusicService.music != null){
						if(MusicService.music.audioStreamer != null){
							if(MusicService.music.audioStreamer.getMediaPlayer().isPlaying()){
								MusicService.music.audioStreamer.getMediaPlayer().pause();
								sStreamerPausedByCall = true;
							}
						}
					}
						break;  	
							 
					}   
					super.onCallStateChanged(state, incomingNumber);   
				} 
	    };
	    if (sListener != null) {
	    	telManager.listen(sListener, PhoneStateListener.LISTEN_NONE);
	    }
	    sListener = listener;
	    telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

}
