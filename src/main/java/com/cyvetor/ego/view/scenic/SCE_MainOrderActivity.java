/*
 * Ticket booking screen for one spot, with five tabs chosen through a RadioGroup. The ticket tab
 * is added at once. A worker thread refreshes the local order_scenic data when the network is up,
 * then messages myHandler, which loads that data into scenicData and only then adds the four other
 * tabs. As a result, every later tab receives the updated scenicData.
 */
package com.cyvetor.ego.view.scenic;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.UpdateTicketScenicDetailThread;
import com.cyvetor.ego.view.R;

/**
 * 门票预订：门票、预订须知、旅游指南、景区简介、点评
 */
public class SCE_MainOrderActivity extends TabActivity {
	public static final String TAB_TICKET = "tabTicket";
	public static final String TAB_NOTICE = "tabNotice";
	public static final String TAB_TRIP = "tabTrip";
	public static final String TAB_DESC = "tabDesc";
	public static final String TAB_COMMENT = "tabComment";

	private TabHost tabHost;
	private RadioGroup ticketGroup;
	private RadioButton radioTicket;
	private RadioButton radioNotice;
	private RadioButton radioTrip;
	private RadioButton radioDesc;
	private RadioButton radioComment;
	private ScenicData scenicData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_ticket_tab);
		ticketGroup = (RadioGroup) findViewById(R.id.scenic_radio);
		radioTicket = (RadioButton) findViewById(R.id.radio_tickets);
		radioNotice = (RadioButton) findViewById(R.id.radio_notice);
		radioTrip = (RadioButton) findViewById(R.id.radio_guide);
		radioDesc = (RadioButton) findViewById(R.id.radio_desc);
		radioComment = (RadioButton) findViewById(R.id.radio_comment);
		tabHost = getTabHost();

		Button backButton = (Button) findViewById(R.id.back_scenic_list);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The "scenicData" extra is required; it is passed on to every tab.
		scenicData = (ScenicData) getIntent().getSerializableExtra("scenicData");
		((TextView) findViewById(R.id.title_scenic_name)).setText(scenicData.getScenicName());

		addTab(TAB_TICKET, SCE_TicketListActivity.class);

		// 预订须知、旅游指南来自本地order_scenic表，有网络时先从服务器更新该表
		new Thread() {
			public void run() {
				if (CommonUtil.checkNetwork(SCE_MainOrderActivity.this)) {
					// run() is called directly, so the update finishes on this worker thread
					// before the message below is sent.
					new UpdateTicketScenicDetailThread(SCE_MainOrderActivity.this, scenicData).run();
				}
				// The message is sent whether or not the network was available, so the remaining
				// tabs are always added.
				myHandler.sendEmptyMessage(1);
			}
		}.start();

		ticketGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button shows its selected image only when it is the checked one; the
				// others are reset to their normal image.
				radioTicket.setBackgroundResource(checkedId == R.id.radio_tickets ? R.drawable.scenic_book_select : R.drawable.scenic_book);
				radioNotice.setBackgroundResource(checkedId == R.id.radio_notice ? R.drawable.scenic_notice_select : R.drawable.scenic_notice);
				radioTrip.setBackgroundResource(checkedId == R.id.radio_guide ? R.drawable.scenic_trip_select : R.drawable.scenic_trip);
				radioDesc.setBackgroundResource(checkedId == R.id.radio_desc ? R.drawable.scenic_desc_select : R.drawable.scenic_desc);
				radioComment.setBackgroundResource(checkedId == R.id.radio_comment ? R.drawable.scenic_recommend_select : R.drawable.scenic_recommend);
				switch (checkedId) {
				case R.id.radio_tickets:
					tabHost.setCurrentTabByTag(TAB_TICKET);
					break;
				case R.id.radio_notice:
					tabHost.setCurrentTabByTag(TAB_NOTICE);
					break;
				case R.id.radio_guide:
					tabHost.setCurrentTabByTag(TAB_TRIP);
					break;
				case R.id.radio_desc:
					tabHost.setCurrentTabByTag(TAB_DESC);
					break;
				case R.id.radio_comment:
					tabHost.setCurrentTabByTag(TAB_COMMENT);
					break;
				}
			}
		});
	}

	private void addTab(String tag, Class<?> cls) {
		Intent intent = new Intent();
		// Each tab gets its own intent carrying the scenicData as it is when the tab is added.
		intent.putExtra("scenicData", scenicData);
		intent.setClass(this, cls);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(intent));
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may add tabs.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					// A failure while reading the stored order data is only logged, and the tabs
					// are still added with whatever scenicData holds.
					new ScenicBiz(SCE_MainOrderActivity.this).getOrderScenic(scenicData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				addTab(TAB_NOTICE, SCE_TicketNoticeActivity.class);
				addTab(TAB_TRIP, SCE_TripGuideActivity.class);
				addTab(TAB_DESC, SCE_ScenicDescActivity.class);
				addTab(TAB_COMMENT, SCE_CommentListActivity.class);
			}
		}
	};
}
