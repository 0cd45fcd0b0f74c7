/*
 * Adds nothing to ScrollLayout beyond a constructor that can be inflated from XML, so all paging
 * comes from the parent class.
 */
package com.cyvetor.ego.adapter.scenic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The start guide's pages: the same paging as the recommended spots' ScrollLayout.
 */
public class MyScrollLayout extends ScrollLayout {

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
