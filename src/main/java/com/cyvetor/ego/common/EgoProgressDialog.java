/*
 * Builds a centered loading dialog with an animated image and a message line. createDialog makes a
 * new themed instance and stores it in a static field. onWindowFocusChanged and setMessage act on
 * that stored instance rather than on this, so createDialog must run first. The animation starts
 * whenever window focus changes.
 */
package com.cyvetor.ego.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetor.ego.view.R;

/**
 *
 * ClassName: EgoProgressDialog
 *
 * @Description: 自定义progressDialog
 *
 */
public class EgoProgressDialog extends Dialog {

	// 定义一个在activity里面使用的EgoProgressDialog，提供对话框需要的所用方法
	private static EgoProgressDialog egoProgressDialog = null;
	/**
	 * Only the one-argument constructor sets this, and createDialog needs it.
	 */
	private Context context = null;

	// 构造函数
	public EgoProgressDialog(Context context) {
		super(context);
		this.context = context;
	}
	// 构造函数
	public EgoProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	// 创建EgoProgressDialog需要
	public EgoProgressDialog createDialog() {
		// 创建自定义样式的EgoProgressDialog
		egoProgressDialog = new EgoProgressDialog(context, R.style.dialog);
		// 设置对话框的加载布局
		egoProgressDialog.setContentView(R.layout.sce_ego_progress_dialog);
		// 对话框居中显示
		egoProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		// Returns the new themed instance, not this.
		return egoProgressDialog;
	}

	// 需要使用egoProgressDialog对象开启动画特效
	public void onWindowFocusChanged(boolean hasFocus) {

		// Acts on the most recently created dialog, because the field is static and shared by
		// every instance.
		if (egoProgressDialog != null) {
			ImageView imageView = (ImageView) egoProgressDialog.findViewById(R.id.loadingImageView);
			// 获得控件的背景动画
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
			// 开启动画
			animationDrawable.start();

		}
	}

	// 设置进度条标题
	public EgoProgressDialog setTitile(String strTitle) {
		// The title argument is ignored, and the stored dialog is returned so calls can be
		// chained.
		return egoProgressDialog;

	}

	// 设置进度条提示信息
	public EgoProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) egoProgressDialog.findViewById(R.id.id_tv_loadingmsg);

		// Guards against a layout that lacks the message TextView.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return egoProgressDialog;
	}

}
