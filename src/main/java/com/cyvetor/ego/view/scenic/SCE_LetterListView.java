/*
 * Horizontal layout that inflates a letter index list and a content list into itself and exposes
 * both as public fields for the owning screen to fill.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvetor.ego.view.R;

/**
 * 带字母索引的城市列表：左边是字母索引条letterView，右边是城市列表contentView
 */
public class SCE_LetterListView extends LinearLayout {

	// 字母索引条
	public ListView letterView;
	// 城市列表
	public ListView contentView;

	public SCE_LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		// Passing true attaches the inflated views to this layout, which is why findViewById on
		// this works right away; the layout file must contain the ids letterView and contentView.
		LayoutInflater.from(context).inflate(R.layout.sce_letter_view, this, true);
		letterView = (ListView) findViewById(R.id.letterView);
		contentView = (ListView) findViewById(R.id.contentView);
	}
}
