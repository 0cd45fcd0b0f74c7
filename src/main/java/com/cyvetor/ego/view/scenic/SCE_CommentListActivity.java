/*
 * Lists the comments on one scenic spot and lets the user post a new comment with a satisfaction
 * rating. With network, getServiceCommentList queues code 2 and myHandler starts
 * UpdateCommentThread; offline, ScenicBiz is asked instead. Both paths report to
 * nofifyWhenCommentsDataReady, which queues code 1 to fill the list. A posted comment is sent on a
 * worker thread that reports code 3 or 4, and success reloads the list. The rating is picked in a
 * sliding panel: the static CommentsEvaluationListAdapter.select_id holds the pending row, confirm
 * copies it into select_id and cancel restores it.
 */
package com.cyvetor.ego.view.scenic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvetor.ego.adapter.scenic.CommentsEvaluationListAdapter;
import com.cyvetor.ego.adapter.scenic.CommentsListAdapter;
import com.cyvetor.ego.common.CommentsDataReadyInterface;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.Comments;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.UpdateCommentThread;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.R;

import java.util.List;

public class SCE_CommentListActivity extends SCE_BaseScenicActivity implements CommentsDataReadyInterface{
	private ListView commentsListView;
	private Button loginButton;
	private EditText commentsEdit;
	private LinearLayout toplayout;
	private LinearLayout evaluationlayout;
	private ScenicData scenicData;
	private ImageButton evaluationBut;
	private Button cancelBut;
	private Button sureBut;
	private ListView evaluationListView;
	private Comments comments;
	private CommentsEvaluationListAdapter adapter;
	private Animation mbottomShowAction = null;
	private Animation mbottomHiddenAction = null;
	/**
	 * This is the confirmed index into strs; the default 1 selects "90".
	 */
	private int select_id=1;
	/**
	 * These are the satisfaction values sent with a comment. Evaluation list positions are used
	 * directly as indices into this array.
	 */
	private String[] strs=new String[]{"100","90","80","70","60"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_comment_list);
		commentsListView = (ListView) findViewById(R.id.comment_listview);
		loginButton = (Button) findViewById(R.id.comment_button);
		loginButton.setOnClickListener(onCommentClick);
		scenicData = (ScenicData) getIntent().getSerializableExtra("scenicData");
		try {
	     	if(CommonUtil.checkNetwork(this)){
	     		// getServiceCommentList also shows the progress dialog, which is closed once the
	     		// list arrives in myHandler.
	     		getServiceCommentList(scenicData.getTicket_senery_id());
	     	}else{
				// Offline, the list is requested from ScenicBiz with this activity as the
				// callback, so it ends in the same code-1 path.
				Comments comments=new Comments();
				comments.setScenicId(scenicData.getTicket_senery_id());
				ScenicBiz sb = new ScenicBiz(this);
				sb.getCommentsList(comments,this);
				
	     	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		toplayout = (LinearLayout) findViewById(R.id.comment_toplayout);
		evaluationlayout = (LinearLayout) findViewById(R.id.comment_evaluationlayout);
		evaluationBut = (ImageButton) findViewById(R.id.comment_evaluation);
		commentsEdit=(EditText) findViewById(R.id.comment_edittext);
		cancelBut = (Button) findViewById(R.id.cancel_but);
		sureBut = (Button) findViewById(R.id.sure_but);
		evaluationListView = (ListView) findViewById(R.id.comment_evaluationlist);
		
		evaluationBut.setOnClickListener(evaluationButClickListener);
		cancelBut.setOnClickListener(cancelButClickListener);
		sureBut.setOnClickListener(sureButClickListener);
		
		initAnimation();
		// The adapter starts with the confirmed rating so the highlighted row matches what would
		// be sent.
		adapter=new CommentsEvaluationListAdapter(this,select_id);
		evaluationListView.setAdapter(adapter);
		evaluationListView.setOnItemClickListener(evaluationListClickListener);
	}
	
	private void initAnimation() {
		// The show animation slides the panel up from one full height below (Y from 1 to 0) over
		// 500 ms; the hide animation reverses it.
		mbottomShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, 
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		mbottomShowAction.setDuration(500);

		mbottomHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, 
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		mbottomHiddenAction.setDuration(500);
	}

	private View.OnClickListener onCommentClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// The soft keyboard is toggled only while the input method is active.
			if (imm.isActive()) {   
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,   
			InputMethodManager.HIDE_NOT_ALWAYS);
			} 
			String commentText = commentsEdit.getText().toString();
			// Empty or whitespace-only text is refused. Trimmed text longer than 60 characters is
			// also refused, so 61 characters fails and 60 passes.
			if ("".equals(commentText.trim())) {
				Toast.makeText(SCE_CommentListActivity.this ,
						"请输入评论内容！", Toast.LENGTH_LONG).show();
			}else if (commentText.trim().length()>60){
				Toast.makeText(SCE_CommentListActivity.this ,
						"您最多只能输入60个汉字！", Toast.LENGTH_LONG).show();
			}
			else{
				// With no logged-in user, an empty string is sent instead of null.
				String user_id = "";
				if (GlobalStatic.menu_userId != null) {
					user_id = GlobalStatic.menu_userId;
				}			
				comments=new Comments();
				// The scenic ticket id is stored as the comment's order id.
				comments.setOrderId(scenicData.getTicket_senery_id());
				comments.setComments(commentText);
				comments.setUserId(user_id);
				// The confirmed rating is mapped to its value, so select_id 0 sends "100".
				comments.setSatisfaction(strs[select_id]);
				// The network call runs off the UI thread and reports back only through myHandler.
				// Code 3 means the result was "1", code 4 means any other result. If an exception
				// is thrown it is only logged and no message is sent.
				new Thread() {

					@Override
					public void run() {
						try {
							Message msg = new Message();
							Comments returnComments = XmlUtil.doAddCommentGet(comments);
							if (returnComments.getResult() != null
									&& "1".equals(returnComments.getResult())) {
								msg.what = 3;
								myHandler.sendMessage(msg);
							} else {
								msg.what = 4;
								myHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	};
	
	private View.OnClickListener evaluationButClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The panel and toplayout appear together, and both cancel and confirm hide them
			// together.
			evaluationlayout.startAnimation(mbottomShowAction);
			evaluationlayout.setVisibility(View.VISIBLE);
			toplayout.setVisibility(View.VISIBLE);
			
		
		}
	};
	
	private View.OnClickListener cancelButClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			evaluationlayout.startAnimation(mbottomHiddenAction);
			evaluationlayout.setVisibility(View.GONE);
			toplayout.setVisibility(View.GONE);
			// Cancel puts the shared pending selection back to the confirmed value, discarding any
			// row tapped while the panel was open.
			CommentsEvaluationListAdapter.select_id=select_id;
			adapter.notifyDataSetChanged();
		
		}
	};
	
