/*
 * Requests a forgotten password for a username on a worker Runnable and reports the outcome as a
 * Toast on the thread that built the dialog. RegisterThread calls UserRegister.userForgetPassword,
 * maps the numeric reply to codes 1, 2 or 3 and posts them to mHandler, dismissing the optional
 * ProgressDialog first.
 */
package com.cyvetor.ego.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvetor.ego.model.RegisterInfoData;
import com.cyvetor.ego.service.request.UserRegister;
import com.cyvetor.ego.view.R;

public class ForgetPasswordDialog extends Dialog {

	private LinearLayout linearLayout;
	ProgressDialog dialog;
	private ProgressDialog progressDialog;
	private String ruserName, rpassword, remail;
	private EditText userName, password, email;
	private boolean isError = false;
	public String flag = "null";
	public String id = "null";

	private final Activity mContext;

	/**
	 * Here id is null, so RegisterThread uses the username it was given rather than the edit
	 * fields.
	 */
	public ForgetPasswordDialog(Activity context, ProgressDialog dialog) {
		super(context);
		this.mContext = context;
		this.dialog = dialog;
		this.id = null;
	}

	public ForgetPasswordDialog(Activity context, String id) {
		super(context);
		this.mContext = context;
		this.id = id;
	}

	
	private RegisterInfoData register(String username) throws Exception {
		RegisterInfoData in = UserRegister.userForgetPassword(username);
		return in;
	}

	/**
	 * 注册线程
	 */
	public class RegisterThread implements Runnable {
		private String stsusername;

		public RegisterThread(String username) {
			this.stsusername = username;

		}

		@Override
		public void run() {
			Message message = new Message();
			Bundle b = new Bundle();
			try {
				RegisterInfoData msgMode = null;
				// A non-null id sends the text of the userName field; the password and email
				// values are only stored.
				if (id != null) {
					ruserName = userName.getText().toString();
					rpassword = password.getText().toString();
					remail = email.getText().toString();
					msgMode = register(userName.getText().toString());
				} else {
					ruserName = stsusername;
					msgMode = register(stsusername);
				}
				if (dialog != null) {
					dialog.dismiss();
				}

				if (msgMode != null) {
					// Reply "1" means sent, "2" means unknown number and any other number means
					// failure; a non-numeric reply throws into the catch block as code 3, and a
					// null reply posts nothing.
					int code = Integer.parseInt(msgMode.getMessage());
					if (code == 1)
						mHandler.sendEmptyMessage(1);
					else if (code == 2)
						mHandler.sendEmptyMessage(2);
					else
						mHandler.sendEmptyMessage(3);

				}

			} catch (Exception e) {
				isError = true;
				if (dialog != null) {
					dialog.dismiss();
				}
				b.putBoolean("isError", isError);
				message.setData(b);
				// The error message uses what 3, so handleMessage reports a failure.
				message.what = 3;
				mHandler.sendMessage(message);
			}

		}
	}

	/**
	 * The default Handler constructor binds to the Looper of the thread that constructs the
	 * dialog, where the Toasts then run.
	 */
	private Handler mHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, "成功获取密码，请注意查收短信", Toast.LENGTH_LONG)
						.show();
				mContext.finish();
				if (flag.equals("comment")) {
					LoginFailureHandler.flag = "comment";
				}

				break;
			case 2:
				Toast.makeText(mContext, "获取失败，该手机号不存在", Toast.LENGTH_LONG)
				.show();
				break;
			case 3:
				Toast.makeText(mContext, R.string.RegisterToaskMeshFail,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

}
