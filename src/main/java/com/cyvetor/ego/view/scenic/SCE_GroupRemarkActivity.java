/*
 * Shows a fixed remark layout for the group deal and loads no data.
 */
package com.cyvetor.ego.view.scenic;

import android.os.Bundle;

import com.cyvetor.ego.view.R;

public class SCE_GroupRemarkActivity extends SCE_BaseScenicActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_group_remark_layout);
	}
	
  
}
