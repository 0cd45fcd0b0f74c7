/*
 * Shows the travel guide of the ScenicData passed under "scenicData", with the stored markers
 * turned into line breaks and spacing.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.view.R;

/**
 * 景区旅游指南
 */
public class SCE_TripGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_trip_guide);
		ScenicData scenicData = (ScenicData) getIntent().getSerializableExtra(
				"scenicData");
		TextView ticketNotice = (TextView) findViewById(R.id.trip_guide);
		String tripGuide = scenicData.getTrip_guide();
		if (tripGuide != null) {
			// "#-#-" is replaced first, then "#+", so "a#-#-b#+c" becomes "a", a newline, then "b
			// c"; a null guide leaves the text unchanged.
			String strs = tripGuide.replace("#-#-", "\n").replace("#+", "  ");
			ticketNotice.setText(strs);
		}
	}

}
