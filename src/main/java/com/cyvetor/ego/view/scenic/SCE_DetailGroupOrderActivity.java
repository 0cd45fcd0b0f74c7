/*
 * Shows one group order passed in the "groupData" extra and lets the user pay, call the hotline or
 * comment on it. The status text comes from the order's flag, and only flag "1" makes the pay
 * button visible. The pay dialog offers three methods: UnionPay fetches order XML from the server
 * and starts the payment, Alipay builds an order string from the order, and the third opens the
 * dialer. The comment screen starts with request code 0, and onActivityResult turns its result
 * code into a toast.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.order.ego.alipay.AliPayInfo;
import com.order.ego.alipay.MobileSecurePayHelper;
import com.cyvetor.ego.common.Star_Upomp_Pay;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.R;

import java.net.URL;

public class SCE_DetailGroupOrderActivity extends SCE_BaseScenicActivity {
	private Button commentButton;
	private Button callButton;
	private GroupData groupData;
	private TextView tvScenicName;
	private TextView tvOrderNumber;
	private TextView tvPrice;
	private TextView tvCount;
	private TextView tvTime;
	private TextView tvStatus;
	private Button btnPay;
	private String[] areas; // 支付方式
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_detail_group_order);
		commentButton = (Button) findViewById(R.id.comment_button);
		commentButton.setOnClickListener(onCommentClick);
		callButton = (Button) findViewById(R.id.call);
		// ACTION_DIAL only opens the dialer with the number filled in; a device with no dialer
		// raises ActivityNotFoundException, which is caught here.
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Uri telUri = Uri.parse("tel:4000000000");
					Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});
		// The extra must be present, since every field below and both listeners read groupData.
		groupData = (GroupData) getIntent().getSerializableExtra("groupData");
		tvScenicName = (TextView) findViewById(R.id.scenic_name);
		tvScenicName.setText(groupData.getGroup_name());
		tvOrderNumber = (TextView) findViewById(R.id.order_number);
		tvOrderNumber.setText(groupData.getOrderCode());
		tvPrice = (TextView) findViewById(R.id.price);
		// Price and count are shown with the unit suffixes "元" and "张".
		tvPrice.setText(groupData.getTotalPrice() + "元");
		tvTime = (TextView) findViewById(R.id.create_time);
		tvTime.setText(groupData.getTime());
		tvCount = (TextView) findViewById(R.id.count);
		tvCount.setText(groupData.getGroupNumber() + "张");
		btnPay = (Button) findViewById(R.id.btn_pay);
		// The order of these labels must match the cases of the choice switch below: 0 UnionPay, 1
		// Alipay, 2 booking by phone.
		areas = new String[] { "银联支付", "支付宝支付", "客服预定" };
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SCE_DetailGroupOrderActivity.this)
						.setCancelable(true).setTitle("支付方式")
						.setItems(areas, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									try {
										// The order is checked with its order id and orderType=2;
										// the server reply is the XML handed to Star_Upomp_Pay.
										// The screen closes only if no exception occurs; otherwise
										// a toast asks for another payment method.
										URL url = new URL(
												"http://mobile.example/verificationOrder.do?orderId="
														+ groupData
																.getOrder_id()
														+ "&orderType=2");
										String xml = XmlUtil.HttpURlConn(url);
										Star_Upomp_Pay supomp = new Star_Upomp_Pay();
										supomp.start_upomp_pay(
												SCE_DetailGroupOrderActivity.this,
												xml);
										SCE_DetailGroupOrderActivity.this
												.finish();
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(
												SCE_DetailGroupOrderActivity.this,
												"抱歉！暂时无法使用银联支付，请使用其他方式支付",
												Toast.LENGTH_LONG).show();
									}
									break;
								case 1:
									MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
											SCE_DetailGroupOrderActivity.this);
									mspHelper.detectMobile_sp();
									AliPayInfo api = new AliPayInfo(
											SCE_DetailGroupOrderActivity.this);
									// The order string is built from groupData and then handed to
									// addAliPayInfo.
									String orderInfo = api
											.getGroupOrderInfo(groupData);
									api.addAliPayInfo(orderInfo);
									break;
								case 2: {
									Uri telUri = Uri.parse("tel:4000000000");
									Intent intent = new Intent(
											Intent.ACTION_DIAL, telUri);
									startActivity(intent);
								}
									break;
								default:
									break;
								}
								// The choice dialog closes after any option, whether or not the
								// payment step succeeded.
								dialog.dismiss();
							}
						}).show();

			}
		});
		tvStatus = (TextView) findViewById(R.id.status);
		// Flags map "1" to awaiting payment, "2" to booked, "3" to cancelled and "4" to used. A
		// null or unknown flag keeps the default awaiting-payment text but leaves the pay button's
		// visibility as the layout sets it.
		String result = "待付款";
		if ("1".equals(groupData.getFlag())) {
			result = "待付款";
			btnPay.setVisibility(View.VISIBLE);
		} else if ("2".equals(groupData.getFlag())) {
			result = "预定成功";
		} else if ("3".equals(groupData.getFlag())) {
			result = "取消";
		} else if ("4".equals(groupData.getFlag())) {
			result = "已使用";
		}
		tvStatus.setText(result);
		backButton = (Button) findViewById(R.id.menu_rexit);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The comment screen replies with RESULT_OK (-1) on success or with result code 1 on
		// failure. For code 1, the "result" extra "3" means the order was already commented on;
		// any other value shows a general failure.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Toast.makeText(this, "评论成功！", Toast.LENGTH_LONG).show();

			break;
		case 1:
			String result = data.getStringExtra("result");
			if ("3".equals(result)) {
				Toast.makeText(this, "您已评论过该订单！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "评论失败！", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The order id is passed to the comment screen, whose reply comes back to onActivityResult.
	 */
	private View.OnClickListener onCommentClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("orderId", groupData.getOrder_id());
			intent.setClass(SCE_DetailGroupOrderActivity.this,
					SCE_AddCommentActivity.class);
			startActivityForResult(intent, 0);
		}
	};

}
