/*
 * Builds an AlertDialog.Builder with a username and password form. On the positive button it
 * starts a LoginFailureHandler on a new thread with the entered text and a caller-supplied id. The
 * caller must show the returned builder. The EditText fields are set only inside loginDialogStyle,
 * and the last UserData is kept in a static field.
 */
package com.cyvetor.ego.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cyvetor.ego.model.UserData;
import com.cyvetor.ego.view.R;

public class LoginDialog extends Dialog {
	public EditText etUserName;
	public EditText etPassword;
	private Activity mContext;
	/**
	 * This field is static, so it is shared by every LoginDialog and outlives any one dialog.
	 */
	public static UserData userData;
	public String flag = "null";

	/**
	 * Returns null until loginDialogStyle has run at least once.
	 */
	public EditText getEtUserName() {
		return etUserName;
	}

	public EditText getEtPassword() {
		return etPassword;
	}

	public UserData getUserData() {
		return userData;
	}

	public LoginDialog(Activity context) {
		super(context);
		mContext = context;
	}

	/**
	 * Each call inflates a new view and points etUserName and etPassword at its fields, replacing
	 * the earlier ones.
	 */
	public AlertDialog.Builder loginDialogStyle(final String id) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final View view = inflater.inflate(R.layout.sce_login, null);
		etUserName = (EditText) view.findViewById(R.id.etUserName);
		etPassword = (EditText) view.findViewById(R.id.etPassword);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.loginTitle);
		builder.setView(view);

		builder.setPositiveButton(R.string.loginTitle,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoginFailureHandler loginFailureHandler = new LoginFailureHandler(
								mContext, etUserName.getText()
										.toString(), etPassword.getText()
										.toString(), id);
						Thread loginFailureThread = new Thread(
								loginFailureHandler);
						loginFailureThread.start();

						// This is read right after start() without waiting for the thread, so it
						// holds whatever the handler exposes at that moment.
						userData = loginFailureHandler.getUserData();
					}
				});
		// The AlertDialog made by create() is discarded, and the builder is returned for the
		// caller to show.
		builder.setNegativeButton(R.string.cancel_1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		return builder;
	}

}
