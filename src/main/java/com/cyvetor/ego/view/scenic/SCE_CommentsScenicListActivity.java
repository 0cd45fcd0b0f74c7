/*
 * Shows the reviews of the scenic spot passed in the intent extra "scenicData" and lets the user
 * post a new one. Both network calls run on plain worker threads and report back through mHandler,
 * which runs on the main thread. A click copies the spot id, user name and typed text into fields,
 * which CommentThread then reads. CommentThread answers with code 1 for empty text, 2 for an
 * accepted post and 3 for a failure, and code 2 clears the input and reloads the list.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.LoginDialog;
import com.cyvetor.ego.model.ReviewData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.UserData;
import com.cyvetor.ego.service.request.CommentOfScenic;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.util.List;

public class SCE_CommentsScenicListActivity extends SCE_BaseScenicActivity{
	ScenicData scenicData;	
	private LinearLayout linearComment;
	private EditText etCommentContent;
	private Button commentButton;
	private String scenicId;
	private String commentContent="";
	/**
	 * Starts empty and is only overwritten when stored login data has a name, so an anonymous post
	 * sends "" or the name from an earlier click.
	 */
	private String userName="";
	private String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_comments_scenic_list);
		scenicData = (ScenicData) getIntent().getSerializableExtra("scenicData");
		linearComment=(LinearLayout)findViewById(R.id.linearCommentContent);
		// Without a network the list is never loaded and no message is shown, so the screen stays
		// blank.
		StartEgo.mIsNetworkAvailable=CommonUtil.checkNetwork(this);
		if(StartEgo.mIsNetworkAvailable)
			initComment(scenicData.getScenicId(),linearComment);
		etCommentContent=(EditText)findViewById(R.id.login_comment_edittext);
		commentButton=(Button)findViewById(R.id.login_comment_buttom);		
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭软键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's state rather than only hiding it.
				if (imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// The dialog is only built to read the stored user, and getUserData may return
				// null.
				LoginDialog loginDialog=new LoginDialog(SCE_CommentsScenicListActivity.this);
				UserData userData=loginDialog.getUserData();
				if (userData!=null&&userData.getUserName()!=null) {
					userName=userData.getUserName();
				}
				scenicId=scenicData.getScenicId();
				commentContent=etCommentContent.getText().toString();
				new Thread(new CommentThread()).start();
			}
		});
	}
	/**
	 * 
	 * @ClassName CommentThread
	 */
	class CommentThread implements Runnable{  
	    public void run() {  
	       Message msg=new Message();  
	       // Only zero-length text is rejected; text made only of spaces is still posted.
	       if (commentContent!=null && commentContent.length()==0) {//评论内容不能为空
				msg.what=1;
				mHandler.sendMessage(msg);	
		    }else{
				result=CommentOfScenic.postReviewData(scenicId,userName,commentContent); 
				// Only the exact reply "success" counts; null or any other text is reported as a
				// failure.
				if(result != null && result.equals("success")){ //发送评论成功 					
					msg.what=2;						
					mHandler.sendMessage(msg);	
				}else {//发送评论失败 
					msg.what=3;
					mHandler.sendMessage(msg);
				}
			}
	    } 
	}
	/**
	 * Built on the main thread with the activity, so both the result codes and the posted list
	 * updates run there and may touch views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				Toast.makeText(SCE_CommentsScenicListActivity.this, getString(R.string.commentContentIsNull), Toast.LENGTH_LONG).show();
				break;
			case 2:
				if (etCommentContent!=null) {
					etCommentContent.setText("");
				}
				// Reloads the list from the server so that the new review appears among the
				// others.
				updateCommentView();
				Toast.makeText(SCE_CommentsScenicListActivity.this, getString(R.string.publishSuccess), Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(SCE_CommentsScenicListActivity.this, getString(R.string.publishFail), Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
    };
	/**
	 * 初始化评论内容
	 */
	private void initComment(final String scenicId,final LinearLayout linearComment){
		final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The reviews are fetched on a worker thread and shown on the main thread, replacing the
		// rows there, so that overlapping refreshes do not list them twice.
		new Thread(new Runnable() {
			public void run() {
				final List<ReviewData> reviewDatas=CommentOfScenic.getReviewData(scenicId);
				mHandler.post(new Runnable() {
					public void run() {
						linearComment.removeAllViews();
						// An empty list shows a toast instead of rows, and the earlier rows are
						// already removed.
						if (reviewDatas.size()!=0) {
							for(ReviewData r:reviewDatas){
								View commentView = inflater.inflate(R.layout.sce_scenicdetailcommentlist_item, null);
								TextView userNameTextView=(TextView)commentView.findViewById(R.id.userName);
								TextView commentDate=(TextView)commentView.findViewById(R.id.commentDate);
								TextView commentContent=(TextView)commentView.findViewById(R.id.commentContent);
								String userName=r.getUsername();
								if (userName!=null&&!userName.equals("")) {
									// Names of six or more characters keep three characters at
									// each end, for example "traveller" becomes "tra***ler", and
									// "abcdef" becomes "abc***def", which still shows every
									// letter. Shorter names are shown unchanged.
									if (userName.length()>=6) {
										String s1=userName.substring(0, 3);
										String s2=userName.substring(userName.length()-3, userName.length());
										userName=s1+"***"+s2;	
									}
								}
								// Null or empty names leave the row's name view with its layout
								// text.
								if (userName!=null&&!userName.equals("")) {
									userNameTextView.setText(userName);
								}
								commentDate.setText(r.getCreateTime());
								commentContent.setText(r.getContent());
								linearComment.addView(commentView);
							}
						}else{
							Toast.makeText(SCE_CommentsScenicListActivity.this, "该景点暂无评论信息！", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}).start();
	}
    private void updateCommentView(){
    	if(linearComment!=null){
    		// Rows are cleared before the network check, so with no network the list ends up
    		// empty.
    		linearComment.removeAllViews();
    		StartEgo.mIsNetworkAvailable=CommonUtil.checkNetwork(this);
			if(StartEgo.mIsNetworkAvailable&&scenicData!=null)
				initComment(scenicData.getScenicId(),linearComment);
    	}
    }  
}
