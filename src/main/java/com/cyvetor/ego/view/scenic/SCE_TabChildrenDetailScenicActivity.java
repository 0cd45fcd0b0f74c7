/*
 * Builds a scenic-spot detail screen whose TabHost hosts four child activities (info, audio,
 * comments, guide), each started with the same ScenicData extra read from the launching intent. A
 * RadioGroup switches tabs and swaps button backgrounds so that only the checked button shows its
 * selected drawable. Header buttons open the comment editor and the booking screen, queue a route
 * download through DownManagerUtil, or open the guide map. The map flow reads a state stored by
 * TutorialsBiz, parses the map on a background thread in loadMap while a static loading flag marks
 * the work as in progress, and then starts TutorialsActivity unless the progress dialog was
 * cancelled.
 */
package com.cyvetor.ego.view.scenic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.db.DownZipBiz;
import com.cyvetor.ego.db.ExplainBiz;
import com.cyvetor.ego.db.scenic.DownListBiz;
import com.cyvetor.ego.db.tutorials.TutorialsBiz;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.modle.tutorials.Tutorials;
import com.cyvetor.ego.util.DownManagerUtil;
import com.cyvetor.ego.util.tutorials.TutorialsUtil;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;
import com.cyvetor.ego.view.tutorials.TutorialsActivity;

/**
 * 展示详细信息TAB
 */
public class SCE_TabChildrenDetailScenicActivity extends TabActivity {

	/**
	 * Static, so other classes can reach the tab host without an instance; each onCreate reassigns
	 * it, so it refers to the most recently created screen.
	 */
	public static TabHost tabHost;
	private RadioGroup scenicGroup; // 显示信息按钮
	private TextView title_scenic_name; // 景点名称
	private RadioButton radioInfo, radioAudio, radioComment,radioStrategy;
	private LinearLayout bookLinearLayout;

	public static final String TAB_INFO = "tabInfo";
	public static final String TAB_AUDIO = "tabAudio";
	public static final String TAB_COMMENT = "tabComment";
	public static final String TAB_STRATEGY = "tabStrategy";
	private ImageButton comment_button;
	private ScenicData scenicData; // 景点数据

	/**
	 * Set by the progress dialog's cancel listener and read by the loader thread to decide whether
	 * to open the map screen; it is reset to false each time a load begins.
	 */
	private boolean canclefla = false;

	/**
	 * Static and volatile because the loader thread writes it while visitTutorials reads it on the
	 * UI thread, and it is shared across instances of this screen.
	 */
	private static volatile boolean loading = false;

