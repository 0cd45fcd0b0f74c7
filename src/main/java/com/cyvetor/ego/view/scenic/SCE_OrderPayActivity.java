/*
 * Shows a summary of the ScenicOrder passed in the "scenicOrder" extra and starts payment by the
 * method picked in a radio group. The radio listener stores the choice in flag, and the next
 * button runs a network check and then posts message 1 to saleHandler, which acts on flag. Flag
 * starts at 1, so if the selection is never changed the UnionPay path runs. saleHandler also takes
 * codes 4 and 5 to show and hide the progress dialog.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.order.ego.alipay.AliPayInfo;
import com.order.ego.alipay.MobileSecurePayHelper;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.EgoProgressDialog;
import com.cyvetor.ego.common.Star_Upomp_Pay;
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.R;

import java.net.URL;

/**
 * 订单支付界面
 */
public class SCE_OrderPayActivity extends Activity {

	/**
	 * Read once in onCreate; initView calls its getters without a null check, so the extra must be
	 * present.
	 */
	private ScenicOrder scenicOrder;

	private TextView scenic_name;

	private TextView tiketTypeTextView;

	private TextView scenic_price;

	private TextView all_price;

	private TextView playDate;

	private TextView takeUserName;

	private TextView takePhoneNumber;

	private TextView ticketEditText;

	private TextView idcard;

	private TextView sendAdress;

	private TextView postalCode;

	private EgoProgressDialog progressDialog;

	private TableRow tabCard;

	private RadioButton upompPay;// 银联支付

	private RadioButton clientPay;// 支付宝支付

	private RadioButton phoneBook;// 电话咨询

	private RadioGroup pay;

	/**
	 * Payment method read by saleHandler: 1 UnionPay, 2 Alipay client, 3 phone; the radio listener
	 * writes it.
	 */
	private int flag = 1;

	private Button nextButton;

