package com.cyvetor.ego.view.scenic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvetor.ego.view.R;

/**
 * 带字母索引的城市列表：左边是字母索引条letterView，右边是城市列表contentView，
 * 宽高与索引条背景可由LetterListView属性设置
 */
public class SCE_LetterListView extends LinearLayout {

	// 字母索引条
	public ListView letterView;
	// 城市列表
	public ListView contentView;

	public SCE_LetterListView(Context context) {
		this(context, null);
	}

	public SCE_LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.sce_letter_view, this, true);
		letterView = (ListView) findViewById(R.id.letterView);
		contentView = (ListView) findViewById(R.id.contentView);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LetterListView);
		setSize(contentView, a.getLayoutDimension(R.styleable.LetterListView_content_with, 0),
				a.getLayoutDimension(R.styleable.LetterListView_content_height, 0));
		setSize(letterView, a.getLayoutDimension(R.styleable.LetterListView_letter_with, 0),
				a.getLayoutDimension(R.styleable.LetterListView_letter_height, 0));
		Drawable letterBackground = a.getDrawable(R.styleable.LetterListView_letter_background);
		if (letterBackground != null) {
			letterView.setBackgroundDrawable(letterBackground);
		}
		a.recycle();
	}

	// 属性中给出的宽高覆盖布局文件中的宽高（0表示未设置）
	private void setSize(ListView view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (width != 0) {
			lp.width = width;
		}
		if (height != 0) {
			lp.height = height;
		}
		view.setLayoutParams(lp);
	}
}
