/*
 * Started service with no binding that only arms alarms. Each start registers both repeating
 * broadcasts again and then stops itself.
 */
package com.cyvetor.ego.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 开机后由StartupIntentReceiver启动的后台服务：用AlarmManager定时发送AlarmReceiver(统计)
 * 和NotifiSendReceiver(优惠景点通知)的广播，之后服务自行结束，闹钟继续有效
 */
public class EgoService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// RTC alarms first fire at the current time and then repeat about every hour. They do not
		// wake a sleeping device, so a delivery may wait until it wakes.
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 同一PendingIntent再次设置时替换原来的闹钟，重复启动不会叠加
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
				AlarmManager.INTERVAL_HOUR, getBroadcast(AlarmReceiver.class));
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
				AlarmManager.INTERVAL_HOUR, getBroadcast(NotifiSendReceiver.class));
		// stopSelf(startId) stops the service only if no later start has arrived since.
		stopSelf(startId);
	}

	private PendingIntent getBroadcast(Class<?> receiver) {
		// Request code 0 is shared, but the two intents name different receiver classes, so they
		// yield two distinct PendingIntents.
		return PendingIntent.getBroadcast(this, 0, new Intent(this, receiver),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
