/*
 * Downloads one city's image on its own thread into GlobalStatic.baseSaveUrl as the city id plus
 * .icon. It then sends the handler a message with what 1 and the saved path as obj; start() must
 * be called to run it.
 */
package com.cyvetor.ego.adapter;

import android.os.Handler;
import android.os.Message;

import com.cyvetor.ego.model.CityData;
import com.cyvetor.ego.model.GlobalStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class Cityup extends Thread {
	CityData list ;
	Handler h;
	public Cityup(CityData list,Handler h){
		this.list = list;
		this.h = h;
		
	}
	
	public void run(){
		try {
			URL url = new URL(list.getCityImg());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20 * 1000);
			InputStream instream = conn.getInputStream();
			File makefileurl = new File(GlobalStatic.baseSaveUrl);
			if (!makefileurl.exists()) {
				makefileurl.mkdirs();
			}
			// Named by city id rather than URL, so a later download for the same city overwrites
			// the earlier file.
			FileOutputStream out = new FileOutputStream(GlobalStatic.baseSaveUrl+"/"+list.getCityId()+ ".icon");
			int len;
			// 先把内容读到本地，然后用本地图片
			while ((len = instream.read()) != -1) {
				out.write(len);
			}
			out.flush();
			instream.close();
			out.close();
			Message msg = Message.obtain(h,1,GlobalStatic.baseSaveUrl+"/"+list.getCityId()+ ".icon");
			h.sendMessage(msg);

		} catch (Exception e) {
			// On any failure no message is sent, so the handler hears only of downloads that
			// finished.
			e.printStackTrace();
		}
		
	}

}
