/*
 * Shows the free travel card screen and fills its description text with a card count and sum
 * fetched on a worker thread. onCreate shows a progress dialog, then the worker calls
 * PriceOfFreeCard.getPrice and posts the result to myHandler, which edits the text on the main
 * thread. Taps are routed by one shared listener to phone calls or other screens. Lifecycle
 * callbacks report sessions to two analytics libraries.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.model.FreeCardData;
import com.cyvetor.ego.service.request.PriceOfFreeCard;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;
import com.cyvetor.ego.view.TBActivity;

public class SCE_CardMainActivity extends Activity{
	ImageButton card_activation ,card_activation1;
	TextView view1; 
	Button travel_card_activation;
	private ProgressDialog p;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress dialog is shown before super.onCreate and before the layout is set. It
		// stays cancelable, and the worker dismisses it on both success and exception.
		p=new ProgressDialog(this);
		p.setMessage(getApplicationContext().getResources().getString(R.string.loading));
		p.show();
		super.onCreate(savedInstanceState);
        setContentView(R.layout.sce_free_card);  
        View view  =findViewById(R.id.phone);
        view.setOnClickListener(mediaListener);
        // The number to dial is stored as the view tag, so the shared listener reads it for both
        // this view and card_free_image.
        view.setTag(this.getResources().getString(R.string.get_free_card_phone));
        View view_car  =findViewById(R.id.card_free_image);
        view_car.setOnClickListener(mediaListener);
        view_car.setTag(this.getResources().getString(R.string.get_free_card_phone));
        p.setCancelable(true);
        card_activation1 = (ImageButton) findViewById(R.id.card_activation1);
        card_activation= (ImageButton) findViewById(R.id.card_activation);
        travel_card_activation= (Button) findViewById(R.id.travel_card_activation);
        card_activation1.setOnClickListener(this.mediaListener);
        card_activation.setOnClickListener(this.mediaListener);
        travel_card_activation.setOnClickListener(mediaListener);
        view1 = (TextView) findViewById(R.id.free_scenic_exression);
        new Thread(){
            public void run(){
            	FreeCardData data;
                try {
                	data =PriceOfFreeCard.getPrice();
                	// A null result falls back to count "1200" and sum "60000". That leaves the
                	// description unchanged, because the handler replaces exactly those literals.
                	if(data==null){
                		data=new FreeCardData();
                		data.setCount("1200");
                		data.setSum("60000");
                	}
                	Message msg=Message.obtain(myHandler, 0, data);
                	myHandler.sendMessage(msg);
                	p.dismiss();
                } catch (Exception e) {
                	// Any exception from the fetch is reported as code 1, which shows a no-network
                	// toast.
                	myHandler.sendEmptyMessage(1);
                	p.dismiss();
                }
            }
        }.start();
	}
	
	
	/**
	 * Created on the main thread, so handleMessage may touch views. Code 0 carries FreeCardData in
	 * msg.obj.
	 */
	Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:
                {
                	FreeCardData data=(FreeCardData) msg.obj;
                    TextView view = (TextView) findViewById(R.id.free_scenic_exression);
                    // Works by literal substitution: every "1200" and "60000" in the displayed
                    // text becomes the count and the sum. If getCount is null, the text is kept as
                    // it is.
                    String txtString = view.getText().toString();
                    if(data.getCount()!=null){
                    txtString = txtString.replace("1200",data.getCount());
                    txtString = txtString.replace("60000",data.getSum());
                    }
                    view.setText(txtString);
                }
                    break;
                case 1:
                    Toast.makeText(SCE_CardMainActivity.this, "没有可用的网络", Toast.LENGTH_LONG).show();
                	break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * One listener serves all five clickable views and dispatches on the view id.
     */
    private View.OnClickListener mediaListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_activation:
                	CommonUtil.makeCall(getResources().getString(R.string.get_free_card_phone),SCE_CardMainActivity.this);
                break;
                case R.id.card_activation1:{
                	Intent intent=new Intent();
        			intent.setClass(SCE_CardMainActivity.this,TBActivity.class);
        			startActivity(intent);
                }
                break;
                case R.id.travel_card_activation:
                    // Refreshes the shared network flag on StartEgo before opening SCE_Cardjihuo.
                    // With no network, it only shows a toast.
                    StartEgo.mIsNetworkAvailable = CommonUtil.checkNetwork(SCE_CardMainActivity.this);
                    if(StartEgo.mIsNetworkAvailable){
                        Intent intent = new Intent(SCE_CardMainActivity.this,SCE_Cardjihuo.class);
                        startActivity(intent);            
                    }
                    else
                        Toast.makeText(SCE_CardMainActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_LONG).show();
                break;
                case R.id.card_free_image:
                case R.id.phone:
                	CommonUtil.makeCall((String) v.getTag(),SCE_CardMainActivity.this);
                break;
            }
        }
    };
    
    
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	// Analytics pause/resume and Flurry session start/end are each paired with the matching
    	// lifecycle callback.
    	MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onStart() {
     super.onStart();
     FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
   }

   @Override
   protected void onStop() {
     super.onStop();
     FlurryAgent.onEndSession(this);
   }
	

	
}
