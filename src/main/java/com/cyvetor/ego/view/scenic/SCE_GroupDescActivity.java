/*
 * Shows the group-buy description taken from the static SCE_GroupDetailActivity.groupData, turning
 * each "#-#-" into a line break and each "#+" into two spaces.
 */
package com.cyvetor.ego.view.scenic;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvetor.ego.view.R;

/**
 * 团购描述界面
 * 
 * 
 */
public class SCE_GroupDescActivity extends SCE_BaseScenicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_group_desc_layout);
		TextView tv_group_desc = (TextView) findViewById(R.id.group_desc);
		String desc = SCE_GroupDetailActivity.groupData.getPhone_tuan_desc();
		if (desc != null) {
			// For example, "a#-#-b#+c" becomes "a", then a line break, then "b  c". A null
			// description leaves the layout's default text in place.
			String strs = desc.replace("#-#-", "\n");
			strs = strs.replace("#+", "  ");
			tv_group_desc.setText(strs);
		}
	}

}
