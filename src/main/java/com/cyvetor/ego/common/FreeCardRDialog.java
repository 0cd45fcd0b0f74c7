/*
 * Collects a card number, initial password, mobile number and real name, checks them, and sends a
 * GET activation request to a remote server on a worker thread, then reports the outcome through a
 * Handler. RegisterThread reads the EditText fields, copies them into the r-prefixed strings and
 * calls register(). register() either posts a numbered check code (1 to 5 or 8) and returns the
 * string "null", or returns the server's reply body. run() maps phrases in that reply to a
 * message, and mHandler shows a Toast and, for failures, opens a fresh dialog refilled from the
 * saved strings.
 */
package com.cyvetor.ego.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvetor.ego.view.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreeCardRDialog extends Dialog {

	private EditText userName;
	private EditText password;
	private LinearLayout linearLayout;
	/**
	 * This field holds the mobile number despite its name: its text is tested against a phone
	 * pattern and sent as the mobile parameter.
	 */
	private EditText email; // 手机号
	private String rrealname; // 名字
	private EditText realname;
	/**
	 * ruserName, rpassword, remail and rrealname are copies of the inputs taken at the start of
	 * RegisterThread.run(), and mHandler uses them to refill a new dialog after a failure.
	 */
	private String ruserName;
	private String rpassword;
	private String remail;
	/**
	 * This flag is set from the message bundle in mHandler and by RegisterThread on an exception;
	 * a message without data reads it as false.
	 */
	private boolean isError = false;
	private ProgressDialog progressDialog;
	public String flag = "null";
	private Context mContext;

	public FreeCardRDialog(Context context) {
		super(context);
		// The context is kept so that mHandler can build new dialogs and Toasts with it.
		mContext = context;
	}

	public AlertDialog.Builder registerDialog() {
		return null;
	}

	/**
	 * This Handler is built with the no-argument constructor, so it delivers on the Looper of the
	 * thread that constructs this dialog, and messages posted by RegisterThread are handled there
	 * rather than on the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Bundle keys and msg.what are independent. A message sent with data has what 0 and
			// falls to the default case. An empty message from sendEmptyMessage has an empty
			// bundle, so every lookup here gives null or false and only the switch acts.
			isError = msg.getData().getBoolean("isError");
			String userNameError = msg.getData().getString("userName");
			String passwordError = msg.getData().getString("password");
			String emailError = msg.getData().getString("email");
			String realnameError = msg.getData().getString("realname");
			String userNameIsExistsError = msg.getData().getString(
					"userNameIsExists");
			String emailIsExistsError = msg.getData()
					.getString("emailIsExists");
			String registerSuccess = msg.getData().getString("success");

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// This is true only on the exception path in RegisterThread, for example when the
			// connection or the read fails.
			if (isError) {
				FreeCardRDialog freeCardRDialog = new FreeCardRDialog(mContext);
				freeCardRDialog.registerDialog().show();
				freeCardRDialog.password.setText(rpassword);
				freeCardRDialog.userName.setText(ruserName);
				freeCardRDialog.realname.setText(rrealname);
				freeCardRDialog.email.setText(remail);
				Toast.makeText(mContext, R.string.RegisterToaskMeshFail,
						Toast.LENGTH_LONG).show();
			}

			// This key is set when the server reply contains the already-activated phrase.
			if (userNameIsExistsError != null) {
				FreeCardRDialog freeCardRDialog = new FreeCardRDialog(mContext);
				freeCardRDialog.registerDialog().show();
				Toast.makeText(mContext, "卡号已被激活", Toast.LENGTH_LONG).show();
				freeCardRDialog.password.setText(rpassword);
				freeCardRDialog.userName.setText(ruserName);
				freeCardRDialog.realname.setText(rrealname);
				freeCardRDialog.email.setText(remail);
			}

			if (emailIsExistsError != null) {
				FreeCardRDialog freeCardRDialog = new FreeCardRDialog(mContext);
				freeCardRDialog.registerDialog().show();
				Toast mToast = Toast.makeText(mContext,
						R.string.emailIsExists, Toast.LENGTH_SHORT);
				// 调用setGravity方法
				mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 80, 80);
				// 显示Toast
				mToast.show();
				freeCardRDialog.password.setText(rpassword);
				freeCardRDialog.userName.setText(ruserName);
				freeCardRDialog.realname.setText(rrealname);
				freeCardRDialog.email.setText(remail);
			}

			// Success only shows a Toast and opens no new dialog.
			if (registerSuccess != null) {

				Toast.makeText(mContext, "    激活成功     ", Toast.LENGTH_LONG)
						.show();
			}
			// Codes 1 to 5 and 8 come from the checks in register(), and 6 and 7 come from server
			// phrases matched in RegisterThread. Each case reopens the form with the saved inputs
			// and shows a Toast at the top centre, offset 50 pixels down.
			switch (msg.what) {
			case 1: {
				FreeCardRDialog freeCardRDialog = new FreeCardRDialog(mContext);
				freeCardRDialog.registerDialog().show();
				freeCardRDialog.password.setText(rpassword);
				freeCardRDialog.userName.setText(ruserName);
				freeCardRDialog.realname.setText(rrealname);
				freeCardRDialog.email.setText(remail);
				Toast mToast = Toast.makeText(mContext,
						"    一卡通卡号不能为空     ", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
				mToast.show();
				break;
			}
			case 2: {
				FreeCardRDialog freeCardRDialog = new FreeCardRDialog(mContext);
				freeCardRDialog.registerDialog().show();
				freeCardRDialog.password.setText(rpassword);
				freeCardRDialog.userName.setText(ruserName);
				freeCardRDialog.realname.setText(rrealname);
				freeCardRDialog.email.setText(remail);
				Toast mToast = Toast.makeText(mContext,
						" 一卡通密码不能为空      ", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
				mToast.show();
				break;
			}
			case 3: {
				FreeCardRDialog freeCardRDialog = new FreeCardRDialog(mContext);
				freeCardRDialog.registerDialog().show();
				freeCardRDialog.password.setText(rpassword);
				freeCardRDialog.userName.setText(ruserName);
				freeCardRDialog.realname.setText(rrealname);
				freeCardRDialog.email.setText(remail);
				Toast mToast = Toast.makeText(mContext, "手机号码不能为空     ",
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
				mToast.show();
				break;
			}
			case 4: {
				FreeCardRDialog freeCardRDialog = new FreeCardRDialog(mContext);
				freeCardRDialog.registerDialog().show();
				freeCardRDialog.password.setText(rpassword);
				freeCardRDialog.userName.setText(ruserName);
				freeCardRDialog.realname.setText(rrealname);
				freeCardRDialog.email.setText(remail);
				Toast mToast = Toast.makeText(mContext, " 真实姓名不能为空    ",
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
				mToast.show();
				break;
			}
			case 5: {
				FreeCardRDialog freeCardRDialog = new FreeCardRDialog(mContext);
				freeCardRDialog.registerDialog().show();
				freeCardRDialog.password.setText(rpassword);
				freeCardRDialog.userName.setText(ruserName);
				freeCardRDialog.realname.setText(rrealname);
				freeCardRDialog.email.setText(remail);
				Toast mToast = Toast.makeText(mContext, "  手机号码位数不对    ",
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
				mToast.show();
				break;
			}
			case 6: {
				FreeCardRDialog freeCardRDialog = new FreeCardRDialog(mContext);
				freeCardRDialog.registerDialog().show();
				freeCardRDialog.password.setText(rpassword);
				freeCardRDialog.userName.setText(ruserName);
				freeCardRDialog.realname.setText(rrealname);
				freeCardRDialog.email.setText(remail);
				Toast mToast = Toast.makeText(mContext, "   此卡号末登记      ",
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
				mToast.show();
				break;
			}
			case 7: {
				FreeCardRDialog freeCardRDialog = new FreeCardRDialog(mContext);
				freeCardRDialog.registerDialog().show();
				freeCardRDialog.password.setText(rpassword);
				freeCardRDialog.userName.setText(ruserName);
				freeCardRDialog.realname.setText(rrealname);
				freeCardRDialog.email.setText(remail);
				Toast mToast = Toast.makeText(mContext,
						"   卡的初始密码输入不正确     ", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
				mToast.show();
				break;
			}
			case 8: {
				FreeCardRDialog freeCardRDialog = new FreeCardRDialog(mContext);
				freeCardRDialog.registerDialog().show();
				freeCardRDialog.password.setText(rpassword);
				freeCardRDialog.userName.setText(ruserName);
				freeCardRDialog.realname.setText(rrealname);
				freeCardRDialog.email.setText(remail);
				Toast mToast = Toast.makeText(mContext,
						"  一卡通卡号至少8位数字     ", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
				mToast.show();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * This Runnable's run() calls register(), which blocks on network input, so it must run off
	 * the thread that owns mHandler.
	 */
	class RegisterThread implements Runnable {

		@Override
		public void run() {
			Message message = new Message();
			Bundle bundle = new Bundle();
			try {
				// These copies are saved before register() is called, so a check code posted from
				// inside register() finds them already set when mHandler refills the form.
				ruserName = userName.getText().toString();
				rpassword = password.getText().toString();
				remail = email.getText().toString();
				rrealname = realname.getText().toString();
				String msgMode = register(userName.getText().toString(),
						password.getText().toString(),
						email.getText().toString(),
						realname.getText().toString());
				// The phrases are tested in this order and the first match wins. A reply
				// containing none of them sends nothing more, and that includes the "null"
				// returned after a failed check, whose own code was already posted.
				if (msgMode.trim().contains("激活成功")) {
					bundle.putString("userName", userName.getText().toString());
					bundle.putString("password", password.getText().toString());
					bundle.putString("email", email.getText().toString());
					bundle.putString("realname", realname.getText().toString());
					bundle.putString("success", "success");
					message.setData(bundle);
					mHandler.sendMessage(message);
				} else if (msgMode.trim().contains("此卡号未登记")) {
					bundle.putString("userName", userName.getText().toString());
					bundle.putString("password", password.getText().toString());
					bundle.putString("email", email.getText().toString());
					bundle.putString("realname", realname.getText().toString());
					mHandler.sendEmptyMessage(6);
				} else if (msgMode.trim().contains("可能已被激活了")) {
					bundle.putString("userName", userName.getText().toString());
					bundle.putString("password", password.getText().toString());
					bundle.putString("email", email.getText().toString());
					bundle.putString("realname", realname.getText().toString());
					bundle.putString("userNameIsExists", "userNameIsExists");
					message.setData(bundle);
					mHandler.sendMessage(message);
				} else if (msgMode.trim().contains("卡的初始密码输入不正确")) {
					mHandler.sendEmptyMessage(7);
				}
			} catch (Exception e) {
				bundle.putString("userName", userName.getText().toString());
				bundle.putString("password", password.getText().toString());
				bundle.putString("email", email.getText().toString());
				bundle.putString("realname", realname.getText().toString());
				isError = true;
				bundle.putBoolean("isError", isError);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * The inputs are checked in a fixed order and the first failure posts its code and returns
	 * "null": empty card (1), empty password (2), empty mobile (3), empty name (4), bad card
	 * format (8), bad mobile format (5). If all pass, the request is made and the whole reply body
	 * is returned.
	 */
	private String register(String userName, String password, String email,
			String realname) throws Exception {
		// The card must be digits only, at least 8 of them: one digit, six or more digits, then
		// one digit, anchored at both ends. So 12345678 matches, while 1234567 and 1234567a do
		// not.
		Pattern namePattern = Pattern.compile("(^[\\d])([\\d]{6,})([\\d]$)"); // 判断是否是数字和8位以上
		Matcher nameMatcher = namePattern.matcher(userName);
		// The mobile must be exactly 10 digits, or 11 digits whose first is 1. So 13800000000
		// matches and 23800000000 does not.
		Pattern emailPattern = Pattern.compile("^1?\\d{10}$"); // 判断手机号码位数
		Matcher emailMatcher = emailPattern.matcher(email);
		// equals("") tests only for exact emptiness, so a value made only of spaces passes here
		// and is then judged by the patterns.
		if (userName.equals("")) {
			mHandler.sendEmptyMessage(1);
			return "null";
		} else if (password.equals("")) {
			mHandler.sendEmptyMessage(2);
			return "null";
		} else if (email.equals("")) {
			mHandler.sendEmptyMessage(3);
			return "null";
		} else if (realname.equals("")) {
			mHandler.sendEmptyMessage(4);
			return "null";
		} else if (!nameMatcher.find()) {
			mHandler.sendEmptyMessage(8);
			return "null";
		} else if (!emailMatcher.find()) {
			mHandler.sendEmptyMessage(5);
			return "null";
		}

		// The name is encoded twice, so the percent signs from the first pass are escaped again: 张
		// becomes %E5%BC%A0, then %25E5%25BC%25A0.
		String dfh = URLEncoder.encode(realname, "UTF-8");
		realname = URLEncoder.encode(dfh, "UTF-8");

		// The password is encoded once. The card number and mobile are appended as they are, and
		// the patterns above have already limited both to digits.
		String path_register = "http://mobile.travelcard.example/active.do?memberNum="
				+ userName + "&initPassword=" + URLEncoder.encode(password, "UTF-8") + "&nickName="
				+ realname + "&mobile=" + email;
		URL url = new URL(path_register);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect phase is limited, to 30000 ms.
		conn.setConnectTimeout(30000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		// getInputStream() throws if the connection fails or the server answers with an HTTP error
		// status, and RegisterThread turns that into the isError path.
		InputStream inStream = conn.getInputStream();
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// The body is copied one byte at a time until read() returns -1 at the end of the stream.
		while (true) {
			int ch = inStream.read();
			if (ch == -1) {
				break;
			}
			outStream.write(ch);
			outStream.flush();
		}
		byte[] buff = outStream.toByteArray();
		outStream.close();
		inStream.close();
		// The bytes are decoded with the platform default charset.
		return new String(buff);
	}
}
