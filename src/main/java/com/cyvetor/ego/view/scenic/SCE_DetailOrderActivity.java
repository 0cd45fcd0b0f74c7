/*
 * Shows one scenic-ticket order passed in through the intent extra "scenicOrder" and uses its flag
 * to choose which action buttons appear. The pay button opens a chooser whose three entries map by
 * index to UnionPay (via a server-built payload), Alipay, or a phone call. The comment button
 * starts SCE_AddCommentActivity for a result, and onActivityResult turns the returned result code
 * into a toast. Every listener reads the same scenicOrder field, so the order must be in the
 * intent before onCreate runs.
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
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.R;

import java.net.URL;

public class SCE_DetailOrderActivity extends SCE_BaseScenicActivity {

	private TextView tvCount;
	private TextView tvOrderNumber;
	private TextView tvPrice;
	private TextView tvTime;
	private TextView tvStatus;
	private TextView tvGotoDate;
	private TextView tvPayAwayName;
	private TextView tvGetAddress;
	private TextView tvScenicName;
	private Button callButton;
	private Button commentButton;
	private Button backButton;
	private Button btnPay;
	private ScenicOrder scenicOrder;
	private String[] areas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_detail_scenic_order);

		commentButton = (Button) findViewById(R.id.comment_button);
		commentButton.setOnClickListener(onCommentClick);

		callButton = (Button) findViewById(R.id.call);
		// The dial intent only prefills the number in the dialer. ActivityNotFoundException is
		// caught, so on a device with no dialer the tap just logs the exception.
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Uri telUri = Uri.parse("tel:4000000000");
					Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		// getSerializableExtra returns null when the extra is absent, and every label filled below
		// dereferences this object.
		scenicOrder = (ScenicOrder) getIntent().getSerializableExtra(
				"scenicOrder");

		tvScenicName = (TextView) findViewById(R.id.scenic_name);
		tvScenicName.setText(scenicOrder.getScenicName());

		tvOrderNumber = (TextView) findViewById(R.id.order_number);
		tvOrderNumber.setText(scenicOrder.getOrderCode());

		tvPrice = (TextView) findViewById(R.id.price);
		tvPrice.setText(scenicOrder.getPrice() + "元");

		tvTime = (TextView) findViewById(R.id.create_time);
		tvTime.setText(scenicOrder.getTime());

		tvCount = (TextView) findViewById(R.id.count);
		tvCount.setText(scenicOrder.getCount() + "张");

		tvGotoDate = (TextView) findViewById(R.id.goto_date);
		tvGotoDate.setText(scenicOrder.getGoToDate());

		tvPayAwayName = (TextView) findViewById(R.id.payawayName);
		tvPayAwayName.setText(scenicOrder.getPaywayName());

		tvGetAddress = (TextView) findViewById(R.id.getAddress);
		// Only the empty string is replaced, with "暂无" (none yet). A null value fails the equals
		// test and is passed to setText as it is.
		tvGetAddress.setText(!"".equals(scenicOrder.getSceneryGetFare()) ? scenicOrder
				.getSceneryGetFare() : "暂无");
		btnPay = (Button) findViewById(R.id.btn_pay);
		// The dialog passes the tapped position as `which`, so index 0 is UnionPay, 1 is Alipay
		// and 2 is phone booking. Reordering this array without changing the switch would send
		// users down the wrong payment path.
		areas = new String[] { "银联支付", "支付宝支付", "客服预定" };
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(SCE_DetailOrderActivity.this)
						.setCancelable(true)
						.setTitle("支付方式")
						.setItems(areas, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								switch (which) {
								case 0:

									try {
										// The server is asked to verify the order id with
										// orderType=1. The XML it returns goes unchanged to the
										// UnionPay start call, and this screen finishes only if
										// that call returns without throwing.
										URL url = new URL(
												"http://api.ticketing.example/verificationOrder.do?orderId="
														+ scenicOrder.getId()
														+ "&orderType=1");
										String xml = XmlUtil.HttpURlConn(url);
										Star_Upomp_Pay star = new Star_Upomp_Pay();
										star.start_upomp_pay(
												SCE_DetailOrderActivity.this,
												xml);
										finish();

									} catch (Exception e) {

										// Any failure lands here: a bad URL, a network error or a
										// failure starting payment. The user is told UnionPay is
										// unavailable and to choose another method, and the screen
										// stays open.
										e.printStackTrace();
										Toast.makeText(
												SCE_DetailOrderActivity.this,
												"抱歉！暂时无法使用银联支付，请使用其他方式支付",
												Toast.LENGTH_LONG).show();
									}
									break;
								case 1:

									// 检测安全支付服务及安装
									MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
											SCE_DetailOrderActivity.this);
									mspHelper.detectMobile_sp();
									// 支付宝
									AliPayInfo api = new AliPayInfo(
											SCE_DetailOrderActivity.this);
									// getOrderInfo works from the total, so the price string is
									// parsed to a whole number first; for example, a price of
									// "120" sets a total of 120.
									scenicOrder
											.setTotalPrice(Integer
													.parseInt(scenicOrder
															.getPrice()));
									String aliPayObj = api
											.getOrderInfo(scenicOrder);
									api.addAliPayInfo(aliPayObj);
									break;
								case 2:
									Uri telUri = Uri.parse("tel:4000000000");
									Intent phoneIntent = new Intent(
											Intent.ACTION_DIAL, telUri);
									startActivity(phoneIntent);
									break;
								default:
									break;
								}
								// The dialog is dismissed after every branch, including the
								// unmatched default.
								dialog.dismiss();

							}
						}).show();

			}
		});

		tvStatus = (TextView) findViewById(R.id.status);

		String result;
		// Flag codes map to status text: 1 booked, 2 awaiting payment, 3 booked but unused, 4
		// used, 5 cancelled. Any other value, null included, reads as deposit paid. Flag 2 is the
		// only case that shows the pay button, and flag 4 the only case that shows the comment
		// button.
		if ("1".equals(scenicOrder.getFlag())) {
			result = "预定成功";
		} else if ("2".equals(scenicOrder.getFlag())) {
			result = "待付款";
			btnPay.setVisibility(View.VISIBLE);
		} else if ("3".equals(scenicOrder.getFlag())) {
			result = "预定成功未使用";
		} else if ("4".equals(scenicOrder.getFlag())) {
			result = "已使用";
			commentButton.setVisibility(View.VISIBLE);
		} else if ("5".equals(scenicOrder.getFlag())) {
			result = "取消";
		} else {
			result = "已付预订金";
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

		// The switch is on resultCode, not requestCode. RESULT_OK means the comment was posted,
		// and code 1 carries a "result" extra, where "3" means the order was already commented on
		// and anything else means failure.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Toast.makeText(SCE_DetailOrderActivity.this, "评论成功！",
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			// Only code 1 reads the data intent, so the comment activity must attach one whenever
			// it returns that code.
			String result = data.getStringExtra("result");
			if ("3".equals(result)) {
				Toast.makeText(SCE_DetailOrderActivity.this, "您已评论过该订单！",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(SCE_DetailOrderActivity.this, "评论失败！",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the order id as "orderId" with request code 0. The outcome comes back through
	 * onActivityResult.
	 */
	private View.OnClickListener onCommentClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("orderId", scenicOrder.getId());
			intent.setClass(SCE_DetailOrderActivity.this,
					SCE_AddCommentActivity.class);
			startActivityForResult(intent, 0);
		}
	};
}
