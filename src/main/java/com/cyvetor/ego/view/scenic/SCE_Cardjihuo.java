/*
 * Collects a card number, password, phone number and name, checks them on a background thread and,
 * if they pass, sends them in a GET request whose plain-text reply decides the outcome. The click
 * handler starts the thread, which calls register. Both register's validation failures and the
 * classified reply reach the UI only as Messages to mHandler, which dismisses the progress dialog
 * and shows a toast. A reply containing the success text closes the screen, and anything else
 * leaves it open for another try. isError is shared between the worker thread and the handler.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.view.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SCE_Cardjihuo extends Activity {
	private EditText cardnumber;
	private EditText cardpassword;
private EditText cardphone;private EditText cardname;

	private ImageButton card_jihuobutton;
private ImageButton card_jihuocancl;
	/**
	 * Set to true by the worker thread on any exception, then overwritten by handleMessage from
	 * each message's bundle, so a message without the key resets it to false.
	 */
	private boolean isError = false;
	ProgressDialog progressDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_card_jihuo);
		cardnumber = (EditText) this.findViewById(R.id.cardjihuo_number);
		cardpassword = (EditText) this.findViewById(R.id.cardjihuo_password);
		cardphone = (EditText) this.findViewById(R.id.cardjihuo_phone);
		cardname = (EditText) this.findViewById(R.id.cardjihuo_name);
		card_jihuobutton = (ImageButton) findViewById(R.id.card_jihuobutton);
		card_jihuobutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown before the thread starts and dismissed by mHandler on the first message
				// that arrives; it is cancelable, so the user can close it while the request is
				// still running.
				progressDialog = ProgressDialog.show(SCE_Cardjihuo.this, null,
						getString(R.string.registerRequest));
				progressDialog.setCancelable(true);

				// The field text is read here on the UI thread and captured as finals, so the
				// worker thread never touches the views.
				final String numberText = cardnumber.getText().toString();
				final String passwordText = cardpassword.getText().toString();
				final String phoneText = cardphone.getText().toString();
				final String nameText = cardname.getText().toString();
				new Thread() {
				public void run() {
				Message message = new Message();
				Bundle bundle = new Bundle();
				try {
					// After a failed check, register has already posted its own message and
					// returns the literal "null", which matches neither branch below. A server
					// reply containing neither marker sends no message at all, so the progress
					// dialog stays until the user cancels it.
					String msgMode = register(numberText,
							passwordText, phoneText, nameText);
					if (msgMode.trim().contains("激活成功")) {
						bundle.putString("success", "success");
						message.setData(bundle);
						mHandler.sendMessage(message);
					} else if (msgMode.trim().contains("alert")) {
						// Keeps only the text before the first '<'. For example, "Card
						// locked<br>alert" yields "Card locked". If the trimmed reply has no '<',
						// indexOf gives -1, substring throws, and the catch below reports it as a
						// network error.
						msgMode = msgMode.trim().substring(0,
								msgMode.trim().indexOf("<"));
						// Sent with what = 0, so the handler's switch falls to default and toasts
						// this text.
						bundle.putSerializable("msg", msgMode);
						message.setData(bundle);
						mHandler.sendMessage(message);
					}
				} catch (Exception e1) {
					// Any exception here, whether from the connection, the stream or the parsing
					// above, is reported through the same isError flag.
					isError = true;
					bundle.putBoolean("isError", isError);
					message.setData(bundle);
					mHandler.sendMessage(message);
				}
				}
				}.start();
			}
		});
		card_jihuocancl =(ImageButton)findViewById(R.id.card_jihuocancl);
		card_jihuocancl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			finish();
				
			}
		});
		
	}

	/**
	 * Runs on the UI thread and reads every key from the bundle regardless of what. A success
	 * message closes the activity. Otherwise msg.what picks the toast: 1 to 5, 8 and 9 are
	 * register's empty messages, while what = 0 from the worker thread shows the "msg" text. An
	 * error message also has what = 0, so after the network toast the default branch shows a toast
	 * with empty text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			isError = msg.getData().getBoolean("isError");
			String userName = msg.getData().getString("userName");
			String password = msg.getData().getString("password");
			String email = msg.getData().getString("email");
			String realname = msg.getData().getString("realname");
			String userNameIsExists = msg.getData().getString(
					"userNameIsExists");
			String Message1 = msg.getData().getString("msg");
			String emailIsExists = msg.getData().getString("emailIsExists");
			String success = msg.getData().getString("success");
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
				Toast toast;
				if (isError)// 网络不可连通
				{
					toast = Toast.makeText(SCE_Cardjihuo.this,
							R.string.RegisterToaskMeshFail, Toast.LENGTH_LONG);
					toast.show();
				}
				if (userNameIsExists != null) {
					toast = Toast.makeText(SCE_Cardjihuo.this,
							"卡号已被激活", Toast.LENGTH_LONG);
					toast.show();
				}
				if (emailIsExists != null) {
					toast = Toast.makeText(SCE_Cardjihuo.this,
							R.string.emailIsExists, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 80, 80);
					toast.show();
				}
				if (success != null) {
					toast = Toast.makeText(SCE_Cardjihuo.this,
							"    激活成功     ", Toast.LENGTH_LONG);
					toast.show();
					finish();
				} else {
					switch (msg.what) {
					case 1:
						toast = Toast.makeText(SCE_Cardjihuo.this,
								"    一卡通卡号不能为空     ", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
						toast.show();
						break;
					case 2:
						toast = Toast.makeText(SCE_Cardjihuo.this,
								" 一卡通密码不能为空      ", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
						toast.show();
						break;
					case 3:
						toast = Toast.makeText(SCE_Cardjihuo.this,
								"手机号码不能为空     ", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
						toast.show();
						break;
					case 4:
						toast = Toast.makeText(SCE_Cardjihuo.this,
								" 真实姓名不能为空    ", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
						toast.show();
						break;
					case 5:
						toast = Toast.makeText(SCE_Cardjihuo.this,
								"  手机号码位数不对    ", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
						toast.show();
						break;
					case 8:
						toast = Toast.makeText(SCE_Cardjihuo.this,
								"  一卡通卡号应为8位数字     ", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
						toast.show();
						break;
					
						
					case 9:
						toast = Toast.makeText(SCE_Cardjihuo.this,
								" 只能输入30个以内的字母、数字、下划线    ",
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
						toast.show();
						break;
					default:
						toast = Toast.makeText(SCE_Cardjihuo.this,
								Message1 == null ? "" : Message1.trim()
										.toString(), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
						toast.show();
						break;
					}
				}
		}
	};
	/**
	 * Reports this screen's pause to MobclickAgent, paired with the resume call below.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * Checks the fields in a fixed order and stops at the first failure, posting its code to
	 * mHandler and returning "null". Only when all checks pass does it call the server and return
	 * the raw reply. The order matters: an empty card number reports code 1 before the digit check
	 * (code 8) runs.
	 */
	private String register(String userName, String password, String phone,String nickName1)
			throws Exception {
		String str = "null";
// find() searches for a substring, so any input containing eight consecutive digits passes; for
// example, "A12345678B" is accepted.
Pattern p1 = Pattern.compile("[0-9]{8,8}");
		
		 Matcher m1 = p1.matcher(userName);
		// Anchored match: exactly 10 digits, or 11 digits starting with 1. For example,
		// "13800000000" and "2380000000" both pass, and "238000000000" fails.
		Pattern p = Pattern.compile("^1?\\d{10}$");
		Matcher m = p.matcher(phone);
		
		Pattern p2 = Pattern.compile("[A-Za-z0-9]+${1,30}");
		
		 Matcher m2 = p2.matcher(password);
		if(userName.equals(""))
		{
			mHandler.sendEmptyMessage(1);
		}
		else if(!m1.find()) {
			mHandler.sendEmptyMessage(8);
		}
		 else if(password.equals(""))
		{
			mHandler.sendEmptyMessage(2);
		}
		 else if (!m2.matches()) {
				mHandler.sendEmptyMessage(9);
			 }
		
else if(phone.equals(""))
		{
			mHandler.sendEmptyMessage(3);
		}else if (!m.find()) {
			mHandler.sendEmptyMessage(5);
		}else if(nickName1.equals(""))
		{
			mHandler.sendEmptyMessage(4);
		}else
		{
			// Encoded twice: a space becomes "+" and then "%2B", and an escaped byte such as "%E5"
			// becomes "%25E5".
			String nickName = URLEncoder.encode(
java.net.URLEncoder.encode(nickName1, "UTF-8"),"UTF-8");
		
		// Only the name is encoded; the card number, password and phone number are inserted as
		// typed.
		URL url = new URL("http://mobile.tourguide.example/active.do?" + 
		 "memberNum="+ userName+"&initPassword="+password+"&nickName="+nickName+"&mobile="+phone);
		
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Sets a 30-second connect timeout. No read timeout is set, so a stalled reply blocks the
		// worker thread.
		conn.setConnectTimeout(30000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		InputStream instream = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = null;
		// Copies the body one byte at a time until read returns -1, then closes both streams.
		while (true) {
			// 一次读一个字节
			int len = instream.read();
			if (len != -1) {
				out.write(len);
				out.flush();
			} else {
				b = out.toByteArray();
				out.close();
				instream.close();
				
				// Decoded with the platform default charset.
				return new String(b);
			}
		}
		}
	// Reached only when a validation check failed; the caller then tests this string against its
	// reply markers.
	return str;
	
}

}
