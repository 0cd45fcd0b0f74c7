/*
 * Group ticket booking screen. It reads a GroupData from the "groupData" extra, shows its name and
 * price, validates three inputs and submits the order on a worker thread. The worker copies the
 * returned order id and payment flag onto groupData and reports to saleHandler with these codes: 1
 * for success (toPay), 2 for a generic failure, 3 for no tickets on the date, 4 to show the dialog
 * and 5 to hide it. On success, toPay computes the total price, opens the pay screen with the
 * updated GroupData and finishes this screen.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.EgoProgressDialog;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.R;

public class SCE_BookGroupActivity extends Activity{

	private GroupData groupData;
	private TextView tvName;
	private TextView tvPrice;

	private EditText ticketEditText;
	private EditText takeUserName;
	private EditText takePhoneNumber;
	private EgoProgressDialog progressDialog;
	
	private Button btnBack;
  private Button nextButton;
  
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_add_group_order);
		MobclickAgent.onEvent(this, "GroupBook");
		progressDialog = new EgoProgressDialog(this).createDialog();

		tvName = (TextView)findViewById(R.id.scenic_name);
		tvPrice = (TextView)findViewById(R.id.scenic_price);
		btnBack = (Button)findViewById(R.id.order_back);
		nextButton = (Button)findViewById(R.id.nextButton);
		ticketEditText = (EditText)findViewById(R.id.ticketEditText);
		takeUserName = (EditText)findViewById(R.id.takeUserName);
		takePhoneNumber = (EditText)findViewById(R.id.takePhoneNumber);

		btnBack.setOnClickListener(backListener);
		nextButton.setOnClickListener(nextListener);
		
		// The extra must be present, because name and price are read from it below.
		groupData = (GroupData)getIntent().getSerializableExtra("groupData");
		  // Both contact fields start from GlobalStatic.menu_username, and the user can edit them
		  // before submitting.
		  takePhoneNumber.setText(GlobalStatic.menu_username);
		  takeUserName.setText(GlobalStatic.menu_username);
		
	  
		
		
		tvName.setText(groupData.getGroup_name());
		tvPrice.setText(groupData.getScenery_e_price());
	}
	
	private View.OnClickListener nextListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(validation()){
				// When there is no network, only a toast is shown and no dialog or thread is
				// started.
				if(!CommonUtil.checkNetwork(SCE_BookGroupActivity.this)){
					Toast.makeText(SCE_BookGroupActivity.this, "哎呀，您的网络好像有点问题，无法提交订单", Toast.LENGTH_LONG).show();
				}else{
					// Code 4 shows the dialog before the inputs are copied and the request starts.
					saleHandler.sendEmptyMessage(4);
					groupData.setGroupNumber(ticketEditText.getText().toString());	
					groupData.setTake_user_name(takeUserName.getText().toString());	
					groupData.setTake_user_phone(takePhoneNumber.getText().toString());		
					new Thread(){
						public void run(){
							try {
								GroupData returnData = XmlUtil.doAddGroupOrder(groupData);
								// These are copied before the flag is checked, so they are set
								// even when the flag reports failure.
								groupData.setOrder_id(returnData.getOrder_id());
								groupData.setIsShowUnionpay(returnData.getIsShowUnionpay());
								// Flag "1" passes returnData to toPay, "3" means no tickets, and
								// "2" or any other value is a generic failure.
								if("1".equals(returnData.getReturnFlag())){
									Message msgMessage = Message.obtain(saleHandler, 1, returnData);
									saleHandler.sendMessage(msgMessage);
								}else if("2".equals(returnData.getReturnFlag())){
									saleHandler.sendEmptyMessage(2);
								}else if("3".equals(returnData.getReturnFlag())){
									saleHandler.sendEmptyMessage(3);
								}else{
									saleHandler.sendEmptyMessage(2);
								}
								// Code 5 follows every outcome to hide the dialog; an exception
								// sends 2 and then 5.
								saleHandler.sendEmptyMessage(5);
							} catch (Exception e) {
								e.printStackTrace();
								saleHandler.sendEmptyMessage(2);
								saleHandler.sendEmptyMessage(5);
							}
						}
					}.start();
				}
			}
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};


	// 验证门票
	private boolean validation() {
		// Only empty text is rejected, so whitespace passes; the first empty field stops the check
		// with its own toast.
		if ("".equals(ticketEditText.getText().toString())) {
			Toast.makeText(SCE_BookGroupActivity.this, "请输入门票数量", Toast.LENGTH_SHORT).show();
		} else if("".equals(takeUserName.getText().toString())){
			Toast.makeText(SCE_BookGroupActivity.this, "请输入取票人姓名", Toast.LENGTH_SHORT).show();
		}else if("".equals(takePhoneNumber.getText().toString())){
			Toast.makeText(SCE_BookGroupActivity.this, "请输入取票人电话", Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}

	private void  toPay(){
		Intent intent = new Intent();	
		// total = count × unit price; for example, 3 tickets at 50 gives "150". Both strings must
		// parse as integers.
		int total_money = Integer.parseInt(groupData.getGroupNumber()) * Integer.parseInt(groupData.getScenery_e_price());
		groupData.setTotalPrice(String.valueOf(total_money));
		intent.putExtra("groupData", groupData);
		intent.setClass(SCE_BookGroupActivity.this,SCE_GroupOrderPayActivity.class);
		startActivity(intent);
		
		Toast.makeText(SCE_BookGroupActivity.this, "订单提交成功", Toast.LENGTH_LONG).show();
		saleHandler.sendEmptyMessage(5);
		// Finishing here means Back from the pay screen does not return to this form.
		finish();
	}
	
	//Handler对象
	Handler saleHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				toPay();
				break;
			case 2:
				Toast.makeText(SCE_BookGroupActivity.this, "预订失败！",1 ).show();
				break;
			case 3:
				Toast.makeText(SCE_BookGroupActivity.this, "预订失败，该日期没有门票出售！", Toast.LENGTH_LONG).show();
				break;
			case 4:
				// Guarded in case the dialog was not created.
				if(progressDialog != null){
					progressDialog.setMessage("正在提交订单，请稍等...");
					progressDialog.show();
				}
				break;
			case 5:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				break;
			}
		}
		
	};
}
