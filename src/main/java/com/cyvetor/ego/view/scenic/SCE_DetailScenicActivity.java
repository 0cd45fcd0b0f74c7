/*
 * Shows one scenic spot's detail page and lets the user play its audio guide through a separate
 * player service. Explain entries come either from an already downloaded package, read and parsed
 * on a worker thread, or from a network request; the parser is handed this activity as its
 * callback, and nofifyWhenInfoOfScenicDataReady stores each page, picks the main entry and posts
 * messages to myHandler so views are built on the main thread. The player is driven only by
 * broadcasts: the activity sends "playerServiceReceiver" intents with a clientAction, a timer asks
 * for "update" every 200 ms, and UpdatePlayerViewReceiver turns the replies into playerHandler
 * messages that redraw the controls. onCreate must run initPlayerView and regiterReceiver, and
 * onDestroy stops playback, the timer and the receiver.
 */
package com.cyvetor.ego.view.scenic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.common.CommentDialog;
import com.cyvetor.ego.common.EgoProgressDialog;
import com.cyvetor.ego.common.ImgUtil;
import com.cyvetor.ego.common.InfoOfScenicDataReadyInterface;
import com.cyvetor.ego.common.LoginDialog;
import com.cyvetor.ego.common.LoginFailureHandler;
import com.cyvetor.ego.common.Util;
import com.cyvetor.ego.db.DownZipBiz;
import com.cyvetor.ego.db.ExplainBiz;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ReviewData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.UserData;
import com.cyvetor.ego.service.biz.impl.ExplainUpdateBiz;
import com.cyvetor.ego.service.player.PlayerEngineService;
import com.cyvetor.ego.service.request.CommentOfScenic;
import com.cyvetor.ego.service.scenic.ScenicService;
import com.cyvetor.ego.util.ScenicUtil;
import com.cyvetor.ego.util.XmlUtil;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 景点详情页面（含讲解音频播放）
 */
public class SCE_DetailScenicActivity extends SCE_BaseScenicActivity implements InfoOfScenicDataReadyInterface {

