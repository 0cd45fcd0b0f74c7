/*
 * ProgressBar subclass that adds no behaviour and has only the constructor used when it is
 * inflated from XML.
 */
package com.cyvetor.ego.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载进度条，由TBActivity的布局(sce_tbactivity)生成
 */
public class MyProgress extends ProgressBar {

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