	private View.OnClickListener sureButClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			evaluationlayout.startAnimation(mbottomHiddenAction);
			evaluationlayout.setVisibility(View.GONE);
			toplayout.setVisibility(View.GONE);
			// Only confirm changes the rating that will be sent.
			select_id=CommentsEvaluationListAdapter.select_id;
		
		}
	};

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<Comments> commentsList = (List<Comments>) msg.obj;

				// A null or empty list only shows a toast; the progress dialog is closed in either
				// case.
				if (commentsList != null && commentsList.size() > 0) {
					CommentsListAdapter commentsListAdapter = new CommentsListAdapter(
							SCE_CommentListActivity.this, commentsList);
					commentsListAdapter.notifyDataSetChanged();
					commentsListView.setAdapter(commentsListAdapter);
					// The list is only sized when it has at least one row, so the divider count
					// below never goes negative.
					setDefaultHight(commentsListAdapter, commentsListView);
				} else {
					Toast.makeText(SCE_CommentListActivity.this, "暂无点评数据", Toast.LENGTH_LONG).show();
				}
				// 关闭进度条
				mySuperHandler.sendEmptyMessage(4);
				break;
				
			// 更新点评信息
			case 2:
				String scenicId = (String) msg.obj;
				// This runs on the handler's thread, so the update thread is started from there.
				new UpdateCommentThread(scenicId,SCE_CommentListActivity.this,SCE_CommentListActivity.this).start();
				break;
				// 点评成功
			case 3:
				if (commentsEdit!=null) {
					commentsEdit.setText("");
				}
				Toast.makeText(SCE_CommentListActivity.this ,
				"评论成功！", Toast.LENGTH_LONG).show();
				// A successful post reloads the list so the new comment appears.
				getServiceCommentList(scenicData.getTicket_senery_id());
				break;
			// 点评失败
			case 4:
				Toast.makeText(SCE_CommentListActivity.this ,
					"评论失败！", Toast.LENGTH_LONG).show();
				
				break;
			}
			super.handleMessage(msg);
		}
	};

	private AdapterView.OnItemClickListener evaluationListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap changes only the pending selection in the shared static field; select_id waits
			// for confirm.
			CommentsEvaluationListAdapter.select_id=position;
		    adapter.notifyDataSetChanged();
		}
			
	};
	@Override
	public void nofifyWhenCommentsDataReady(List<Comments> data) {
			// The warning toast does not stop the message: a null list still reaches code 1 and
			// shows the no-data toast.
			if(data==null && !CommonUtil.checkNetwork(this)){
				Toast.makeText(this	, "哎呀,您的网络好像有点问题，请重试！", Toast.LENGTH_LONG).show();
			}
			Message msg = Message.obtain(myHandler, 1, data);
			myHandler.sendMessage(msg);
	}
	


	/**
	 * 获取评论列表
	 */
	public void getServiceCommentList(String scenicId) {
		Message msgMessage = Message.obtain(myHandler, 2, scenicId);
		myHandler.sendMessage(msgMessage);
		// A second progress dialog is not opened when one is already showing.
		if (!isShowing()) {
			showProgressDialog("正在更新评论信息，请稍后。");
		}
	}

	/**
	 * The list is fixed at the height of all its rows. Each row is measured with unspecified size
	 * (measure(0, 0)) and the heights are summed, then one divider is added between each pair of
	 * rows. For example, three 80 px rows with 2 px dividers give 80*3 + 2*2 = 244.
	 */
	private void setDefaultHight(BaseAdapter adapter, ListView listView) {
		int hotCount = adapter.getCount();
		int hotHeight = 0;
		for (int i = 0; i < hotCount; i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			hotHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams hotLayoutParams = listView.getLayoutParams();
		hotLayoutParams.height = hotHeight + listView.getDividerHeight()
				* (hotCount - 1);
		listView.setLayoutParams(hotLayoutParams);
	}
}
