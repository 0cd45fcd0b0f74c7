/*
 * Decides on each broadcast whether to post one notification that opens
 * SCE_NotificationScenicActivity for a province. It posts only with a network connection, on
 * Wednesday or Friday, with a non-empty contact number, and when the stored send date differs from
 * today. The province id comes from a file in the notification directory, else from
 * UpdateNotificationScenic, else a fixed default. Today's date is stored after every attempt, so
 * at most one attempt happens per day.
 */
package com.cyvetor.ego.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.Util;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.service.UpdateNotificationScenic;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.scenic.SCE_NotificationScenicActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifiSendReceiver extends BroadcastReceiver {

	Context context;
	
	NotificationManager m_NotificationManager;
	Intent m_intent;
	PendingIntent m_PendingIntent;
	Notification m_Notification;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			this.context = context;
			sendNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	private void sendNotification() {
		String contactStr = Util.getContactNumber(context);
		String nowDate = getNowDate();
		SharedPreferences settings = context
		.getSharedPreferences("NOTIFY_SEND_DATE", 0);
		String sendDate = settings.getString("NOTIFY_SEND_DATE", null);
		
		// On the very first run today's date is stored and used, so the date check below fails and
		// nothing is sent until a later day.
		if (sendDate == null) {
			sendDate = nowDate;
			settings.edit().putString("NOTIFY_SEND_DATE", nowDate).commit();
		}
		
		if (CommonUtil.checkNetwork(context) 
		    && ("星期三".equals(Util.getWeekDay()) || "星期五".equals(Util.getWeekDay())) 
		    && !"".equals(contactStr)
		    && !sendDate.equals(nowDate)) {
			try {
				String provinceId = getNotifiProvinceId();
				if (provinceId == null || "".equals(provinceId)) {
					provinceId = UpdateNotificationScenic.updateNotifiScenic(contactStr, context);
				}
				m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				m_intent = new Intent(context,SCE_NotificationScenicActivity.class);
				// Fallback when neither the local file nor the update call produced an id.
				if (provinceId == null || "".equals(provinceId)) {
					provinceId = "11";
				}
				m_intent.putExtra("provinceId", provinceId);
				
				// Request code 0 means an existing PendingIntent for this intent is reused, with
				// its extras replaced by the current ones.
				m_PendingIntent = PendingIntent.getActivity(context, 0, m_intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	        
				m_Notification = new Notification();
				m_Notification.icon = R.drawable.notifi_icon;
				m_Notification.tickerText = "亲，最新景点优惠信息强袭来";
				m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
				m_Notification.setLatestEventInfo(context, "自游e派提醒您", "最新景点优惠信息强袭来", m_PendingIntent);
				// Using the fixed id 0 means a newer notification replaces the previous one
				// instead of stacking.
				m_NotificationManager.notify(0, m_Notification);	
				MobclickAgent.onEvent(context, "PushScenicCount");
			} catch (Exception e) {
				e.printStackTrace();
				settings.edit().putString("NOTIFY_SEND_DATE", nowDate).commit();
			} finally {
				// The finally block records today whether posting succeeded or threw, which blocks
				// further attempts until the date changes.
				settings.edit().putString("NOTIFY_SEND_DATE", nowDate).commit();
			}
		}
	}
	
	private String getNowDate() {
		Date date = new Date();
		// The date string follows the device's default time zone, so the once-per-day rule
		// switches at local midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = sdf.format(date);
		return nowDate;
	}
	
	/**
	 * Returns the part before the first dot of a file name in the notification directory that
	 * contains the extension; with several matches the last one in listing order wins. For example
	 * a name of 23 followed by the extension gives 23. Returns an empty string if the directory
	 * cannot be listed or no name matches.
	 */
	private String getNotifiProvinceId() {
		String provinceId = "";
		File notifi= new File(GlobalStatic.notifiScenicUrl);
		File[] files = notifi.listFiles();
		if (files != null) {
			for (File file : files) {
				String fileName = file.getName();
				if (fileName.indexOf(GlobalStatic.notifiFileExt) != -1) {
					provinceId = fileName.substring(0, fileName.indexOf("."));
				}
			}
		} else {
			return provinceId;
		}
		return provinceId;
	}
}
