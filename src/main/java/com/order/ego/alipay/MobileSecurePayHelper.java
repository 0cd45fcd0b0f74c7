/*
 * Asks the PackageManager whether the package named by ALIPAY_PACKAGE is installed;
 * detectMobile_sp also shows an install prompt when it is missing, and returns the same answer
 * either way.
 */
package com.order.ego.alipay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.cyvetor.ego.view.R;

/**
 * 检测支付宝安全支付服务（客户端）是否已安装
 */
public class MobileSecurePayHelper {

	static final String ALIPAY_PACKAGE = "com.alipay.android.app";

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * 未安装时提示用户先安装安全支付服务
	 */
	public boolean detectMobile_sp() {
		boolean isMobile_spExist = isMobile_spExist();
		if (!isMobile_spExist) {
			new AlertDialog.Builder(mContext).setTitle(R.string.confirm_install_hint)
					.setMessage(R.string.confirm_install)
					.setPositiveButton(R.string.sure, null).show();
		}
		return isMobile_spExist;
	}

	public boolean isMobile_spExist() {
		try {
			// Flags 0 asks for no extra details; only whether the lookup succeeds or throws
			// NameNotFoundException matters.
			mContext.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