	private Button order_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_order_pay);
		MobclickAgent.onEvent(this, "PayScenic");
		this.scenicOrder = (ScenicOrder) this.getIntent().getSerializableExtra(
				"scenicOrder");
		initView();

	}

	/**
	 * 初始化数据
	 */
	public void initView() {
		scenic_name = (TextView) this.findViewById(R.id.scenic_name);
		scenic_name.setText(scenicOrder.getScenicName());
		tiketTypeTextView = (TextView) this.findViewById(R.id.tiketTypeTextView);
		tiketTypeTextView.setText(scenicOrder.getType());
		scenic_price = (TextView) this.findViewById(R.id.scenic_price);
		// Price and total are shown with the yuan suffix appended to the raw values.
		scenic_price.setText(scenicOrder.getPrice() + "元");
		all_price = (TextView) this.findViewById(R.id.all_price);
		all_price.setText(scenicOrder.getTotalPrice() + "元");
		playDate = (TextView) this.findViewById(R.id.playDate);
		playDate.setText(scenicOrder.getTime());
		takeUserName = (TextView) this.findViewById(R.id.takeUserName);
		takeUserName.setText(scenicOrder.getTakeUserName());
		takePhoneNumber = (TextView) this.findViewById(R.id.takePhoneNumber);
		takePhoneNumber.setText(scenicOrder.getTakePhoneNumber());
		ticketEditText = (TextView) this.findViewById(R.id.ticketEditText);
		ticketEditText.setText(scenicOrder.getCount() + "张");
		idcard = (TextView) this.findViewById(R.id.idcard);
		tabCard = (TableRow) this.findViewById(R.id.tabCard);
		String card = scenicOrder.getIdcard();
		// A null or empty ID card hides the whole row; otherwise the row is shown with the card
		// text.
		if ("".equals(card) || card == null) {
			tabCard.setVisibility(View.GONE);
		} else {
			tabCard.setVisibility(View.VISIBLE);
			idcard.setText(card);
		}
		this.sendAdress = (TextView) this.findViewById(R.id.sendAdress);
		this.postalCode = (TextView) this.findViewById(R.id.postalCode);
		this.postalCode.setText(this.scenicOrder.getPostalCode());
		this.sendAdress.setText(this.scenicOrder.getSendAdress());
		String sendAdress = this.scenicOrder.getSendAdress();
		String postalCode = this.scenicOrder.getPostalCode();
		TableRow rowPostalCode = (TableRow) this.findViewById(R.id.rowPostalCode);
		TableRow rowSendAdress = (TableRow) this.findViewById(R.id.rowSendAdress);
		// The address and postal code rows are hidden together only when both values are null or
		// empty; if either has text, both rows stay visible.
		if (!("".equals(sendAdress) || sendAdress == null)
				|| !("".equals(postalCode) || postalCode == null)) {
			;
		} else {
			rowPostalCode.setVisibility(View.GONE);
			rowSendAdress.setVisibility(View.GONE);
		}
		this.pay		=	(RadioGroup)	this.findViewById(R.id.pay);
		this.upompPay	=	(RadioButton)this.findViewById(R.id.upompPay);
		this.clientPay	=	(RadioButton)this.findViewById(R.id.clientPay);
		this.phoneBook	= 	(RadioButton)this.findViewById(R.id.phoneBook);
		this.pay.setOnCheckedChangeListener(this.mChangeRadio);
		this.order_back =	(Button)this.findViewById(R.id.order_back);
		this.order_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				SCE_OrderPayActivity.this.finish();
			}
			
		});
		this.nextButton = (Button)this.findViewById(R.id.nextButton);
		this.nextButton.setOnClickListener(this.nextListener);

	}
	
	/**
	 * 按所选方式发起支付，并控制进度框
	 */
	Handler saleHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Outer codes: 1 pays by flag, 4 shows the progress dialog with a submitting message,
			// and 5 dismisses it.
			switch (msg.what) {
			case 1:
				switch (flag) {
				case 1:
					// The request runs on a worker thread; the plugin, finish and toast run back on
					// the main thread.
					new Thread() {
						public void run() {
							try {
								// The order id is sent with orderType=1, and the response text is passed
								// unchanged to the UnionPay plugin as its transaction data. A failed request
								// shows a toast and keeps this screen open so another method can be chosen.
								URL url	=	new URL("https://mobile.ticketshop.example/verificationOrder.do?orderId=" + scenicOrder.getId() + "&orderType=1");
								final String txnStr = XmlUtil.HttpURlConn(url);
								runOnUiThread(new Runnable() {
									public void run() {
										Star_Upomp_Pay star = new Star_Upomp_Pay();
										star.start_upomp_pay(SCE_OrderPayActivity.this, txnStr);
										SCE_OrderPayActivity.this.finish();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(SCE_OrderPayActivity.this, "抱歉！暂时无法使用银联支付，请使用其他方式支付", Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}.start();
					break;
				case 2:
					// The secure pay client is checked for before the order string is built and
					// handed to AliPayInfo.
					MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
							SCE_OrderPayActivity.this);
					mspHelper.detectMobile_sp();
					Toast.makeText(SCE_OrderPayActivity.this, "转向支付宝客户端页面...", Toast.LENGTH_LONG).show();
					AliPayInfo api	=	new AliPayInfo(SCE_OrderPayActivity.this);
					// The total is recomputed as count times price, for example count "2" and
					// price "45" give 90, and it overwrites the order total before getOrderInfo
					// reads it; both strings must parse as integers or parseInt throws
					// NumberFormatException.
					int total_money	=	Integer.parseInt(scenicOrder.getCount())*Integer.parseInt(scenicOrder.getPrice());
					scenicOrder.setTotalPrice(total_money);
					String orderInfo = api.getOrderInfo(scenicOrder);
					api.addAliPayInfo(orderInfo);
					break;
				case 4:
					// Hands the order to SCE_WebPayActivity and closes this screen.
					Intent intent	=	new Intent();
					intent.putExtra("scenicOrder", scenicOrder);
					intent.setClass(SCE_OrderPayActivity.this,SCE_WebPayActivity.class);
					SCE_OrderPayActivity.this.startActivity(intent);
					SCE_OrderPayActivity.this.finish();
					break;
				case 3:
					Uri telUri = Uri.parse("tel:4000000000");
					// ACTION_DIAL only fills in the dialer, so the user still has to place the
					// call, and this screen stays open.
					Intent phoneIntent = new Intent(Intent.ACTION_DIAL, telUri);
					startActivity(phoneIntent);
				default:
					break;
				}
				break;
				
			case 4:
				if (progressDialog != null) {
					progressDialog.setMessage("正在提交订单，请稍等...");
					progressDialog.show();
				}
				break;
				
			case 5:
				if (progressDialog != null)
					progressDialog.dismiss();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 下一步进行支付的监听器
	 */
	private View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The check runs on each click, so the offline case ends with only the toast and no
			// payment attempt.
			boolean isAvailableNetwork = CommonUtil.checkNetwork(SCE_OrderPayActivity.this);
			if (!isAvailableNetwork)
				Toast.makeText(SCE_OrderPayActivity.this, "哎呀，您的网络好像有点问题，无法支付订单", Toast.LENGTH_LONG).show();
			else {
				System.out.println("-----------begin:");
				// Payment is dispatched through saleHandler, which runs on the thread that created
				// it, so the flag switch runs there.
				saleHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * RadioGroup选择的监听器
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked ID is compared with each button's id; an ID matching none of them leaves
			// flag unchanged, for example -1 when the group is cleared.
			if (checkedId == upompPay.getId()) {
				flag = 1;
			} else if (checkedId == clientPay.getId()) {
				flag = 2;
			}
			else if(checkedId == phoneBook.getId()){
				flag = 3;
			}
		}
	};

}
