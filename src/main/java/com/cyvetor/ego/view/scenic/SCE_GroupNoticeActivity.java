/*
 * Shows the fee remark of the deal held in SCE_GroupDetailActivity's static groupData, converting
 * "#-#-" and "#+" the same way the detail screen does, so that screen must have set the field
 * first.
 */
package com.cyvetor.ego.view.scenic;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvetor.ego.view.R;

public class SCE_GroupNoticeActivity extends SCE_BaseScenicActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_group_notice_layout);
		
		TextView tvfee_remark=(TextView) findViewById(R.id.group_fee_remark);
		String desc = SCE_GroupDetailActivity.groupData.getPhone_fee_remark();
		if(desc!=null){
			String strs = desc.replace("#-#-","\n").replace("#+", "  ");
			tvfee_remark.setText(strs);
		}
		 
	}
	
  
}
