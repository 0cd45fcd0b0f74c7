/*
 * Shows one of two screens on each resume, chosen by whether GlobalStatic.menu_username is set: a
 * two-entry order menu when it is set, or a login form when it is not. The login form fills in the
 * user name from the static userPhone or from a private preferences file. It validates input in
 * check(), then hands name, password, scenicId and the shared progress dialog to a
 * LoginFailureHandler run on a new thread. The order menu is backed by the data list through
 * MyAdapter, and each item position maps to an order list screen. Both layouts supply the back
 * button that finishes the activity.
 */
package com.cyvetor.ego.view.scenic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.LoginFailureHandler;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.view.R;

import java.util.ArrayList;
import java.util.List;

public class SCE_LoginActivity extends SCE_BaseScenicActivity {

	private ListView main_order_gridview;

	private String scenicId;

	private ImageView imgUmHandle;
	private EditText etUserName;
	private EditText etPassword;
	private ProgressDialog progressDialog;
	private Button menu_login;
	
	/**
	 * Static, so a value set here is shared by every instance and outlives this activity. When it
	 * is non-empty it takes precedence over the saved user name when the login form is filled.
	 */
	public static String userPhone = "";

	/**
	 * Labels for the order menu. MyAdapter reads this list directly, so the order of entries here
	 * must line up with the position cases in onItemClickListener.
	 */
	private List<String> data = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once and reused by every login attempt; it is passed to the login worker along
		// with the credentials.
		progressDialog = new ProgressDialog(this);
	}

	/**
	 * The layout is chosen here instead of in onCreate, so coming back from another screen
	 * re-checks the logged-in state and swaps the views.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "UserMain");
		
		if(GlobalStatic.menu_username != null){
			setContentView(R.layout.sce_choice_order);
			main_order_gridview = (ListView) findViewById(R.id.main_order_gridview);
			// Cleared before adding because onResume runs on every return; without the clear, the
			// two labels would be added again each time.
			data.clear();
			data.add("景点订单");
			data.add("团购订单");
			MyAdapter adapter = new MyAdapter();
			main_order_gridview.setAdapter(adapter);
			main_order_gridview.setOnItemClickListener(onItemClickListener);
			findViewById(R.id.change_pwd).setOnClickListener(onChangePwdListener);
		}else{
			setContentView(R.layout.sce_menu_login);

			imgUmHandle = (ImageView) findViewById(R.id.img_um_handle);
			imgUmHandle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(SCE_LoginActivity.this,
							SCE_MoreApplicationActivity.class);
					startActivity(intent);
				}
			});
			// Read only on the login branch. It is null if the launching intent has no scenicId
			// extra, and it is passed on to the login worker as is.
			scenicId = getIntent().getStringExtra("scenicId");
			etUserName = (EditText) findViewById(R.id.etUserName);
			if(userPhone != null && !"".equals(userPhone)){
				etUserName.setText(userPhone);
			}else{
				// Falls back to the name saved under LOGIN_USER_NAME; the empty default leaves the
				// field blank.
				SharedPreferences userPreferences = getSharedPreferences("LOGIN_USER_NAME", Context.MODE_PRIVATE);
				String login_username = userPreferences.getString("LOGIN_USER_NAME", "");
				etUserName.setText(login_username);
			}
			
			etPassword = (EditText) findViewById(R.id.etPassword);
			menu_login = (Button) findViewById(R.id.menu_login);
			menu_login.setOnClickListener(onClickListener);
			findViewById(R.id.menu_gotoregister).setOnClickListener(onClickListener);
			findViewById(R.id.menu_forget).setOnClickListener(onClickListener);
		}
		
		// Looked up after either setContentView call, so both layouts must contain a view with
		// this id.
		Button back_to_scenic_list = (Button) findViewById(R.id.back_scenic_list);
		back_to_scenic_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_gotoregister:
				MobclickAgent.onEvent(SCE_LoginActivity.this, "UserMain", "进入注册页面");
				Intent intent = new Intent(SCE_LoginActivity.this,
						SCE_RigisterActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_login:
				// check() shows its own toast when it fails, so nothing else happens here when it
				// returns false.
				if (check()) {
					MobclickAgent.onEvent(SCE_LoginActivity.this, "UserMain", "点击登陆按钮");
					progressDialog.setMessage("正在登陆，请稍等...");
					progressDialog.show();
					LoginFailureHandler handler = new LoginFailureHandler(
							SCE_LoginActivity.this, etUserName.getText()
									.toString(), etPassword.getText()
									.toString(), scenicId, progressDialog);
					// Login runs off the UI thread and this listener does not wait for a result.
					// The handler receives the dialog so that it can dismiss it.
					new Thread(handler).start();
				}
				break;
			case R.id.menu_forget:
				MobclickAgent.onEvent(SCE_LoginActivity.this, "UserMain", "进入忘记密码页面");
				Intent intentForget = new Intent(SCE_LoginActivity.this,
						SCE_ForgetPasswordActivity.class);
				startActivity(intentForget);
				break;

			default:
				break;
			} 
		}
	};

	private View.OnClickListener onChangePwdListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(SCE_LoginActivity.this,
					SCE_ChangePwdActivity.class);
			startActivity(intent);
		}

	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Intent intent = new Intent();
			
			// Positions follow the order of the data list: 0 is the first label and 1 the second.
			// Any other position starts nothing.
			switch(position){
				case 0:
					intent.setClass(SCE_LoginActivity.this,
							SCE_ScenicOrderListActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(SCE_LoginActivity.this,
							SCE_GroupOrderListActivity.class);
					startActivity(intent);
					break;
			}
		}
		
	};
	/**
	 * Returns true only when the network check passes and both fields are non-empty. The checks
	 * run in order and stop at the first failure, so no network plus blank fields shows just the
	 * network toast. Input made only of spaces counts as non-empty.
	 */
	private boolean check() {
		boolean flag = false;
		if (!CommonUtil.checkNetwork(this)) {
			Toast.makeText(this, "哎呀,您的网络好像有点问题，请重试！", Toast.LENGTH_LONG)
					.show();
		} else if (etUserName.getText().toString().equals("")) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
		} else if (etPassword.getText().toString().equals("")) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
		} else {
			flag = true;
		}
		return flag;
	}

	
	class MyAdapter extends BaseAdapter  {

		private LayoutInflater inflater = null;

		public MyAdapter() {
			inflater = LayoutInflater.from(SCE_LoginActivity.this);
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored in a recycled row's tag, so the child view lookup happens
			// only when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.sce_more_list_item, null);
				holder = new ViewHolder();
				holder.intemText = (TextView) convertView
						.findViewById(R.id.intemText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.intemText.setText(data.get(position));
			return convertView;
		}

		private class ViewHolder {
			TextView intemText;
		}
	}
}
