/*
 * Registration screen that takes a phone number and starts registration on a background thread.
 * The register button runs check(), which needs a network connection and non-empty input; on
 * success it posts message 1 so mHandler shows the progress dialog, then starts RegisterDialog's
 * RegisterThread with the entered text. The same progressDialog instance is handed to
 * RegisterDialog. The exit button just finishes.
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
import com.cyvetor.ego.common.RegisterDialog;
import com.cyvetor.ego.view.R;

/**
 * 注册界面
 *
 */
public class SCE_RigisterActivity extends Activity {
    private EditText userName;//用户名
    private Button menu_register;
    private Button menu_rexit;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.sce_menu_register);
    	progressDialog = new ProgressDialog(this);
    	userName = (EditText) findViewById(R.id.etRegUserName);
    	DisplayMetrics dm = getResources().getDisplayMetrics();
		
		int screenWidth = dm.widthPixels;
		LinearLayout.LayoutParams etParams;
		LinearLayout.LayoutParams btnParams;
		if (screenWidth==640) {
			etParams =new LinearLayout.LayoutParams(140, LinearLayout.LayoutParams.WRAP_CONTENT);	
			
		} else if (screenWidth==480) {
			etParams =new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.WRAP_CONTENT);	
			btnParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
		} else{
			etParams =new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.WRAP_CONTENT);	
		}
		etParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
		
		menu_register = (Button) findViewById(R.id.menu_register);
		menu_rexit = (Button) findViewById(R.id.menu_rexit);
		menu_register.setOnClickListener(onClickListener);
		menu_rexit.setOnClickListener(onClickListener);
        
    }
    
    //定义一个按钮监听
    private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_register:
				if (check()) {
					// The message is handled on the main thread once onClick returns, so the
					// dialog is shown while the worker thread is already starting.
					mHandler.sendEmptyMessage(1); //发送消息给mHandler，跳到1
					RegisterDialog rd = new RegisterDialog(SCE_RigisterActivity.this, progressDialog);
					// RegisterThread is an inner class of RegisterDialog, so it is created through
					// the rd instance and gets the raw text of the phone field.
					Thread registerThread = new Thread(rd.new RegisterThread(userName.getText().toString()));  //创建线程
					registerThread.start();  //启动线程
				}
				// This runs on every register tap, including when check() fails, storing the
				// current field text in the static userPhone.
				SCE_LoginActivity.userPhone = userName.getText().toString();
				break;
			case R.id.menu_rexit:
				finish();
				break;
			}
		}
	};
	
	 Handler mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					progressDialog.setMessage("正在注册，请稍等...");
					progressDialog.show(); //显示进度对话框
					break;
				default:
					break;
				}
			}
		};

		 
		
/*****************************
 * 网络检查和输入校验
 * @return 返回check 
 *****************************/
		private boolean check() {
			// Network is checked before input, so with no connection the empty-number toast never
			// shows; only an exactly empty string is rejected, so a number of spaces passes.
			boolean check = false;
			// 判断网络
			if (!CommonUtil.checkNetwork(SCE_RigisterActivity.this)) {
				Toast.makeText(SCE_RigisterActivity.this, "哎呀,您的网络好像有点问题，请重试！",Toast.LENGTH_LONG).show();
			} else if (userName.getText().toString().equals("")) {  //判断输入的注册号码是否为空
				Toast.makeText(SCE_RigisterActivity.this, "手机号不能为空",Toast.LENGTH_LONG).show();
			} else {
				check = true;
			}
			return check;
		}

}
