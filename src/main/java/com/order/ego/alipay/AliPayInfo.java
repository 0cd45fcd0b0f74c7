/*
 * Builds an order string for a ticket order or a group-buy order and hands it to
 * MobileSecurePayer. It also shows the memo part of the payment result as a toast. Callers first
 * build the string with getOrderInfo or getGroupOrderInfo and then pass it to addAliPayInfo; the
 * result comes back asynchronously to mHandler.
 */
package com.order.ego.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.android.app.MobileSecurePayer;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.model.ScenicOrder;

/**
 * 支付宝客户端支付：由订单拼出订单信息，交给安全支付服务，并提示支付结果
 */
public class AliPayInfo {

	private static final int RQF_PAY = 1;

	private Activity mActivity;

	public AliPayInfo(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 景点门票订单信息
	 */
	public String getOrderInfo(ScenicOrder scenicOrder) {
		// The body is the ticket type, if there is one, followed by the count and 张. Example: type
		// "成人" and count 2 give "成人 2张"; a null type gives "2张".
		return getOrderInfo(scenicOrder.getOrderCode(), scenicOrder.getScenicName(),
				(scenicOrder.getType() == null ? "" : scenicOrder.getType() + " ") + scenicOrder.getCount() + "张",
				String.valueOf(scenicOrder.getTotalPrice()));
	}

	/**
	 * 团购订单信息
	 */
	public String getGroupOrderInfo(GroupData groupData) {
		return getOrderInfo(groupData.getOrder_id(), groupData.getGroup_name(),
				groupData.getGroupNumber() + "张", groupData.getTotalPrice());
	}

	private String getOrderInfo(String tradeNo, String subject, String body, String totalFee) {
		StringBuffer strOrderInfo = new StringBuffer();
		// Example output: out_trade_no="A1"&subject="X"&body="2张"&total_fee="20.0". Every value is
		// placed between double quotes exactly as given.
		strOrderInfo.append("out_trade_no=\"").append(tradeNo).append("\"");
		strOrderInfo.append("&subject=\"").append(subject).append("\"");
		strOrderInfo.append("&body=\"").append(body).append("\"");
		strOrderInfo.append("&total_fee=\"").append(totalFee).append("\"");
		return strOrderInfo.toString();
	}

	/**
	 * 安全支付服务已安装时把订单信息交给它支付
	 */
	public void addAliPayInfo(String orderInfo) {
		// When the helper reports that the service is missing, nothing is sent and no result
		// message will come.
		if (new MobileSecurePayHelper(mActivity).isMobile_spExist()) {
			new MobileSecurePayer().pay(orderInfo, mHandler, RQF_PAY, mActivity);
		}
	}

	// 支付结果形如 resultStatus={6001};memo={...};result={...}，提示其中的memo
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == RQF_PAY) {
				String strRet = (String) msg.obj;
				int start = strRet.indexOf("memo={") + "memo={".length();
				// The memo is the text between "memo={" and the next "}". Example:
				// "resultStatus={...};memo={ok};result={}" shows "ok".
				String memo = strRet.substring(start, strRet.indexOf("}", start));
				Toast.makeText(mActivity, memo, Toast.LENGTH_LONG).show();
			}
		}
	};
}
