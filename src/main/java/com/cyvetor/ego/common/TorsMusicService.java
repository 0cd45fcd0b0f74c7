package com.cyvetor.ego.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyvetor.ego.db.ExplainBiz;
import com.cyvetor.ego.model.ExplainData;

public class TorsMusicService extends Service{
	
	private String explain_id;
	Music music;
	
	@Override
	public void onCreate() {	
		super.onCreate();
		
		// One Music object per service instance, reused by every onStart.
		this.music = new Music(this);
		
	}

	/** Return the communication channel to the service. May return null if
    	* clients can not bind to the service.
    	*/
	@Override
	public IBinder onBind(Intent intent) {	
		// Started only, so binding returns null.
		return null;
		}

	@Override
	public void onStart(Intent intent, int startId) {		
		super.onStart(intent, startId);
		ExplainBiz eb = new ExplainBiz(TorsMusicService.this);
		// The explain_id extra selects the ExplainData to play. This runs on every startService
		// call.
		explain_id = intent.getStringExtra("explain_id");
		ExplainData ed = eb.getExplainByExplainId(explain_id);
		this.music.torsPlayMuisc(ed);	
	}

	@Override
	public void onDestroy() {	
		super.onDestroy();
		if(music != null){
			music = null;
		}
	}	
}
