/*
 * Lets a user post a comment on a scenic spot. CommentShowDialog builds an AlertDialog.Builder
 * around a text field, and its publish button copies the text into a field and starts a
 * CommentThread. The thread posts through CommentOfScenic off the UI thread and reports one of
 * three outcomes to mHandler: empty text, success or failure. The handler shows a toast and, on
 * empty text or failure, builds and shows a new comment dialog for another try.
 */
package com.cyvetor.ego.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvetor.ego.service.request.CommentOfScenic;
import com.cyvetor.ego.view.R;

/**
 * 
 * ClassName: CommentDialog
 * @Description: 景点详情界面的发表评论对话框
 * 
 */
public class CommentDialog extends Dialog {

	private String result;
	private EditText etCommentContent;
	private Context mContext;
	private String commentContent, scenicId, userName;

	/**
	 * Created on the constructing thread, so the worker thread's results are toasted there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			// 评论内容为空
			case 1:
				Toast.makeText(mContext, mContext.getString(R.string.commentContentIsNull), Toast.LENGTH_LONG).show();
				// The new dialog inflates a fresh layout, so the text typed before does not carry
				// over.
				CommentShowDialog().show();
				break;

			// 评论提交成功
			case 2:
				Toast.makeText(mContext, mContext.getString(R.string.publishSuccess), Toast.LENGTH_LONG).show();
				break;

			// 评论提交失败
			case 3:
				Toast.makeText(mContext, mContext.getString(R.string.publishFail), Toast.LENGTH_LONG).show();
				CommentShowDialog().show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 构造函数
	 * @param context
	 * @param scenicId
	 * @param userName
	 */
	public CommentDialog(Context context, String scenicId, String userName) {
		super(context);
		this.mContext = context;
		this.scenicId = scenicId;
		this.userName = userName;
	}

	/**
	 * @Title: CommentShowDialog 
	 * @Description: 创建对话框
	 * @return   
	 * AlertDialog.Builder
	 */
	public AlertDialog.Builder CommentShowDialog() {

		// Each call inflates a new view and repoints etCommentContent, so the field always refers
		// to the newest dialog's text box.
		View commentView = LayoutInflater.from(mContext).inflate(R.layout.sce_publish_comment, null);
		etCommentContent = (EditText) commentView.findViewById(R.id.etCommentContent);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.publishComment));
		builder.setView(commentView);

		builder.setPositiveButton(mContext.getString(R.string.publish), new DialogInterface.OnClickListener() {

			// 发表评论
			public void onClick(DialogInterface dialog, int which) {
				// The text is read on the click thread before the worker starts, because the
				// worker only reads the commentContent field.
				commentContent = etCommentContent.getText().toString();
				new Thread(new CommentThread()).start();
			}
		}).setNegativeButton(mContext.getString(R.string.exit_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create();
		return builder;
	}

	/**
	 * 
	 * ClassName:CommentThread 
	 * @Description: 评论的线程
	 *
	 */
	class CommentThread implements Runnable {
		public void run() {
			Message msg = new Message();
			// Empty text is reported without a network call; whitespace-only text still counts as
			// content.
			if (commentContent.length() == 0) {
				msg.what = 1;
				mHandler.sendMessage(msg);
			} else {
				result = CommentOfScenic.postReviewData(scenicId, userName, commentContent);
				// Only the exact string "success" counts as success; null or any other reply is
				// treated as a failure.
				if (result != null && result.equals("success")) {
					msg.what = 2;
					mHandler.sendMessage(msg);
				} else {
					msg.what = 3;
					mHandler.sendMessage(msg);
				}

			}
		}
	}
}