	/**
	 * Message codes for myHandler; each value selects one case in its switch, so they must stay
	 * distinct.
	 */
	private final int GET_PIC_EXCEPTION = 0;
	private final int GET_MAIN_PIC = 1;
	private final int GET_EXPLAIN_DATA_LIST = 2;
	private final int PASE_XML = 3;// 解析xml文件
	private final int DOWN_EXCEPTION = 4;
	private final int LOAD_AUDIO_EXPLAIN_DATA_LIST = 5;
	private final int REMOVE_FOOTERVIEW = 6;
	private LinearLayout list_footer;
	/**
	 * Number of explain entries asked for per page; a page shorter than this is taken as the last
	 * one and removes the list footer.
	 */
	public int audioScenicPageSize = 5;
	/**
	 * Offset for the next page request, recomputed in nofifyWhenInfoOfScenicDataReady from the
	 * entries already held.
	 */
	public int offset = 0;
	/**
	 * Becomes 1 after the first page, adding back the main entry that getMainScenicData removed
	 * from the list so the offset still counts it.
	 */
	private int offsetOne = 0;
	/**
	 * True until the first page of entries arrives; that page builds the page header instead of
	 * only refreshing the list.
	 */
	boolean isFirst = true;
	String action;
	EgoProgressDialog proDialog;
	ScenicData scenicData;
	ListView listViewAudioList;
	AudioScenicAdapter adapter = null;
	boolean contentMoreFlag = true;
	/**
	 * Entries shown in the audio list; AudioScenicAdapter reads this list directly, and addData
	 * only appends entries not already in it.
	 */
	List<ExplainData> explainDatalist = new ArrayList<ExplainData>();
	ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Main entry (flag 1) whose text, picture and audio drive the page; while it is null, initUI
	 * only dismisses the progress dialog.
	 */
	ExplainData dataExplainData;
	private boolean canclefla=false;
	ImageView scenicImage;
	ProgressBar loadProgressBar;
	LinearLayout playerView;
	LinearLayout loading;
	TextView tv_msg;
	String playLoad;
	/**
	 * Latest values reported by the player service through UpdatePlayerViewReceiver; playerHandler
	 * reads them to draw the seek bar and play button.
	 */
	int loadDuration;
	int playDuration, playCurrent;
	boolean isPlay;
	/**
	 * True once PlayerEngineService has been started for this entry; cancelling the progress
	 * dialog or a player error clears it so the next audio tap starts the service again.
	 */
	boolean isLoad = false;
	LayoutInflater inflater;
	ImageButton playButton, backButton, nextButton;
	ImageButton audioButtom;
	SeekBar seekBar;
	/**
	 * Holds the inflated player controls; hidden at start, then shown or hidden by the audio
	 * button and playerHandler.
	 */
	LinearLayout scenicMediaPlayer; 
	ImageButton scenic_audio_buttom1;// audio 按钮
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog stays up until initUI dismisses it, or until the no-network branch of
		// nofifyWhenInfoOfScenicDataReady does.
		proDialog = new EgoProgressDialog(this).createDialog();
		proDialog.setMessage(Util.getAlertInfo());// 加载信息加载中
		proDialog.show();
		this.setContentView(R.layout.sce_scenic_detail);
		// 取上一页面传递过来的景点对象
		scenicData = (ScenicData) this.getIntent().getSerializableExtra(
				"scenicData");
		// scenicData must come from the starting intent; every later step reads its id, prices and
		// audio type.
		scenicMediaPlayer= (LinearLayout) this.findViewById(R.id.ScenicMediaPlayer_div);
		scenicMediaPlayer.setVisibility(View.GONE);
		// If a downloaded package exists, parsing is only posted to myHandler here, so it starts
		// after onCreate has finished setting up the views below.
		boolean isPase = paseScenicXML();
		// 团购的抢购部分
		ImageView qianggou_btn = (ImageView) findViewById(R.id.qianggou_btn);
		qianggou_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Booking needs both the normal and the e price; if either is null or empty a
				// toast is shown instead of opening the order page.
				if (scenicData.getScenery_price() == null
						|| "".equals(scenicData.getScenery_price())
						|| scenicData.getScenery_e_price() == null
						|| "".equals(scenicData.getScenery_e_price())) {
					Toast.makeText(SCE_DetailScenicActivity.this, "该景点暂无预订信息",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("scenicData", scenicData);
					intent.setClass(SCE_DetailScenicActivity.this,SCE_MainOrderActivity.class);
					startActivity(intent);
					finish();
				}
			}

		});

		// Entries are requested over the network only when no downloaded package was found,
		// starting at offset 0 with a page of audioScenicPageSize.
		if (!isPase) {
			try {
				ScenicService scenicService = new ScenicService(this);
				scenicService.getExplains(scenicData, SCE_DetailScenicActivity.this, offset, audioScenicPageSize, isFirst,
						mySuperHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initPlayerView uses the inflater set just above, so this order must stay.
		initPlayerView();
		this.regiterReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 判断本地是否已下载该景点的压缩包，已下载则开始解析
	 */
	private boolean paseScenicXML() {
		boolean isPase = false;
		DownZipBiz dzb = new DownZipBiz(this);
		String downFlag[] = dzb.queryFlag(scenicData.getScenicId());
		// Only flag "2" triggers parsing, and beforeParseXml sets it to "3" afterwards, so a
		// package is parsed once; any other flag, including null, falls back to the network
		// request.
		if (downFlag[0] != null && downFlag[0].equals("2")) {
			isPase = true;
			// downFlag[1] carries the package file name, which the PASE_XML case hands to a worker
			// thread.
			Message msg = Message.obtain(myHandler, PASE_XML, downFlag[1]);
			myHandler.sendMessage(msg);
		}
		return isPase;
	}

	/***
	 * 调用解析,将解析后XML字符串传递给pullxml解析工具类
	 * 
	 * @param fileName
	 * @param scenicId
	 */
	private void beforeParseXml(String fileName, final String scenicId) {
		try {
			// The name before the first dot names both the folder and the XML file; "1001.zip"
			// gives GlobalStatic.baseSaveUrl + "/zip/1001/1001.xml". A name without a dot makes
			// substring throw, which the generic catch absorbs.
			String strOnlyFileName = fileName.substring(0, fileName.indexOf("."));
			String strMuLu = GlobalStatic.baseSaveUrl + "/zip/" + strOnlyFileName + "/";
			FileInputStream inStream = new FileInputStream(new File(strMuLu + strOnlyFileName + ".xml"));
			byte[] buffer = new byte[1024];
			int len = -1;
			ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
			// Reads the whole file into memory in 1 KB chunks.
			while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
				bOutputStream.write(buffer, 0, len);
			}
			byte[] s = bOutputStream.toByteArray();
			// Bytes are decoded with the platform default charset.
			String xml = new String(s);
			bOutputStream.close();
			inStream.close();
			String xml1 = XmlUtil.parseXml(xml.trim());// 原XML字符串转换成新XML字符串
			ExplainUpdateBiz explainUpdateBiz = new ExplainUpdateBiz();
			ExplainBiz explainBiz = new ExplainBiz(this);
			explainUpdateBiz.setDBBiz(explainBiz);
			// The parser reports its entries back through this activity's
			// nofifyWhenInfoOfScenicDataReady.
			explainUpdateBiz.setInfoOfScenicDataReadyInterface(this);
			explainUpdateBiz.parseXml(xml1);

			DownZipBiz dzb = new DownZipBiz(this);
			// The flag is set to "3" only after parsing returns without throwing; any exception
			// leaves it unchanged, so a later visit tries again.
			dzb.updateFlag(scenicId, "3");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	UpdatePlayerViewReceiver updateReceiver;

	public void regiterReceiver() {
		updateReceiver = new UpdatePlayerViewReceiver();
		IntentFilter currentcityFilter = new IntentFilter();
		// Replies from the player service arrive with this action.
		currentcityFilter.addAction("playerClientBroadcast");
		registerReceiver(updateReceiver, currentcityFilter);
		// After a 2 s delay the task asks the service every 200 ms for an update broadcast; a
		// Timer task can be scheduled only once, so this method must not run twice.
		timer.schedule(task, 2000, 200); 
		proDialog.setMessage(Util.getAlertInfo());
		proDialog.setCancelable(true);// 此处设置true，按后退键才有效，设置false按后退键是无效的
		proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Clearing isLoad lets the next audio tap start the player service again after the
				// user backs out of the loading dialog.
				isLoad = false;
			}
		});

	}

	private void initUI() {
		if (dataExplainData != null) {
		    //添加数据，将价格和立即团购按钮显示出来
			/* 景点名称可以点击跳到详情页面，初始化详情页面 */
			RelativeLayout scenicPriceLayout = (RelativeLayout) this
					.findViewById(R.id.scenicPriceLayout);
			// Same rule as the booking button: the price row appears only when both prices are
			// non-empty.
			if (scenicData.getScenery_price() == null
					|| "".equals(scenicData.getScenery_price())
					|| scenicData.getScenery_e_price() == null
					|| "".equals(scenicData.getScenery_e_price())) {// 表示暂无数据
				scenicPriceLayout.setVisibility(View.GONE);
			} else {
				TextView scenicPrice = (TextView) findViewById(R.id.scenicPrice);
				scenicPrice.setText("e派价：" + scenicData.getScenery_e_price()
						+ "元");
				scenicPriceLayout.setVisibility(View.VISIBLE);
			}
			/* 设置景点资源的下载地址 downurl */
			scenicData.setDownurl(dataExplainData.getDownurl());
			TextView detail = (TextView) this.findViewById(R.id.scenic_detail);
			detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent detailIntent = new Intent();
					detailIntent.putExtra("scenicData", scenicData);
					detailIntent.putExtra("dataExplainData", dataExplainData);
					detailIntent.setClass(SCE_DetailScenicActivity.this,SCE_DetailScenicContextActivity.class);
					startActivity(detailIntent);
				}
			});
			String context = dataExplainData.getScenicContent();
			// Content markers become line breaks; the longest marker is replaced first, so
			// "#-#-#+#+" yields one break instead of two, and "&#160;" entities are dropped.
			if (context.contains("#-#-#+#+")) {
				context = context.replace("#-#-#+#+", "\n");
			}
			if (context.contains("#-#-　　")) {
				context = context.replace("#-#-　　", "\n");
			}
			if (context.contains("#-#-")) {
				context = context.replace("#-#-", "\n");
			}
			if (context.contains("#+")) {
				context = context.replace("#+", "\n");
			}
			if(context.contains("&#160;")){				
				context=context.replace("&#160;","");
			}
			detail.setText(context);
			scenicImage = (ImageView) this.findViewById(R.id.scenic_image);
			// A cached ".icon" file beside the resource path is shown scaled to 330 by 220 without
			// downloading; otherwise getScenicImage fetches it, which needs loadProgressBar
			// assigned just before.
			if ((new File(dataExplainData.getResourcePath() + ".icon"))
					.exists()) {
				scenicImage.setBackgroundResource(R.drawable.bg_iamge2);
				scenicImage.setScaleType(ImageView.ScaleType.FIT_XY);
				scenicImage.setImageBitmap(ImgUtil.zoomImg(dataExplainData
						.getResourcePath() + ".icon", 330, 220));
				scenicImage.setEnabled(false);
			} else {
				loadProgressBar = (ProgressBar) findViewById(R.id.load_image);
				scenicImage.setBackgroundResource(R.drawable.bg_iamge2);
				scenicImage.setTag(dataExplainData);
				getScenicImage(scenicImage);
			}
			ImageButton audioButtom = (ImageButton) this
					.findViewById(R.id.scenic_audio_buttom);
			// The audio button appears only when the spot's audio type is set and not "0" and the
			// main entry's MP3 URL is not the empty string.
			if (scenicData.getScenicAudioType() != null
					&& !scenicData.getScenicAudioType().trim().equals("0")
					&& (!"".equals(dataExplainData.getMp3Url()))) {
				audioButtom.setVisibility(View.VISIBLE);
				audioButtom.setOnClickListener(myClickListener);
			} else {
				audioButtom.setVisibility(View.INVISIBLE);
			}
			// The map icon lives in the parent activity's layout, so this page must be hosted
			// inside a parent activity; the icon is hidden when no map URL is stored for the spot.
			ImageView dlu = (ImageView) this.getParent()
					.findViewById(R.id.dlu);
			dlu.setVisibility(View.VISIBLE);
			ExplainBiz eb = new ExplainBiz(this);
			String scenicId = scenicData.getScenicId();
			String mapUrl = eb.getMapUrl(scenicId);
			if (mapUrl == null || "".equals(mapUrl)) {
				dlu.setVisibility(View.INVISIBLE);
			}
		}
		// Dismissed whether or not a main entry was found.
		proDialog.dismiss();
	}

	/**
	 * Converts entries into rows keyed "ItemTitle" and "ItemImage", with the audio icon only for a
	 * non-blank MP3 URL; rows are appended to listItem, which is created on first use.
	 */
	private void putDate(List<ExplainData> explainDatalist) {
		if (listItem == null) {
			listItem = new ArrayList<HashMap<String, Object>>();
		}
		for (ExplainData explainData : explainDatalist) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTitle", explainData.getExplainName());
			if (explainData.getMp3Url() == null
					|| explainData.getMp3Url().trim().length() == 0) {
				map.put("ItemImage", null);
				listItem.add(map);
			} else {
				map.put("ItemImage", R.drawable.scenic_name_audio1);
				listItem.add(map);
			}

		}
	}

	/**
	 * 设置AudioScenic中 dataExplainData 值并在解析数据集合中移除
	 */
	private ExplainData getMainScenicData(List<ExplainData> explainDatalist) {
		// Returns the first entry with flag 1 and removes it from the given list so the audio list
		// does not repeat it; returning right after remove keeps the for-each loop from continuing
		// over a modified list. Returns null for a null or empty list or when no entry has flag 1.
		if (explainDatalist != null && explainDatalist.size() != 0) {
			for (ExplainData explainData : explainDatalist) {
				if (explainData.getFlag() == 1) {
					explainDatalist.remove(explainData);
					return explainData;
				}
			}
		}
		return null;
	}
	
	/***
	 * 初始化评论
	 * @param scenicId
	 * @param linearComment
	 */
	private void initComment(String scenicId, LinearLayout linearComment) {
		// Inflates one row per review fetched for the spot and appends it to linearComment.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		List<ReviewData> reviewDatas = CommentOfScenic.getReviewData(scenicId);
		if (reviewDatas.size() != 0) {
			for (ReviewData r : reviewDatas) {
				View commentView = inflater.inflate(
						R.layout.sce_scenicdetailcommentlist_item, null);
				TextView userNameTextView = (TextView) commentView
						.findViewById(R.id.userName);
				TextView commentDate = (TextView) commentView
						.findViewById(R.id.commentDate);
				TextView commentContent = (TextView) commentView
						.findViewById(R.id.commentContent);
				String userName = r.getUsername();
				// Names of six or more characters keep only their first and last three;
				// "traveller" becomes "tra***ler", and shorter names are shown whole.
				if (userName.length() >= 6) {
					String s1 = userName.substring(0, 3);
					String s2 = userName.substring(userName.length() - 3, userName.length());
					userName = s1 + "***" + s2;
				}
				userNameTextView.setText("用户名:" + userName);
				commentDate.setText(r.getCreateTime());
				commentContent.setText(r.getContent());
				linearComment.addView(commentView);
			}
		}
	}

	private void getScenicImage(final ImageView iv) {
		// An image address of 20 characters or fewer is treated as no image, and only a toast is
		// shown.
		if (dataExplainData.getExplainImg().length() > 20) {
			loadProgressBar.setVisibility(View.VISIBLE);
			if ((new File(dataExplainData.getResourcePath() + ".icon"))
					.exists()) {
				iv.setBackgroundResource(R.drawable.bg_iamge3);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageBitmap(ImgUtil.zoomImg(dataExplainData
						.getResourcePath() + ".icon", 330, 220));
				iv.setClickable(false);
			} else {
				// Download and decoding run on a new thread; the bitmap returns to the main thread
				// through GET_MAIN_PIC and a thrown exception through GET_PIC_EXCEPTION, while a
				// null decode sends no message.
				new Thread() {
					public void run() {
						try {
							ScenicUtil.getImage(
									dataExplainData.getExplainImg(),
									dataExplainData.getResourcePath());
							Bitmap bitmap = BitmapFactory
									.decodeFile(dataExplainData
											.getResourcePath() + ".icon");
							if (bitmap != null) {
								iv.setClickable(false);
								Message msg = Message.obtain(myHandler,
										GET_MAIN_PIC, bitmap);
								myHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(GET_PIC_EXCEPTION);
						}
					}
				}.start();
			}
		} else {
			Toast.makeText(this, "暂无图片！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Listview 根据文本的大小自适应高度 *
	 */
	private void setDefaultHight(BaseAdapter adapter,ListView listView) {
		// Sizes the list to show every row without scrolling: each row is measured as position 0,
		// so rows are taken to be one height, counted count + 1 times, plus count + 2 dividers.
		// With 3 rows of 40 px and 1 px dividers the height is 4 × 40 + 5 × 1 = 165 px.
		int hotCount = adapter.getCount();
		int hotHeight = 0;
		for (int i = 0; i < hotCount + 1; i++) {
			View item = adapter.getView(0, null, listView);
			// measure(0, 0) passes an unspecified size, so the row reports its natural height.
			item.measure(0, 0);
			hotHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams hotLayoutParams = (ViewGroup.LayoutParams) listView
				.getLayoutParams();
		hotLayoutParams.height = hotHeight+listView.getDividerHeight() * (hotCount +2);
		listView.setLayoutParams(hotLayoutParams);
	}

	private View.OnClickListener myClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// Returns result code 1 with the starting intent, the same code onActivityResult
			// passes up.
			case R.id.backToListButton:
				Intent intent = SCE_DetailScenicActivity.this.getIntent();
				SCE_DetailScenicActivity.this.setResult(1, intent);
				finish();
				break;
			case R.id.scenic_image:
				ImageView iv = (ImageView) v;
				getScenicImage(iv);
				break;
			case R.id.scenic_audio_buttom:
				MobclickAgent.onEvent(SCE_DetailScenicActivity.this,"AudioScenic");
				// The first tap starts PlayerEngineService for the main entry and shows the
				// loading dialog through playerHandler case 4; later taps only send broadcasts to
				// the running service.
				if (!isLoad) {
					scenicMediaPlayer.setVisibility(View.VISIBLE);
					playerHandler.sendEmptyMessage(4);
					Intent intent1 = new Intent(SCE_DetailScenicActivity.this,PlayerEngineService.class);
					intent1.putExtra("eld_id",dataExplainData.getExplainId());
					startService(intent1);
					isLoad = true;
				} else {
					// Later taps choose by panel visibility and isPlay: hidden and stopped shows
					// the panel and plays, shown and playing hides it and pauses, shown and
					// stopped only hides it, and hidden while playing refreshes the icon and sends
					// "play" again.
					if (scenicMediaPlayer.getVisibility() == View.GONE && !isPlay) {
						scenicMediaPlayer.setVisibility(View.VISIBLE);

						Intent intent11 = new Intent("playerServiceReceiver");
						intent11.putExtra("clientAction", "play");
						sendPlayerBroadcast(intent11);

					} else if (scenicMediaPlayer.getVisibility() == View.VISIBLE
							&& isPlay) {
						scenicMediaPlayer.setVisibility(View.GONE);
						Intent intent11 = new Intent("playerServiceReceiver");
						intent11.putExtra("clientAction", "pause");
						sendPlayerBroadcast(intent11);
	
					} else if (scenicMediaPlayer.getVisibility() == View.VISIBLE && !isPlay) {
						scenicMediaPlayer.setVisibility(View.GONE);
					} else {
						playerHandler.sendEmptyMessage(1);
						Intent intent11 = new Intent("playerServiceReceiver");
						intent11.putExtra("clientAction", "play");
						sendPlayerBroadcast(intent11);

					}
				}
				break;
			case R.id.login_comment_buttom:
				LoginDialog loginDialog = new LoginDialog(SCE_DetailScenicActivity.this);
				UserData userData = loginDialog.getUserData();
				// The comment button carries its ScenicData in its view tag; this local hides the
				// field of the same name.
				ScenicData scenicData = (ScenicData) v.getTag();
				// With no logged-in user the login dialog opens for this spot; otherwise the
				// comment dialog opens under the user's name.
				if (userData == null) {
					LoginFailureHandler.flag = "comment";// 用于标记
					loginDialog.flag = "comment";// 用于判断登录界面用户点击“取消”按钮后的跳转
					loginDialog.loginDialogStyle(scenicData.getScenicId()).show();
				}
				if (userData != null) {
					CommentDialog issueComment = new CommentDialog(SCE_DetailScenicActivity.this,
							scenicData.getScenicId(),	userData.getUserName());
					issueComment.CommentShowDialog().show();
				}
				break;

			}

		}
	};

	/**
	 * Created on the main thread, so worker threads and the data callback post here to touch
	 * views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PIC_EXCEPTION:
				// Both image cases use loadProgressBar, which initUI assigns before getScenicImage
				// can post them.
				loadProgressBar.setVisibility(View.GONE);
				Toast.makeText(SCE_DetailScenicActivity.this, "暂无图片", Toast.LENGTH_SHORT)
						.show();
				break;
			case GET_MAIN_PIC:
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null && scenicImage != null) {
					scenicImage.setScaleType(ImageView.ScaleType.FIT_XY);
					scenicImage.setImageBitmap(bitmap);
				}
				loadProgressBar.setVisibility(View.GONE);
				break;
			case GET_EXPLAIN_DATA_LIST:
				initUI();
				break;
			case PASE_XML:
				// Parsing reads files, so it runs on a new thread rather than in this handler.
				final String fileName = (String) msg.obj;
				new Thread() {
					public void run() {
						beforeParseXml(fileName, scenicData.getScenicId());
					}
				}.start();

				break;
			case DOWN_EXCEPTION:
				Toast.makeText(SCE_DetailScenicActivity.this, "网络异常，请稍后重试...", Toast.LENGTH_SHORT).show();
				break;
			case LOAD_AUDIO_EXPLAIN_DATA_LIST:
				// Later pages refresh the list, resize it to its rows, and swap the loading view
				// for the message text.
				adapter.notifyDataSetChanged();
				setDefaultHight(adapter,listViewAudioList);
				tv_msg.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				break;
			case REMOVE_FOOTERVIEW:
				// The footer goes once a short page shows there is nothing more to load.
				if (listViewAudioList != null) {
					listViewAudioList.removeFooterView(list_footer);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Binds rows of explainDatalist: the entry name, plus an audio icon for entries with a
	 * non-blank MP3 URL.
	 */
	class AudioScenicAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public AudioScenicAdapter() {
			inflater = LayoutInflater.from(SCE_DetailScenicActivity.this);
		}

		@Override
		public int getCount() {
			return explainDatalist == null ? 0 : explainDatalist.size();
		}

		@Override
		public Object getItem(int position) {
			return explainDatalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; every row returns 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row stores its views in a ViewHolder tag; a reused row takes them back from
			// the tag instead of looking them up again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sce_audio_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.scenicNameAudio);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.imageViewAudio);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(explainDatalist.get(position)
					.getExplainName());
			if (explainDatalist.get(position).getMp3Url() == null
					|| explainDatalist.get(position).getMp3Url().trim()
							.length() == 0) {
				// Clearing is needed because a reused row may still show the icon of an earlier
				// entry.
				viewHolder.imageView.setImageBitmap(null);
			} else {
				viewHolder.imageView
						.setImageResource(R.drawable.scenic_name_audio1);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView textView;
			ImageView imageView;
		}
	}

	/**
	 * Receives each page of entries; it touches views only through runOnUiThread and myHandler, so
	 * it can be called from a worker thread such as the XML parsing one.
	 */
	@Override
	public void nofifyWhenInfoOfScenicDataReady(List<ExplainData> explainDatalist) {		
		// With no network, a null or empty list shows a toast and ends here. With a network, a
		// null list is taken as an empty one.
		if ((!StartEgo.mIsNetworkAvailable && explainDatalist == null) || 
				(!StartEgo.mIsNetworkAvailable && explainDatalist.size() == 0)) {// 没有网络，且没有数据
			runOnUiThread(new Runnable() {
				public void run() {
					proDialog.dismiss();
					Toast.makeText(SCE_DetailScenicActivity.this, R.string.no_network, Toast.LENGTH_LONG).show();
				}
			});
		} else {
			if (explainDatalist == null) {
				explainDatalist = new ArrayList<ExplainData>();
			}
			// The next offset is the entries held before this page, plus this page, plus offsetOne
			// for the removed main entry. First page: 0 + 5 + 0 = 5; the main entry is then
			// removed, leaving 4, and offsetOne becomes 1, so a second full page gives 4 + 5 + 1 =
			// 10.
			offset = this.explainDatalist.size();			
			offset += explainDatalist.size() + offsetOne;
			addData(explainDatalist);
			// A page shorter than audioScenicPageSize removes the footer half a second later.
			if (explainDatalist.size() < audioScenicPageSize) {
				myHandler.sendEmptyMessageDelayed(REMOVE_FOOTERVIEW,500);
			}
			// Only the first page picks the main entry and builds the header through initUI; later
			// pages only refresh the list.
			if(isFirst) {
				offsetOne = 1;
				isFirst = false;
				dataExplainData = getMainScenicData(this.explainDatalist);
				myHandler.sendEmptyMessage(GET_EXPLAIN_DATA_LIST);
			}else{
				myHandler.sendEmptyMessage(LOAD_AUDIO_EXPLAIN_DATA_LIST);
			}
		}
	}

	/**
	 * 添加数据，目的是防止添加重复的数据和模拟对象一样添加到集合中
	 * @param explainDatalist
	 */
	private void addData(List<ExplainData> explainDatalist) {
		// Duplicates are judged by ExplainData's equals through contains; order is kept and each
		// check scans the whole list.
		for (ExplainData explainData : explainDatalist) {
			if(!this.explainDatalist.contains(explainData)) {
				this.explainDatalist.add(explainData);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child page returning code 2 makes this page return code 1 and close as well, like the
		// back button; other codes are ignored.
		switch (resultCode) {
		case 2:
			Intent intent = this.getIntent();
			this.setResult(1, intent);
			this.finish();
			break;
		}
	};
  
	/**
	 * The task runs on the timer's own thread; it only sends a broadcast and touches no views.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		public void run() {
			Intent intent = new Intent("playerServiceReceiver");
			intent.putExtra("clientAction", "update");
			sendPlayerBroadcast(intent);
		}
	};

	/**
	 * Hides the player, sends "stop" and clears isLoad so the next audio tap starts the service
	 * again.
	 */
	private void onStopPlay() {
		isLoad = false;
		scenicMediaPlayer.setVisibility(View.GONE);
		Intent i=new Intent("playerServiceReceiver");
		i.putExtra("clientAction", "stop");
		sendPlayerBroadcast(i);
	}

	private void sendPlayerBroadcast(Intent intent) {
		// Limiting the intent to this package keeps player commands inside the app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}


	/**
	 * Applies player state from UpdatePlayerViewReceiver and the audio button on the main thread;
	 * each code selects one view update.
	 */
	Handler playerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case 1:// 更新图标
				if (isPlay) {
					playButton.setBackgroundResource(R.drawable.btn_sound_b11);
				} else {
					playButton.setBackgroundResource(R.drawable.btn_sound_b01);
				}
				break;
			case 2:// 更新进度条
				// Skipped while the user drags the thumb, so updates do not pull it away. With max
				// 100, position 30000 and duration 120000, progress is 100 × 30000 / 120000 = 25;
				// a duration of 0 leaves it at 0.
				if (flaSeebar) {
					int max = seekBar.getMax();
					int progress = 0;
					if (playDuration > 0) {
						progress = (max * playCurrent) / playDuration;
					}
					seekBar.setProgress(progress);
				}
				// The download percent is used as the secondary progress without scaling.
				seekBar.setSecondaryProgress(loadDuration);
				break;
			case 3:// 播放器可视、隐藏
				if (isPlay) {
					scenicMediaPlayer.setVisibility(View.VISIBLE);
				} else {
					scenicMediaPlayer.setVisibility(View.GONE);
				}
				break;
			case 4:// 整体播放-显示网络加载框
				if (proDialog != null && !proDialog.isShowing()) {
					proDialog.show();
				}
				break;
			case 5:// 开始播放
				// Only a playing report that arrives while the loading dialog is up closes it and
				// shows the panel through case 3.
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
					playerHandler.sendEmptyMessage(3);	
				}
				break;
			case 6:// 网络不可用
				Toast.makeText(SCE_DetailScenicActivity.this, "网络繁忙或网络异常", Toast.LENGTH_LONG).show();
				scenicMediaPlayer.setVisibility(View.GONE);
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				// Clearing isLoad after an error makes the next audio tap start the service again.
				isLoad=false;
				break;
			}
		};
	};

	/**
	 * Copies the service's reported state into fields, then posts in order: 5 when playing, 6 on
	 * an "error" message, then always 2 for the seek bar and 1 for the play icon.
	 */
	class UpdatePlayerViewReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("action");
			String error_msg = intent.getStringExtra("error_msg");
			intent.getIntExtra("seek", -1);
			// Missing extras default to duration 0, position -2, download 100 and not playing; the
			// playing flag is read under the key "isPaly".
			playDuration = intent.getIntExtra("playDuration", 0);
			playCurrent = intent.getIntExtra("playCurrent", -2);
			loadDuration = intent.getIntExtra("downloadPercent", 100);
			isPlay = intent.getBooleanExtra("isPaly", false);
			if (isPlay) {
				playerHandler.sendEmptyMessage(5);
			}
			if ("error".equals(error_msg)) {
				playerHandler.sendEmptyMessage(6);
			}
			playerHandler.sendEmptyMessage(2);
			playerHandler.sendEmptyMessage(1);
		}
	}

	private void initPlayerView() {
		// Needs inflater and scenicMediaPlayer, both set earlier in onCreate; the controls go into
		// the hidden container.
		playerView = (LinearLayout) inflater.inflate(R.layout.sce_mediaplayer_mian, null);
		seekBar = (SeekBar) playerView.findViewById(R.id.progress_bar);
		playButton = (ImageButton) playerView.findViewById(R.id.playButton);
		backButton = (ImageButton) playerView.findViewById(R.id.backButton);
		nextButton = (ImageButton) playerView.findViewById(R.id.nextButton);
		scenicMediaPlayer.addView(playerView);
		playButton.setOnClickListener(playListener);
		backButton.setOnClickListener(playListener);
		nextButton.setOnClickListener(playListener);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int max = seekBar.getMax();
				int progress = seekBar.getProgress();
				// Maps the bar back to service units, dividing first: duration 120000 and max 100
				// give 1200 per step, so progress 25 seeks to 30000.
				playCurrent = (playDuration / max) * progress;
				Intent intent = new Intent("playerServiceReceiver");
				intent.putExtra("clientAction", "seek");
				intent.putExtra("seek", playCurrent);
				sendPlayerBroadcast(intent);
				// Progress updates resume only after the seek has been sent.
				flaSeebar = true;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				flaSeebar = false;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
	}
	/**
	 * False while the user drags the seek bar; playerHandler case 2 then leaves the progress
	 * alone.
	 */
	boolean flaSeebar = true;

	private View.OnClickListener playListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each button sends one command: "play" for the play button, or a seek 10000 units
			// back or forward from the last reported position.
			Intent intent = new Intent("playerServiceReceiver");
			switch (v.getId()) {
			case R.id.playButton:
				intent.putExtra("clientAction", "play");
				break;
			case R.id.backButton:
				intent.putExtra("clientAction", "seek");
				intent.putExtra("seek", playCurrent - 10000);
				break;
			case R.id.nextButton:
				intent.putExtra("clientAction", "seek");
				intent.putExtra("seek", playCurrent + 10000);
				break;
			default:
				break;
			}
			sendPlayerBroadcast(intent);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops playback in the service, cancels the timer so no more update requests go out, and
		// unregisters the receiver before removing the player views.
		isLoad = false;
		Intent stop =new Intent("playerServiceReceiver");
		stop.putExtra("clientAction", "stop");
		sendPlayerBroadcast(stop);
		timer.cancel();
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
		}
		scenicMediaPlayer.removeAllViews();
		super.onDestroy();
	}
}
