/*
 * Screen that shows a package ticket's detail text, taken from the "strGroupDetail" intent extra,
 * in a TextView, with a back button that just finishes the activity.
 */
package com.cyvetor.ego.view.scenic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvetor.ego.view.R;

public class SCE_DetailGroupContextActivity extends SCE_BaseScenicActivity {

	private String strGroupDetail; // 套票详情

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get Intent 参数
		strGroupDetail = getIntent().getStringExtra("strGroupDetail");
		// The layout must be set before the findViewById calls below, or those lookups return
		// null.
		setContentView(R.layout.sce_group_detail_context);
		Button backToListButton = (Button) findViewById(R.id.back_scenic_list);
		backToListButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView = (TextView) findViewById(R.id.group_detail);
		textView.setText(strGroupDetail);
	}

}
