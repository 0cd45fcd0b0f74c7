/*
 * Logs a user in by calling UserLogin.userLogin in run() and sends the outcome as a Message to
 * mHandler, which handles it on the thread that built this object. On success, mHandler copies the
 * credentials into GlobalStatic, hands userData to LoginDialog and saves the user name to shared
 * preferences. It then sets an activity result or opens a screen, chosen by scenicId and
 * GlobalStatic.temp_intent. On failure it closes the dialog and shows an error toast.
 */
package com.cyvetor.ego.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.LoginData;
import com.cyvetor.ego.model.UserData;
import com.cyvetor.ego.service.request.UserLogin;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.scenic.SCE_AllScenicTabActivity;
import com.cyvetor.ego.view.scenic.SCE_BaseScenicActivity;
import com.cyvetor.ego.view.scenic.SCE_MainGroupTabActivity;
import com.cyvetor.ego.view.scenic.SCE_MyOrderMainActivity;

public class LoginFailureHandler extends SCE_BaseScenicActivity implements Runnable {
	public static String flag="null";
    private boolean isError;
	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, so this
	 * object must be created on the UI thread for the toasts and activity calls to run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isError = msg.getData().getBoolean("isError");
			String success = msg.getData().getString("success");
			String userName = msg.getData().getString("userName");
			
			// Only a successful login puts "success" into the bundle, so both a rejected login and
			// an exception land in the else branch.
			if (success != null) {
				Toast.makeText(mContext, R.string.loginSuccess, 1).show();
				
				// These are the constructor's fields, not the userName read from the bundle above.
				GlobalStatic.menu_username = LoginFailureHandler.this.userName;
				GlobalStatic.menu_password = LoginFailureHandler.this.password;
				
				LoginDialog.userData=LoginFailureHandler.this.userData;

			
				 // Mode 0 is MODE_PRIVATE.
				 SharedPreferences settings = mContext.getSharedPreferences("LOGIN_USER_NAME", 0);   
				 settings.edit().putString("LOGIN_USER_NAME",LoginFailureHandler.this.userName).commit(); 
				 
				 if(LoginFailureHandler.this.scenicId==null){
					 // With no scenicId, "track" returns result code 8 and "order" returns 3 to
					 // the caller; any other value opens the order screen instead.
					 if (GlobalStatic.temp_intent.equals("track")) {
						
						 Intent t=new Intent();
						 mContext.setResult(8,t);
						 mContext.finish();
					 }else if(GlobalStatic.temp_intent.equals("order")){
						 
						 Intent t=new Intent();
						// The result is set and the activity is finished on this branch.
						mContext.setResult(3,t);
						mContext.finish();
					 }else{
						 Intent detailIntent = new Intent(mContext, SCE_MyOrderMainActivity.class);
			    		 detailIntent.putExtra("flag", "1");
			    		 mContext.startActivity(detailIntent);
			    		 mContext.finish();
					 }
					 // dialog is null when the four-argument constructor was used.
					 if(dialog!=null)dialog.dismiss();
				 }else{
					 // Putting the constant first keeps these comparisons from throwing on a null
					 // scenicId.
					 if("1".equals(scenicId)){
						 Intent detailIntent = new Intent(mContext, SCE_AllScenicTabActivity.class);
						 detailIntent.putExtra("flag", "1");
						 mContext.startActivity(detailIntent);
						 mContext.finish();
					 }else if("2".equals(scenicId)){
						 Intent detailIntent = new Intent(mContext, SCE_MainGroupTabActivity.class);
						 detailIntent.putExtra("flag", "1");
						 mContext.startActivity(detailIntent);
						 mContext.finish();
					 }else{
						 if(dialog!=null)dialog.dismiss();
						 mContext.finish();
					 }
				 }
			} else {
				if(dialog!=null)dialog.dismiss();
				Toast.makeText(mContext, "用户名或密码错误", 1).show();
			}
		}
	};


	
	private Activity mContext;
	private UserData userData = null;
	private String userName;
	private String password;
	ProgressDialog dialog;
	public String scenicId;
	public UserData getUserData() {
	    	return this.userData;
    }
	public LoginFailureHandler(Activity context, String name, String pwd,String scenicid, ProgressDialog dialog) {
		scenicId=scenicid;
		this.mContext = context;
		this.userName = name;
		this.password = pwd;
		this.dialog = dialog;
	}
	/**
	 * Leaves dialog null, which is why every dismiss is guarded.
	 */
	public LoginFailureHandler(Activity context, String name, String pwd,String scenicid) {
		scenicId=scenicid;
		this.mContext = context;
		this.userName = name;
		this.password = pwd;
	}
	/**
	 * userData is set on this thread before the message is sent, so the handler sees it once the
	 * message arrives.
	 */
	public void run() {
		String name = this.userName;
		String pwd = this.password;
		Message m = new Message();
		Bundle bundle = new Bundle();

		try {
			
			LoginData msgModel = UserLogin.userLogin(name, pwd,mHandler);
				
			// A null LoginData sends no message, so the handler never runs.
			if (msgModel != null) {
				if (msgModel.isResult()) {
					userData = new UserData();
					GlobalStatic.menu_userId=msgModel.getUser_id();
					userData.setUserName(msgModel.getUser_id());
					bundle.putString("success", msgModel.getUser_id());
					m.setData(bundle);
					this.mHandler.sendMessage(m);
				} else {
					isError = true;
					bundle.putBoolean("isError", isError);
					bundle.putString("userName", name);
					m.setData(bundle);
					this.mHandler.sendMessage(m);
				}

			}
		} catch (Exception e) {

			// This bundle carries only isError, so the handler takes its failure branch.
			isError = true;
			bundle.putBoolean("isError", isError);
			m.setData(bundle);
			this.mHandler.sendMessage(m);
		}

	}

}
