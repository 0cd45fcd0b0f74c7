/*
 * Sends a registration request for a user name on a worker thread and shows the result as a toast
 * on the thread that created the dialog. RegisterThread picks the name: it reads it from the form
 * fields when id is non-null, and otherwise uses the name it was built with. It turns the response
 * code into message 1, 2 or 3 for mHandler, dismissing the progress dialog first if one was given.
 * If the request returns null, no message is sent and nothing is shown.
 */
package com.cyvetor.ego.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvetor.ego.model.RegisterInfoData;
import com.cyvetor.ego.service.request.UserRegister;
import com.cyvetor.ego.view.R;

/**
 * 注册弹出框判断成功与否
 */
public class RegisterDialog extends Dialog {
  
    private String remail, rpassword;
    private String ruserName;
    private LinearLayout linearLayout;
    private ProgressDialog progressDialog;
    private final Activity mContext;
    private EditText userName,  password,  email;
    private boolean isError = false;
    /**
     * Set to the text "null" rather than to null, so the equals check in the handler does not
     * throw unless a caller assigns a real null.
     */
    public String flag = "null";
    public String id = "null";
    ProgressDialog dialog;

    /**
     * Leaves id null, so RegisterThread registers the name passed to it instead of reading the
     * form fields. This progress dialog is dismissed once the request returns or fails.
     */
    public RegisterDialog(Activity context, ProgressDialog dialog) {
        super(context);
        this.mContext = context;
        this.dialog = dialog;
        this.id = null;
    }

    /**
     * A non-null id makes RegisterThread read name, password and email from the form fields. No
     * progress dialog is kept on this path.
     */
    public RegisterDialog(Activity context, String id) {
        super(context);
        this.mContext = context;
        this.id = id;
    }

    private RegisterInfoData register(String username) throws Exception {
        RegisterInfoData in = UserRegister.userRegister(username);
        return in;
    }

    public class RegisterThread implements Runnable {

        private String stsusername;

        public RegisterThread(String username) {
            this.stsusername = username;
        }

        @Override
        public void run() {
            // The message and bundle are used only on the failure path; the success paths send
            // empty messages.
            Message message = new Message();
            Bundle bundle = new Bundle();
            RegisterInfoData msgMode = null;
            try {
                // The id set by the constructor decides where the name comes from.
                if (id != null) {
                    ruserName = userName.getText().toString();
                    rpassword = password.getText().toString();
                    remail = email.getText().toString();
                    msgMode = register(userName.getText().toString());
                } else {
                    ruserName = stsusername;
                    msgMode = register(stsusername);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (msgMode != null) {
                    // Code 1 is success, 2 means the name exists, and any other number is a
                    // failure. A non-numeric message throws and is reported as a failure.
                    int code = Integer.parseInt(msgMode.getMessage());
                    if (code == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else if (code == 2) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(3);
                    }
                }
            } catch (Exception e) {
                // Every exception ends here as code 3, whether from the request or from parsing
                // the code. The isError flag goes into the bundle, but the handler switches on
                // what alone.
                isError = true;
                if (dialog != null) {
                    dialog.dismiss();
                }
                bundle.putBoolean("isError", isError);
                message.setData(bundle);
                message.what = 3;
                mHandler.sendMessage(message);
            }
        }
    }

    /** Handler, 接收消息, 并刷新UI */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 shows success and finishes the activity. Message 2 leaves it open so
            // another name can be tried. Message 3 covers every failure.
            switch (msg.what) {
                case 1:
                    Toast.makeText(mContext, R.string.registerSuccess,
                            Toast.LENGTH_LONG).show();
                    mContext.finish();
                    // Only a dialog whose flag was set to "comment" passes that marker on to
                    // LoginFailureHandler.
                    if (flag.equals("comment")) {
                        LoginFailureHandler.flag = "comment";
                    }
                    break;
                case 2:
                    Toast.makeText(mContext, R.string.userNameIsExists,
                            Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(mContext,
                            R.string.RegisterToaskMeshFail, Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
    };
}
