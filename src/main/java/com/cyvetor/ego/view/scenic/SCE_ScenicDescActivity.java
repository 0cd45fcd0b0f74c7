/*
 * Scenic description screen that adds nothing to the base activity's setup.
 */
package com.cyvetor.ego.view.scenic;

import android.os.Bundle;

public class SCE_ScenicDescActivity extends SCE_BaseScenicActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