	/**
	 * Values of the map state stored through TutorialsBiz: "1" while parsing is pending or
	 * unfinished, "2" once the map data is ready.
	 */
	private static final String UNDOWNLOAD = "1";// 导览图未下载
	private static final String DOWNLOADED = "2";// 导览图已经下载
	boolean isLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_detail_scenic_children_tab);
		MobclickAgent.onEvent(this,  "DetailScenic");
		//显示信息 button
		scenicGroup = (RadioGroup) findViewById(R.id.detail_children_scenic_group);
		radioInfo = (RadioButton) findViewById(R.id.radio_info);
		radioAudio = (RadioButton) findViewById(R.id.radio_audio);
		radioComment = (RadioButton) findViewById(R.id.radio_comment);
		radioStrategy = (RadioButton) findViewById(R.id.radio_strategy);

		title_scenic_name = (TextView) findViewById(R.id.title_scenic_name);
		bookLinearLayout = (LinearLayout) findViewById(R.id.bookLinearLayout);
		comment_button = (ImageButton) findViewById(R.id.comment_button);
		comment_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 弹出评论窗口
				Intent intent = new Intent();
				intent.putExtra("scenicData", (ScenicData)scenicData);
				intent.setClass(SCE_TabChildrenDetailScenicActivity.this, SCE_AddCommentActivity.class);
				startActivity(intent);
			}
		});
		tabHost = getTabHost();
		// The launching intent must carry this extra, because the title, the map lookup and every
		// tab intent read it right away.
		scenicData = (ScenicData) getIntent().getSerializableExtra("scenicData");
		title_scenic_name.setText(scenicData.getScenicName());
		// 预定按钮监听事件
		ImageView bookButton = (ImageView) findViewById(R.id.scenic_book_buttom1);

		
		ImageView dlu = (ImageView) findViewById(R.id.dlu);
		// 0 is View.VISIBLE; the icon is set to 4 (View.INVISIBLE) further down when no map URL is
		// stored, so it keeps its layout space.
		dlu.setVisibility(0);
		dlu.setTag(scenicData);
		dlu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(SCE_TabChildrenDetailScenicActivity.this,  "GuideMap");
				// 如果有网络
				if (CommonUtil.checkNetwork(SCE_TabChildrenDetailScenicActivity.this)) {
					visitTutorials();
				} else {
					Toast.makeText(
							SCE_TabChildrenDetailScenicActivity.this,
							"哎呀,您的网络好像有点问题，请重试！", 1)
							.show();
				
				}
			}
		});
		
		// Same lookup as in visitTutorials, used here only to decide whether the map icon is
		// shown.
		ExplainBiz eb = new ExplainBiz(this);
		String scenicId = scenicData.getScenicId();
		String mapUrl = eb.getMapUrl(scenicId);
		if (mapUrl == null || "".equals(mapUrl)) {
			dlu.setVisibility(4);
		}
		
		bookButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//判断是否有价格 如果没价格就提示没信息
				if (scenicData.getScenery_price() != null&& !"".equals(scenicData.getScenery_price())&& scenicData.getScenery_e_price() != null&& !"".equals(scenicData.getScenery_e_price())){
					Intent intent = new Intent();
					intent.putExtra("scenicData", (ScenicData)scenicData);
					intent.setClass(SCE_TabChildrenDetailScenicActivity.this, SCE_MainOrderActivity.class);
					startActivity(intent);
					SCE_TabChildrenDetailScenicActivity.this.finish();
				}else {
					Toast.makeText(SCE_TabChildrenDetailScenicActivity.this,
							"该景点暂无预订信息", 1).show();
				}
			}
		});
		
		Button backToListButton = (Button) findViewById(R.id.back_scenic_list);
		backToListButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SCE_TabChildrenDetailScenicActivity.this.finish();
			}
		});
		
		// 下载游览路线按钮
		ImageButton down_strategy = (ImageButton) findViewById(R.id.down_strategy);
		down_strategy.setOnClickListener(myClickListener);

		Intent detailIntent = new Intent();
		detailIntent.putExtra("scenicData", (ScenicData)scenicData);
		detailIntent.setClass(this, SCE_DetailScenicActivity.class);
		// Each tab is an intent-backed child activity, and its tag is the one used by
		// setCurrentTabByTag below; the first tab added (info) is the one shown at start.
		tabHost.addTab(tabHost.newTabSpec(TAB_INFO).setIndicator(TAB_INFO).setContent(detailIntent));
		
		Intent audioIntent = new Intent();
		audioIntent.putExtra("scenicData", (ScenicData)scenicData);
		audioIntent.setClass(this, SCE_AudioScenicListActivity.class);
		tabHost.addTab(tabHost.newTabSpec(TAB_AUDIO).setIndicator(TAB_AUDIO).setContent(audioIntent));
		
		Intent commentIntent = new Intent();
		commentIntent.putExtra("scenicData", (ScenicData)scenicData);
		commentIntent.setClass(this, SCE_CommentsScenicListActivity.class);
		tabHost.addTab(tabHost.newTabSpec(TAB_COMMENT).setIndicator(TAB_COMMENT).setContent(commentIntent));
		
		Intent scenicGuideIntent = new Intent();
		scenicGuideIntent.putExtra("scenicData", (ScenicData)scenicData);
		scenicGuideIntent.setClass(this, SCE_ScenicGuideActivity.class);
		tabHost.addTab(tabHost.newTabSpec(TAB_STRATEGY).setIndicator(TAB_STRATEGY).setContent(scenicGuideIntent));

		// Each case checks its own radio, gives it the selected drawable, resets the other three
		// to their normal drawables and switches the tab by tag; the booking bar is visible in
		// every case, and only the info case also clears StartEgo.isfree.
		scenicGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_info:
					StartEgo.isfree=false;
					bookLinearLayout.setVisibility(View.VISIBLE);
					radioInfo.setChecked(true);
					radioInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_button_select));
					radioAudio.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_button));
					radioComment.setBackgroundDrawable(getResources().getDrawable(R.drawable.comment_button));
					radioStrategy.setBackgroundDrawable(getResources().getDrawable(R.drawable.strategy_button));
					tabHost.setCurrentTabByTag(TAB_INFO);
					break;
				case R.id.radio_audio:
					bookLinearLayout.setVisibility(View.VISIBLE);
					radioAudio.setChecked(true);
					radioInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_button));
					radioAudio.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_button_select));
					radioComment.setBackgroundDrawable(getResources().getDrawable(R.drawable.comment_button));
					radioStrategy.setBackgroundDrawable(getResources().getDrawable(R.drawable.strategy_button));
					tabHost.setCurrentTabByTag(TAB_AUDIO);
					break;
				case R.id.radio_strategy:
					radioStrategy.setChecked(true);
					bookLinearLayout.setVisibility(View.VISIBLE);
					radioInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_button));
					radioAudio.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_button));
					radioComment.setBackgroundDrawable(getResources().getDrawable(R.drawable.comment_button));
					radioStrategy.setBackgroundDrawable(getResources().getDrawable(R.drawable.strategy_button_select));
					tabHost.setCurrentTabByTag(TAB_STRATEGY);
					break;
				case R.id.radio_comment:
					radioComment.setChecked(true);
					bookLinearLayout.setVisibility(View.VISIBLE);
					radioInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_button));
					radioAudio.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_button));
					radioComment.setBackgroundDrawable(getResources().getDrawable(R.drawable.comment_button_select));
					radioStrategy.setBackgroundDrawable(getResources().getDrawable(R.drawable.strategy_button));
					tabHost.setCurrentTabByTag(TAB_COMMENT);
					break;
				}
			}
		});
		
	}
	
	// 下载游览路线：已下载或正在下载时提示，否则确认后加入下载管理
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Caps concurrent downloads at six: with 5 tasks in listTask the request goes
				// ahead, with 6 it is refused with a toast.
				if (DownManagerUtil.listTask.size() >= 6) {
					Toast.makeText(SCE_TabChildrenDetailScenicActivity.this,
							"为了保证下载速度更快、更流畅，此软件只支持六个同时下载！",
							Toast.LENGTH_SHORT).show();
				} else {
					//获取此景点是否下载
					//判断下载路线是否为空或null,若空,提示网络异常
					try {
						// A missing or blank download URL is reported through the handler as a
						// network error instead of being queued.
						if (scenicData.getDownurl()==null || scenicData.getDownurl().trim().length()==0) {
							myHandler.sendEmptyMessage(DOWN_EXCEPTION);
						}else {
							DownZipBiz dzb=new DownZipBiz(SCE_TabChildrenDetailScenicActivity.this);
							// A first flag of "2" or "3" counts as already downloaded; otherwise a
							// match on the scenic name in nameList counts as already downloading,
							// and only then is the confirmation dialog shown.
							String[] downFlag=dzb.queryFlag(scenicData.getScenicId());
							if ("3".equals(downFlag[0])||"2".equals(downFlag[0])) {
								Toast.makeText(SCE_TabChildrenDetailScenicActivity.this, "此景点已经下载",Toast.LENGTH_LONG).show();
							}else {
								if (DownManagerUtil.nameList.contains(scenicData.getScenicName())) {
									Toast.makeText(SCE_TabChildrenDetailScenicActivity.this, "此景点正在下载",Toast.LENGTH_LONG).show();
								}else {
									new AlertDialog.Builder(SCE_TabChildrenDetailScenicActivity.this)
									.setTitle("下载提示")
									.setMessage("为了节省您的流量,使您的体验更好,强烈建议使用WiFi下载！")
									.setPositiveButton("继续下载",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int whichButton) {
											// Connectivity is checked again at confirmation time,
											// since the dialog may stay open while the network
											// state changes.
											if (!CommonUtil.checkNetwork(SCE_TabChildrenDetailScenicActivity.this)) {
												Toast.makeText(SCE_TabChildrenDetailScenicActivity.this,R.string.no_network, Toast.LENGTH_SHORT).show();
											} else {
												try {
													//更新此景点下载标记为3---申请下载
													scenicData.setScenicDownFlag("3");
													if (!DownManagerUtil.elist.contains(scenicData)) {
														DownManagerUtil.elist.add(scenicData);
													}
													final ImageButton button = (ImageButton) findViewById(R.id.down_strategy);
													// The download button stays disabled for the rest of
													// this screen's life once a request is accepted.
													button.setClickable(false);
													//判断是否已经下载 若已经下载只显示提示"已添加到下载管理！"
													DownListBiz dlb=new DownListBiz(SCE_TabChildrenDetailScenicActivity.this);
													// When an unfinished scenic download record already
													// exists under this name, only the toast is shown;
													// otherwise DownManagerUtil.downing is called first,
													// and both paths show the same message.
													boolean isDownLoad=dlb.existDownRecord(scenicData.getScenicName(),DownListBiz.scenic_Type,DownListBiz.undone);
													if (isDownLoad) {
														Toast.makeText(SCE_TabChildrenDetailScenicActivity.this, "已添加到下载管理！", Toast.LENGTH_SHORT).show();
													}else {
														DownManagerUtil dmu=new DownManagerUtil();
														dmu.downing(SCE_TabChildrenDetailScenicActivity.this);
														Toast.makeText(SCE_TabChildrenDetailScenicActivity.this, "已添加到下载管理！", Toast.LENGTH_SHORT).show();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									})
									.setNegativeButton("取消下载",null).show();
									
									
								}
							}
						}
					} catch (Exception e) {
						// Any exception while checking the URL, the stored flag or the queue is
						// reported to the user as a network error through the handler.
						e.printStackTrace();
						myHandler.sendEmptyMessage(DOWN_EXCEPTION);
					}
				} 
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	};
	
	private final int GET_PIC_EXCEPTION=0;
	private final int DOWN_EXCEPTION=4;
	/**
	 * Created during construction on the UI thread, so the loader thread can post DOWN_EXCEPTION
	 * and the toast still appears on the UI thread; DOWN_EXCEPTION is the only code handled.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWN_EXCEPTION:
				Toast.makeText(SCE_TabChildrenDetailScenicActivity.this,"网络异常，请稍后重试...", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	
	
	/**
	 * 访问导览图
	 */

	private void visitTutorials() {
		
		// A null or empty map URL means no map is available, and only a toast is shown.
		ExplainBiz eb = new ExplainBiz(this);
		String scenicId = scenicData.getScenicId();
		String mapUrl = eb.getMapUrl(scenicId);
		if (mapUrl == null || "".equals(mapUrl)) {
			Toast.makeText(this, "这个景点导览图正在制作中...", 
					Toast.LENGTH_LONG).show();
		} else {
			// Cancelling the dialog does not stop the loader thread; it only sets canclefla, so
			// the thread skips starting TutorialsActivity.
			final ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setMessage("数据加载中...请稍后");

			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {

					canclefla = true;

				}

			});

			if (!mProgressDialog.isShowing()) {

				mProgressDialog.show();

			}

			// Reset after showing, so a cancel left over from an earlier load does not suppress
			// this one.
			canclefla = false;

			TutorialsBiz tb = new TutorialsBiz(this);

			String state = tb.getTutState(scenicId);
			
			// A missing state is treated as empty, which never matches "1", so the map is
			// reloaded.
			if (state == null){
				state = "";
			}

			// 状态为1且本进程正在加载时，由正在进行的加载打开导览图；否则重新加载
			if (state.equals(SCE_TabChildrenDetailScenicActivity.UNDOWNLOAD) && loading) {
				mProgressDialog.dismiss();
				if (canclefla) {
					
				}
			}
			else {

				// loadMap returns at once because the work runs on a new thread, so the stop
				// broadcast is sent before the map screen opens.
				loadMap(mapUrl, scenicId, mProgressDialog);

				onStopPlay();

			}

		}

	}

	private void loadMap(final String mapUrl, final String id,
			final ProgressDialog mProgressDialog) {
		// Set on the calling thread before the thread starts, so a second tap sees the load as in
		// progress immediately.
		loading = true;
		new Thread() {
			public void run() {

				TutorialsBiz biz = new TutorialsBiz(SCE_TabChildrenDetailScenicActivity.this);

				String state = biz.getTutState(id);// 数据库查询导览图状态
				
				Tutorials tut = biz.getTutorialsByScenery_id(id);
				
				// The map counts as ready only when a Tutorials row exists and the stored state is
				// "2"; for example, a row with state "1" is parsed again.
				Boolean fla = true;
				
				if (tut == null){
					
					fla = false;
					
				}else if (!SCE_TabChildrenDetailScenicActivity.DOWNLOADED.equals(state)){
					
					fla = false;
					
				}
                  //导览图未就绪时重新解析
				if (!fla) {

					// The state is set to "1" before parsing, so a visit during the parse sees it
					// as pending; if parsing throws, the state stays "1", loading is cleared, an
					// error toast is posted and the dialog is dismissed without opening the map.
					biz.updateTutFinish(id, SCE_TabChildrenDetailScenicActivity.UNDOWNLOAD);// 更新导览图状态为1
					TutorialsUtil util = new TutorialsUtil(SCE_TabChildrenDetailScenicActivity.this);
					try {
						util.parserTutorials(id);// 解析导览图
					} catch (Exception e) {
						e.printStackTrace();
						loading = false;
						myHandler.sendEmptyMessage(DOWN_EXCEPTION);
						mProgressDialog.dismiss();
						return;
					}
				}

				// The state is set to "2" once the map data is ready, so the
				// next visit takes the fast path through getTutorialsByScenery_id.
				biz.updateTutFinish(id, SCE_TabChildrenDetailScenicActivity.DOWNLOADED);
				loading = false;
				// 未取消时打开导览图界面
				if (!canclefla) {
					// startActivity is called from the worker thread, and the dialog is dismissed
					// afterwards whether or not the map was opened.
					Intent i = new Intent(SCE_TabChildrenDetailScenicActivity.this,
							TutorialsActivity.class);
					i.putExtra("scenic_id", id);
					startActivity(i);
				}

				mProgressDialog.dismiss();

			}
		}.start();
	}
	
	// 跳转到导览图页面时停止播放
	private void onStopPlay() {

		// Stopping is requested by a broadcast with action playerServiceReceiver and extra
		// clientAction set to stop, so whichever receiver is registered for that action acts on
		// it.
		isLoad = false;

		// 停止播放Service
		Intent i = new Intent("playerServiceReceiver");
		i.putExtra("clientAction", "stop");
		sendBroadcast(i);

	}

}
