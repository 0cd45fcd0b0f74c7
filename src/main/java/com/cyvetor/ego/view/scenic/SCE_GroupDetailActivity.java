/*
 * Shows one group-ticket deal: the price from the intent's GroupData, a picture taken from a
 * cached icon file or downloaded on a worker thread, and a remark text fetched in the background.
 * onCreate runs initUI and then initData. The fetch thread reports back through
 * nofifyWhenGroupScenicDataReady, which turns each result into a message for showHandler, so every
 * view change happens on the main thread. The static groupData is read by SCE_GroupNoticeActivity
 * and is replaced by the first fetched record. The buy button passes the current groupData, with
 * the price read at start, to the booking screen.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetor.ego.common.GroupScenicDataReadyInterface;
import com.cyvetor.ego.common.ImgUtil;
import com.cyvetor.ego.common.SystemConfig;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.service.UpdateGroupDetailThread;
import com.cyvetor.ego.util.ScenicUtil;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.io.File;
import java.util.List;

public class SCE_GroupDetailActivity extends SCE_BaseScenicActivity implements
		GroupScenicDataReadyInterface {
	//门票详情
	public static GroupData groupData;
	/**
	 * Price captured in initUI before the fetch can replace groupData; the buy click writes it
	 * back onto whatever record groupData then holds.
	 */
	private String scenery_e_price;
	private TextView tv_groupPrice, tv_group_detail;
	private ImageView img_buy_button, img_group;
	ProgressBar loadProgressBar;
	/**
	 * Message codes handled by showHandler; DISS_MISS_DIALOG is public static, so other classes
	 * can post the same code.
	 */
	private final int GET_PIC_EXCEPTION = 0;
	protected final int DETAIL_DATA = 1;
	private final int GET_MAIN_PIC = 2;
	protected final int SHOW_DIALOG = 3;
	public static final int DISS_MISS_DIALOG = 4;
	private final int NO_NETWORK = 5; 
	protected final int TIME_OUT = 6;
	private final int DATA_NOT_AVAILABLE = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_group_detail_layout);
		// Stored in the static field that SCE_GroupNoticeActivity reads; this must run before
		// initUI, which dereferences it.
		groupData = (GroupData) getIntent().getSerializableExtra("groupData");
		
		initUI();
		initData();
	}

	private void initUI() {
		tv_group_detail = (TextView) findViewById(R.id.group_detail);
		tv_groupPrice = (TextView) findViewById(R.id.groupPrice);
		tv_groupPrice.setText("抢购价"+ groupData.getScenery_e_price() + "元");
		scenery_e_price = groupData.getScenery_e_price();
		img_buy_button = (ImageView) findViewById(R.id.qianggou_group_btn);
		img_buy_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent bookIntent = new Intent();
						// By the time of the click, groupData may be the fetched record, so the
						// price shown on this page is set on it before it is sent.
						groupData.setScenery_e_price(scenery_e_price);
						bookIntent.putExtra("groupData", groupData);
						bookIntent.setClass(SCE_GroupDetailActivity.this,
								SCE_BookGroupActivity.class);
						startActivity(bookIntent);
					}
				}); 

		img_group = (ImageView) findViewById(R.id.group_image);
		// The icon path is derived from the group id; the image file itself is expected at this
		// path plus ".icon".
		groupData.setResource_path(SystemConfig.getGroupIconFile(groupData.getGroup_id()));
		if (new File(groupData.getResource_path() + ".icon").exists())
		{
			img_group.setBackgroundResource(R.drawable.bg_iamge2);
			img_group.setScaleType(ImageView.ScaleType.FIT_XY);
			// A cached icon is scaled to 330 by 220 and the view is disabled; this branch never
			// looks up the progress bar.
			img_group.setImageBitmap(ImgUtil.zoomImg(groupData.getResource_path()+ ".icon", 330, 220));
			img_group.setEnabled(false);
		} 
		else
		{
			// Only this branch finds the progress bar, which the GET_PIC_EXCEPTION and
			// GET_MAIN_PIC cases hide later.
			loadProgressBar = (ProgressBar) findViewById(R.id.load_image);
			img_group.setBackgroundResource(R.drawable.bg_iamge2);
			img_group.setTag(groupData);
			getScenicImage(img_group);
		}
	}
	
	private void initData() {
		showProgressDialog("正在加载数据...请稍后..");
		
		// Without network, the dialog shown just above is dismissed at once and no fetch runs.
		if(StartEgo.mIsNetworkAvailable == true){
			new UpdateGroupDetailThread(this,groupData.getGroup_id()).start();
		}else{
			showHandler.sendEmptyMessage(DISS_MISS_DIALOG);
		}
	}
 
	
	Handler showHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PIC_EXCEPTION:
				loadProgressBar.setVisibility(View.GONE);
				Toast.makeText(SCE_GroupDetailActivity.this, "暂无图片",
						Toast.LENGTH_SHORT).show();
				break;
			case DETAIL_DATA:
				dismissDialog();
				// Only the first record is used; a null or empty list leaves the earlier text and
				// groupData unchanged.
				List<GroupData> listGroup = (List<GroupData>) msg.obj;
				if (listGroup == null || listGroup.isEmpty()) {
					break;
				}
				groupData = listGroup.get(0);
				String context = groupData.getPhone_product_remark();
				if (context != null) {
					// Remark markup: "#-#-" becomes a line break and "#+" becomes two spaces, so
					// "a#-#-b#+c" shows as "a", then a new line with "b  c".
					String strs = context.replace("#-#-", "\n").replace("#+",
							"  ");
					tv_group_detail.setText(strs);
				}
				break;
			case GET_MAIN_PIC:
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null && img_group != null) {
					img_group.setScaleType(ImageView.ScaleType.FIT_XY);
					img_group.setImageBitmap(bitmap);
				}
	 
				loadProgressBar.setVisibility(View.GONE);
				break;
			case SHOW_DIALOG:
				showProgressDialog("正在加载数据...请稍后..");
				break;
			case DISS_MISS_DIALOG:
				dismissDialog();
				break;
			case NO_NETWORK:
				dismissDialog();
				Toast.makeText(SCE_GroupDetailActivity.this, R.string.no_network, Toast.LENGTH_LONG).show();
				break;	
			case TIME_OUT:
				// Dismisses the dialog directly and only when it is showing, unlike the other
				// cases, which call dismissDialog.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				break;
			case DATA_NOT_AVAILABLE:
				dismissDialog();
				Toast.makeText(SCE_GroupDetailActivity.this, R.string.data_not_available, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void nofifyWhenGroupScenicDataReady(List<GroupData> data) {
		// A null list posts either the no-network or the no-data toast; in every case, null
		// included, a DETAIL_DATA message follows, and its handler ignores null.
		if(data==null&&StartEgo.mIsNetworkAvailable == false){
			showHandler.sendEmptyMessage(NO_NETWORK);
		}else if(data==null){
			showHandler.sendEmptyMessage(DATA_NOT_AVAILABLE);
		}
		//团购设置限制显示为一条记录，其他的，界面无法显示
		Message msg = Message.obtain(showHandler, DETAIL_DATA, data);
		showHandler.sendMessage(msg);
	}

	
	//获取该景区的主图
	private void getScenicImage(final ImageView iv) {
	   // Only image URLs longer than 20 characters are fetched; shorter ones just produce a toast.
	   if (groupData.getImg_url().length()>20) {
		    
			loadProgressBar.setVisibility(View.VISIBLE);
			// A cached icon file is used directly; otherwise a worker thread downloads it.
			if (new File(groupData.getResource_path() + ".icon").exists()) {
				iv.setBackgroundResource(R.drawable.bg_iamge3);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageBitmap(ImgUtil.zoomImg(groupData.getResource_path()+ ".icon", 330, 220));
				iv.setClickable(false);
			} else {
				new Thread() {
					@Override
					public void run() {
						try {
							String resourcePath = SystemConfig.getGroupIconFile(groupData.getGroup_id());
							// The download goes to resourcePath, while decoding reads resourcePath
							// + ".icon", so the icon file is expected at that second path.
							ScenicUtil.getImage(groupData.getImg_url(), resourcePath);
							Bitmap bitmap = BitmapFactory.decodeFile(resourcePath + ".icon");
							// A null decode posts nothing, so the progress bar stays visible; only
							// an exception reaches GET_PIC_EXCEPTION.
							if (bitmap != null) {
								iv.setClickable(false);
								Message msg = Message.obtain(showHandler,GET_MAIN_PIC, bitmap);
								showHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showHandler.sendEmptyMessage(GET_PIC_EXCEPTION);
						}
					}
				}.start();
			}
		} else {
			Toast.makeText(this, "暂无图片！", Toast.LENGTH_SHORT).show();
		}
	}
}
