/*
 * Shows a group-ticket order summary from the intent and pays for it by the method picked in the
 * radio group. The checked-change listener stores the choice in flag. The next button checks the
 * network and posts message 1, and saleHandler then dispatches on flag. Code 1 fetches a
 * verification XML on a worker thread and hands it to Star_Upomp_Pay on the main thread. Code 2
 * builds and submits an order string after a secure-pay helper check, and code 3 opens the dialer.
 * Codes 4 and 5 show and hide progressDialog when it is set.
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
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.order.ego.alipay.AliPayInfo;
import com.order.ego.alipay.MobileSecurePayHelper;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.EgoProgressDialog;
import com.cyvetor.ego.common.Star_Upomp_Pay;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.R;

import java.net.URL;

/**
 * @Description 团购门票订单支付
 */
public class SCE_GroupOrderPayActivity extends Activity {

	private GroupData groupData;// 门票订单对象

	private RadioGroup pay;// 选择支付方式

	private Button nextButton;

	private EgoProgressDialog progressDialog;// 进度条

	private Button order_back;

	private RadioButton clientPay, upompPay, phoneBook;// 选择支付方式

	/**
	 * Payment method code read by saleHandler (1, 2 or 3); it stays 1 until the user picks another
	 * radio button.
	 */
	private int flag = 1;

	//景区名称
	private TextView scenic_name;

	//订单单价
	private TextView scenic_price;

	//总价格
	private TextView all_price;

	// 门票数量
	private TextView ticketEditText;

	// 取票人
	private TextView takeUserName;

	// 取票人电话
	private TextView takePhoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_group_order_pay);
		// 友盟集成
		MobclickAgent.onEvent(this, "GroupPay");

		// 订单参数
		groupData = (GroupData) getIntent().getSerializableExtra("groupData");
		initView();
		
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		
		scenic_name = (TextView) findViewById(R.id.scenic_name);
		
		//获取订单名称
		scenic_name.setText(groupData.getGroup_name());
		
		scenic_price = (TextView) findViewById(R.id.scenic_price);		
		scenic_price.setText(groupData.getScenery_e_price() + "元");

		all_price = (TextView) findViewById(R.id.all_price);
		// The total shown comes from the intent; the code-2 path recomputes it before building the
		// payment order.
		all_price.setText(groupData.getTotalPrice() + "元");

		// 取票人姓名
		takeUserName = (TextView) findViewById(R.id.takeUserName);
		takeUserName.setText(groupData.getTake_user_name());

		// 取票人手机号
		takePhoneNumber = (TextView) findViewById(R.id.takePhoneNumber);
		takePhoneNumber.setText(groupData.getTake_user_phone());

		// 订单门票数量
		ticketEditText = (TextView) findViewById(R.id.ticketEditText);
		ticketEditText.setText(groupData.getGroupNumber() + "张");

		// 选择支付方式
		pay = (RadioGroup) findViewById(R.id.pay);

		upompPay = (RadioButton) findViewById(R.id.upompPay);

		clientPay = (RadioButton) findViewById(R.id.clientPay);

		phoneBook = (RadioButton) findViewById(R.id.phoneBook);

		// 添加监听器
		pay.setOnCheckedChangeListener(mChangeRadio);
		
		//返回上一个页面
		order_back = (Button) findViewById(R.id.order_back);
		
		order_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(nextListener);

	}
	
	/**
	 * 下一步，开始支付
	 */
	private View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without network no message is posted, so no payment path starts.
			if (!CommonUtil.checkNetwork(SCE_GroupOrderPayActivity.this)) {
				Toast.makeText(SCE_GroupOrderPayActivity.this,
						"哎呀，您的网络好像有点问题，无法支付订单",Toast.LENGTH_LONG)
						.show();
			} else {
				System.out.println("-----------begin:");
				saleHandler.sendEmptyMessage(1);
			}
		}
	};
	
	/** 支付及进度条处理 */
	Handler saleHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示进度条跳转
			case 4:
				if (progressDialog != null) {
					progressDialog.setMessage("正在提交订单，请稍等...");
					progressDialog.show();
				}
				break;
			// 去支付
			case 1:
				// flag is read at click time, so the last radio choice decides the path.
				switch (flag) {
				case 1:
					new Thread() {
						public void run() {
							try {
								
								// The request carries the order id and orderType=2; the response
								// XML goes to the payment plugin unchanged.
								URL url = new URL("https://mobile.travel-app.example/verificationOrder.do?orderId=" + groupData.getOrder_id() + "&orderType=2");
								// The network call runs on this worker thread; the plugin, finish and
								// toast run back on the main thread.
								final String xml = XmlUtil.HttpURlConn(url);
								runOnUiThread(new Runnable() {
									public void run() {
										Star_Upomp_Pay star = new Star_Upomp_Pay();
										star.start_upomp_pay(SCE_GroupOrderPayActivity.this, xml); 
										// 当前页面结束
										SCE_GroupOrderPayActivity.this.finish();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								// Any failure in the URL, the request or the plugin hand-off shows
								// this toast, and the page stays open.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(
												SCE_GroupOrderPayActivity.this,
												"抱歉！暂时无法使用银联支付，请使用其他方式支付", Toast.LENGTH_LONG)
												.show();
									}
								});
							}
						}
					}.start();
					break;
			case 2:
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
						SCE_GroupOrderPayActivity.this);

				mspHelper.detectMobile_sp();
				// 信息提示
				Toast.makeText(SCE_GroupOrderPayActivity.this,
						"转向支付宝客户端页面...", Toast.LENGTH_LONG).show();

				AliPayInfo api = new AliPayInfo(
						SCE_GroupOrderPayActivity.this);
				// 订单总金额
				int total_money = Integer.parseInt(groupData.getGroupNumber())
						* Integer.parseInt(groupData.getScenery_e_price());
				groupData.setTotalPrice(String.valueOf(total_money));

				String orderInfo = api
						.getGroupOrderInfo(groupData);
				// The order string is built from groupData after the total is stored on it.
				api.addAliPayInfo(orderInfo);
					break;
			case 3:
				// 拨打电话
				Uri telUri = Uri.parse("tel:4005550123");
				// The dial action only fills in the number; the user still has to place the call.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						telUri);
				SCE_GroupOrderPayActivity.this.startActivity(phoneIntent);
					break;
			}
			break;
			// 进度条跳出进度条
		case 5:
			// Guarded because progressDialog may be null, in which case codes 4 and 5 do nothing.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}

		};
	};

	// 选择支付方式按钮的监听器
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// The checked id is compared against the three buttons; any other id leaves flag
			// unchanged.
			if (checkedId == upompPay.getId()) {
				// 银联支付
				flag = 1;
			} else if (checkedId == clientPay.getId()) {
				// 支付宝支付
				flag = 2;
			} else if (checkedId == phoneBook.getId()) {
				// 电话薄支付
				flag = 3;
			}
		}
	};

}
