/*
 * Keeps the Activity passed to the constructor in a field and does nothing else with it.
 */
package com.cyvetor.ego.service.request;

import android.app.Activity;

public class AllInfoOfScenic {
	
	private Activity context;
	
	public AllInfoOfScenic(Activity context) {
		this.context=context;
		
	}

}
