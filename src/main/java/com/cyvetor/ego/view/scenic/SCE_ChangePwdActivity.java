/*
 * Lets a signed-in user change their password. A form takes the old password and the new one
 * twice. The values are checked locally against the stored password and a format rule, then a
 * request is sent on a worker thread and the outcome is reported on the main thread. A handler
 * shared by the click listener and the worker shows a progress dialog on message 1 and dismisses
 * it on message 2, so each path after a passed check ends by sending 2. On success the stored
 * password is replaced and the screen closes.
 */
package com.cyvetor.ego.view.scenic;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.util.WdepUserUtil;
import com.cyvetor.ego.view.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SCE_ChangePwdActivity extends SCE_BaseScenicActivity{
	private ProgressDialog progressDialog;
	private EditText oldpwd;
	private EditText newpwd1;
	private EditText newpwd2;
	/**
	 * Copied from the inputs on each click, so the worker thread and getPwdUrl read the same
	 * values that check approved.
	 */
	private String opwd;
	private String pwd1;
	private String pwd2;
	private Button back;
	private WdepUserUtil wdepUserUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_wdep_updatepwd);
		 progressDialog = new ProgressDialog(this);
		 oldpwd = (EditText) findViewById(R.id.oldpwd);
		 newpwd1 = (EditText) findViewById(R.id.newpwd1);
		 newpwd2 = (EditText) findViewById(R.id.newpwd2);
		Button update_pwd=(Button)findViewById(R.id.update_pwd);
		update_pwd.setOnClickListener(changePwdClick);
		back = (Button) findViewById(R.id.menu_rexit);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private View.OnClickListener changePwdClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			opwd = oldpwd.getText().toString();
			pwd1 = newpwd1.getText().toString();
			pwd2 = newpwd2.getText().toString();
			if (check(opwd, pwd1, pwd2)) {
				mHandler.sendEmptyMessage(1);
				// Created on the first valid click and reused after that.
				if(wdepUserUtil == null){
					wdepUserUtil = new WdepUserUtil();
				}
				// The request runs on a worker thread; its result is shown on the main thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							final boolean success = wdepUserUtil.isUpdateSuccess(getPwdUrl());
							// The handler was created on the main thread, so posting to it lets
							// the toast and finish run there.
							mHandler.post(new Runnable() {
								public void run() {
									if (success) {
										Toast.makeText(SCE_ChangePwdActivity.this,
												"修改密码成功", Toast.LENGTH_LONG).show();
										// Storing the new password makes later checks compare
										// against it.
										GlobalStatic.menu_password = pwd1;
										finish();
									} else {
										Toast.makeText(SCE_ChangePwdActivity.this, "网络繁忙", Toast.LENGTH_LONG)
												.show();
									}
									mHandler.sendEmptyMessage(2);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.post(new Runnable() {
								public void run() {
									Toast.makeText(SCE_ChangePwdActivity.this, "网络繁忙", Toast.LENGTH_LONG)
											.show();
									mHandler.sendEmptyMessage(2);
								}
							});
						}
					}
				}).start();
			}

		}
	};
	
	/**
	 * Returns true only when the old password equals the stored one, the new one is non-empty, it
	 * is 6 to 10 word characters, and it equals the confirmation exactly. Rules are tested in that
	 * order, and the first failure shows its own toast and returns false.
	 */
	public boolean check(String opwd, String pwd1, String pwd2) {
		if (!GlobalStatic.menu_password.equals(opwd)) {
			Toast.makeText(SCE_ChangePwdActivity.this, "输入的旧密码不符",
					Toast.LENGTH_LONG).show();
			return false;
		} else if (pwd1 == null || "".equals(pwd1)) {
			Toast.makeText(SCE_ChangePwdActivity.this, "新密码不能为空",
					Toast.LENGTH_LONG).show();
			return false;
		}
		 // The character class covers letters, digits and underscore, and matches() needs the
		 // whole string to fit. So "abc12" (too short) and "abc-123" are rejected, while "abc_123"
		 // passes.
		 Pattern pm = Pattern.compile("\\w{6,10}");
		
		 Matcher m1 = pm.matcher(pwd1);
		if(!m1.matches())
		{
			Toast.makeText(SCE_ChangePwdActivity.this, "密码长度大于6位",
					Toast.LENGTH_LONG).show();
			return false;
		}
		 else if (!pwd1.equals(pwd2)) {
			Toast.makeText(SCE_ChangePwdActivity.this, "两次输入密码不一致,大小写敏感",
					Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	/**
	 * Message 1 shows the dialog and 2 dismisses it; other values are ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				progressDialog.setMessage("正在修改密码，请稍等...");
				progressDialog.show();
				break;
			case 2:
				progressDialog.dismiss();
				break;
			}
		}

	};
	
	/**
	 * The user name is appended as is, while both passwords are encoded; for example "a&b" becomes
	 * "a%26b".
	 */
	private String getPwdUrl() throws UnsupportedEncodingException {
		
		StringBuffer url = new StringBuffer("");
		url.append("http://mobile.tourguide.example/updatePassword.do?");
		url.append("userName=" + GlobalStatic.menu_username);
		// passwords may contain characters with special meaning in a query string
		url.append("&oldPassword=" + URLEncoder.encode(opwd, "UTF-8"));
		url.append("&password=" + URLEncoder.encode(pwd1, "UTF-8"));
		
		return url.toString();
	}
	

}
