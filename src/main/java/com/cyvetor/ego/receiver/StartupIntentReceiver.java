/*
 * Starts EgoService on any broadcast it receives, without checking the intent's action.
 */
package com.cyvetor.ego.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupIntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startSrvIntent = new Intent(context, EgoService.class);
		context.startService(startSrvIntent);
	}
}
