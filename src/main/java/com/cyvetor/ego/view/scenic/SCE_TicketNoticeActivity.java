/*
 * Shows the booking notes of the ScenicData passed under "scenicData", with the stored markers
 * turned into line breaks and spacing.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.view.R;

/**
 * 景区门票预定说明
 */
public class SCE_TicketNoticeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_ticket_notice);
		ScenicData scenicData = (ScenicData) getIntent().getSerializableExtra(
				"scenicData");
		TextView ticketNotice = (TextView) findViewById(R.id.ticket_notice);
		String notice = scenicData.getTicket_notice();
		if (notice != null) {
			// "#-#-" is replaced before "#+", so "a#-#-b#+c" becomes "a", a newline, then "b  c";
			// a null notice leaves the layout's text unchanged.
			String strs = notice.replace("#-#-", "\n").replace("#+", "  ");
			ticketNotice.setText(strs);
		}

	}

}
