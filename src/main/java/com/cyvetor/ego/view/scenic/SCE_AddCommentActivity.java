/*
 * Lets the user write a short comment and submits it either for a scenic spot or, when the
 * starting intent carries an "orderId" extra, for an order. The click listener checks the text,
 * reads the user name and scenic id into fields, then starts CommentThread, which makes the
 * blocking request off the UI thread and posts one message code to mHandler. mHandler shows a
 * toast and, for orders, sets an activity result before finishing. The fields commentText,
 * scenicId, userName and result pass data from the listener to the thread and from the thread to
 * the handler, so the listener must fill them before the thread starts.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvetor.ego.common.LoginDialog;
import com.cyvetor.ego.model.Comments;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.UserData;
import com.cyvetor.ego.service.request.CommentOfScenic;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.R;

/**
 * 发表评论Activity
 */
public class SCE_AddCommentActivity extends SCE_BaseScenicActivity{
	
	/**
	 * A non-null value selects the order path, both in the click listener and in CommentThread.
	 */
	private String orderId;
	
	/**
	 * Raw server reply, written by CommentThread and read by mHandler case 4 on the UI thread.
	 */
	private String result;	
	
	private Button add_comment;

	private EditText comment;
	
	private ScenicData scenicData;
	
	private Comments comments;
	
	private String scenicId;	
	
	/**
	 * Stays empty and is sent as it is when no stored user data has a name.
	 */
	private String userName="";
	
	private String commentText;
	
	private View.OnClickListener addCommentClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			commentText = comment.getText().toString();			
			// Both checks use the trimmed text, so whitespace-only input is rejected, and 61
			// characters after trimming are refused while 60 pass.
			if("".equals(commentText.trim())){
				Toast.makeText(SCE_AddCommentActivity.this, "请输入评论内容！", 
						Toast.LENGTH_LONG).show();
			}else if(commentText.trim().length()>60){
				Toast.makeText(SCE_AddCommentActivity.this, "您最多只能输入60个汉字！", 
						Toast.LENGTH_LONG).show();
			}else{
				// The dialog object is only used here to read the stored user data.
				LoginDialog loginDialog = new LoginDialog(SCE_AddCommentActivity.this);
				UserData userData = loginDialog.getUserData();
				if(userData!=null && userData.getUserName()!=null){
					userName = userData.getUserName();
				}				
				// Opened from an order (extra "orderId") there is no scenicData; the comment goes on the order.
				if(orderId == null){
					scenicId = scenicData.getScenicId();
				}
				// The request runs on a new thread because it blocks; the thread reads the fields
				// that were set just above.
				new Thread(new CommentThread()).start();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sce_add_comment);
		
		scenicData = (ScenicData)getIntent().getSerializableExtra("scenicData");		
		orderId = getIntent().getStringExtra("orderId");
		
		comment = (EditText) findViewById(R.id.etCommentContent);
		add_comment = (Button) findViewById(R.id.add_comment);
		add_comment.setOnClickListener(addCommentClick);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with no repeat returns to the comment list with RESULT_CANCELED; the method
        // returns true for every key, so no key reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, SCE_CommentListActivity.class);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        return true;
    }
	
	/**
	 * Each run posts exactly one message: 1 for empty text, 4 for the order path, and 2 or 3 for
	 * the scenic path.
	 */
	class CommentThread implements Runnable{

		@Override
		public void run() {
			Message msg = new Message();
			if(commentText!=null && commentText.length()==0){
				msg.what=1;
				mHandler.sendMessage(msg);
			}else if(orderId != null){
				// A comment on the order: the server answers "1" stored, "3" already commented.
				comments = new Comments();
				comments.setOrderId(orderId);
				comments.setComments(commentText);
				comments.setUserId(GlobalStatic.menu_userId);
				try {
					// If the call throws, result keeps its earlier value (null on the first try)
					// and code 4 is still posted, so case 4 takes its not-stored branch.
					result = XmlUtil.doAddCommentGet(comments).getResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.what=4;
				mHandler.sendMessage(msg);
			}else{
				result = CommentOfScenic.postReviewData(scenicId, userName, commentText);
			
				// Only the exact reply "success" counts; a null or any other reply posts 3.
				if(result!=null && result.equals("success")){
					msg.what=2;
					mHandler.sendMessage(msg);
				}else{
					msg.what=3;
					mHandler.sendMessage(msg);
				}
			}
		}
		
	}

	/**
	 * Created on the activity's thread, so the toasts and finish() in handleMessage run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(SCE_AddCommentActivity.this, getString(R.string.commentContentIsNull),
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				if (comment != null) {
					comment.setText("");
				}
				Toast.makeText(SCE_AddCommentActivity.this, getString(R.string.publishSuccess),
						Toast.LENGTH_LONG).show();
                // The scenic path closes here without setting an activity result.
                finish();
				break;
			case 3:				 
				// The screen stays open with the text kept, so the user can send it again.
				Toast.makeText(SCE_AddCommentActivity.this, getString(R.string.publishFail),
						Toast.LENGTH_LONG).show();
				break;				
			// The order's detail reads the result: RESULT_OK stored, else 1 with the server's "result".
			case 4:
				if("1".equals(result)){
					setResult(RESULT_OK);
				}else{
					setResult(1, new Intent().putExtra("result", result));
				}
				finish();
				break;
			}			
			super.handleMessage(msg);
		}
	};

}
