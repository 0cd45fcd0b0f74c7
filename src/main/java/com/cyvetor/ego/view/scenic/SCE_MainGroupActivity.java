/*
 * Shows a group-purchase item across three tabs: details, description and notice. Each tab is an
 * embedded activity given the same GroupData, taken from the launching intent's groupData extra.
 * The title shows the item's name, the buy button passes the same object to SCE_BookGroupActivity,
 * and the call button opens the dialer with a fixed number. A radio group drives the tabs: each
 * check sets all three buttons' backgrounds and switches the tab by tag.
 */
package com.cyvetor.ego.view.scenic;

import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.view.R;

public class SCE_MainGroupActivity extends TabActivity {
	public static final String TAB_DETAIL = "tabDetail";
	public static final String TAB_DESC = "tabDesc";
	public static final String TAB_NOTICE = "tabNotice";

	private TabHost tabHost;
	private RadioButton radioDetail;
	private RadioButton radioDesc;
	private RadioButton radioNotice;
	private RadioGroup ticketGroup;
	private Button backButton;
	private Button callButton;
	private TextView textScenicName;
	private GroupData groupData;
	private ImageButton img_buy_button;
	private Intent detailIntent;
	private Intent noticIntent;
	private Intent descIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_group_tab);
		// Records a MobclickAgent event once per creation.
		MobclickAgent.onEvent(this, "GroupDetail");
		ticketGroup = (RadioGroup) findViewById(R.id.groups_radio);
		radioDetail = (RadioButton) findViewById(R.id.radio_detail);
		radioDesc = (RadioButton) findViewById(R.id.radio_desc);
		radioNotice = (RadioButton) findViewById(R.id.radio_notice);
		tabHost = getTabHost();

		backButton = (Button) findViewById(R.id.back_scenic_list);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		callButton = (Button) findViewById(R.id.call);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. If no app handles
				// it, the exception is printed and the tap does nothing else.
				try {
					Uri telUri = Uri.parse("tel:4000000000");
					Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});

		textScenicName = (TextView) findViewById(R.id.title_scenic_name);
		// Every later step uses this object, including the title and all three tab intents, so the
		// launching intent must carry it under the groupData key.
		groupData = (GroupData) getIntent().getSerializableExtra("groupData");
		img_buy_button = (ImageButton) findViewById(R.id.buy_group_button);

		img_buy_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("groupData", groupData);

				intent.setClass(SCE_MainGroupActivity.this,
						SCE_BookGroupActivity.class);
				startActivity(intent);

			}
		});

		textScenicName.setText(groupData.getGroup_name());

		// Each tab gets its own intent carrying the same groupData extra, so every child activity
		// reads the item on its own. The order of the addTab calls makes the detail tab the first
		// tab.
		detailIntent = new Intent();
		detailIntent.putExtra("groupData", groupData);
		detailIntent.setClass(this, SCE_GroupDetailActivity.class);
		tabHost.addTab(tabHost.newTabSpec(TAB_DETAIL).setIndicator(TAB_DETAIL)
				.setContent(detailIntent));

		descIntent = new Intent();
		descIntent.putExtra("groupData", groupData);
		descIntent.setClass(this, SCE_GroupDescActivity.class);
		tabHost.addTab(tabHost.newTabSpec(TAB_DESC).setIndicator(TAB_DESC)
				.setContent(descIntent));

		noticIntent = new Intent();
		noticIntent.putExtra("groupData", groupData);
		noticIntent.setClass(this, SCE_GroupNoticeActivity.class);
		tabHost.addTab(tabHost.newTabSpec(TAB_NOTICE).setIndicator(TAB_NOTICE)
				.setContent(noticIntent));

		ticketGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Each case sets all three backgrounds, not just the new and old ones, so
						// the look does not depend on which tab was shown before.
						switch (checkedId) {
						case R.id.radio_detail:

							radioDetail.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.scenic_book_select));
							radioDesc.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.group_desc));
							radioNotice.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.scenic_notice));

							// This tag must match the one given to addTab above, or the tab will
							// not change.
							tabHost.setCurrentTabByTag(TAB_DETAIL);
							break;

						case R.id.radio_desc:

							radioDetail.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.scenic_book));
							radioDesc
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.group_desc_select));
							radioNotice.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.group_scenic_notice));

							tabHost.setCurrentTabByTag(TAB_DESC);
							break;

						case R.id.radio_notice:

							radioDetail.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.scenic_book));
							radioDesc.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.group_desc));
							radioNotice
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.group_scenic_notice_select));

							tabHost.setCurrentTabByTag(TAB_NOTICE);
							break;
						}
					}
				});

	}

}
