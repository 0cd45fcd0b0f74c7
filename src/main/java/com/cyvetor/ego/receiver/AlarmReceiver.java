/*
 * On each broadcast it opens a session with two analytics libraries and starts a background thread
 * that waits a random 2 to 5 minutes before closing both sessions. Any exception on either side is
 * printed and swallowed.
 */
package com.cyvetor.ego.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.mobclick.android.MobclickAgent;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			MobclickAgent.onResume(context);
			FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
			OnPauseThread onPauseHandler =  new OnPauseThread(context);
			onPauseHandler.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	class OnPauseThread extends Thread{
		
		private Context context;
		
		OnPauseThread(Context context) {
			this.context = context;
		}
		
		@Override
		public void run() {
			super.run();
			try {
				// getRandom(2, 6) yields 2 to 5 whole minutes; for example 3 becomes 3 * 60 * 1000
				// = 180000 ms.
				sleep(getRandom(2, 6) * 60 * 1000);
				MobclickAgent.onPause(context);
				FlurryAgent.onEndSession(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private int getRandom(int min,int max) {
	        Random random = new Random();
	        // nextInt(max - min) gives 0 to max - min - 1, so max itself is never returned and max
	        // must exceed min or nextInt throws.
	        int s = random.nextInt(max - min) + min;
	        return s;
	    }
	}
}
