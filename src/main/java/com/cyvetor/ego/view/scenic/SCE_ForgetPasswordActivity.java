/*
 * Screen where a user asks for a forgotten password by entering a phone number. When the request
 * button is pressed, check() first tests for a network connection and then for a non-empty number,
 * showing a toast and stopping if either fails. If both pass, mHandler shows the shared
 * ProgressDialog on the main thread, and a ForgetPasswordDialog RegisterThread is started on a new
 * thread with the number and the same dialog. The typed number is also copied into
 * SCE_LoginActivity.userPhone. The exit button closes the screen.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.ForgetPasswordDialog;
import com.cyvetor.ego.view.R;

/**
 * 忘记密码界面
 * 
 * 
 */
public class SCE_ForgetPasswordActivity extends Activity {

	// 获取进度对话框
	private ProgressDialog progressDialog;

	/**
	 * 注册用户的相关属性
	 */
	private Button menu_register;
	private Button menu_rexit;
	private EditText userName; // 手机号码

	/**
	 * One listener serves both buttons and branches on the clicked view's id, so a new button
	 * needs both its own case here and a setOnClickListener call in onCreate.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_rexit:
				SCE_ForgetPasswordActivity.this.finish();
				break;
			case R.id.menu_register:
				if (check()) {
					// Message 1 goes through mHandler so the progress dialog is shown from the
					// main thread. The same dialog instance is then passed to ForgetPasswordDialog
					// along with the number.
					mHandler.sendEmptyMessage(1);
					String _ph = userName.getText().toString();
					ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(SCE_ForgetPasswordActivity.this,progressDialog);
					new Thread(forgetPasswordDialog.new RegisterThread(_ph)).start();
				}
				// This runs whether or not check() passed, so the login screen's static field
				// receives whatever is in the box, including an empty string.
				SCE_LoginActivity.userPhone = userName.getText().toString();

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sce_menu_forget_password);
		
		// Created once here, before any click, so the handler and the ForgetPasswordDialog share
		// this one instance.
		progressDialog = new ProgressDialog(this);

		userName = (EditText) this.findViewById(R.id.etRegUserName);

		
		/* 屏幕适配 */
		LinearLayout.LayoutParams etPhoneParams = null;
		LinearLayout.LayoutParams etCapParams = null;
		LinearLayout.LayoutParams etpassParams = null;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// The phone-field width is picked by exact pixel width: 640 gives 140, 480 gives 120, and
		// any other width (for example 720) gives 70.
		if (screenWidth == 640) {
			etPhoneParams = new LinearLayout.LayoutParams(140, LinearLayout.LayoutParams.WRAP_CONTENT);
		} else if (screenWidth == 480) {
			etPhoneParams = new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.WRAP_CONTENT);
			etCapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			etPhoneParams = new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		etpassParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 注册/退出按钮
		menu_register = (Button) this.findViewById(R.id.menu_register);
		menu_rexit = (Button) this.findViewById(R.id.menu_rexit);
		menu_register.setOnClickListener(onClickListener);
		menu_rexit.setOnClickListener(onClickListener);

	}

	/**
	 * 判断是否为空
	 */
	private boolean check() {
		boolean isFull = true;
		// The network is tested first, and the empty-field test runs only when the network is up,
		// so at most one toast appears per click.
		if (!CommonUtil.checkNetwork(SCE_ForgetPasswordActivity.this)) {
			Toast.makeText(SCE_ForgetPasswordActivity.this, "哎呀,您的网络好像有点问题，请重试！",
					Toast.LENGTH_LONG).show();
			isFull = false;
		} else if ("".equals(userName.getText().toString())) {
			Toast.makeText(SCE_ForgetPasswordActivity.this, "手机号不能为空",
					Toast.LENGTH_LONG).show();
			isFull = false;
		}

		return isFull;
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there.
	 * Only what == 1 is handled; any other code is ignored.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				progressDialog.setMessage("正在获取密码，请稍等...");
				progressDialog.show();
				break;
			
			}
		}

	};
}
