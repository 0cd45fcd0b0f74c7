/*
 * Runs the first-launch guide: a horizontally scrolled set of four full-screen images with a row
 * of indicator dots below. Each image is inflated into its own page of the scroll layout, and only
 * the last page shows a start button and reacts to touch. Dots and scrolling stay in step through
 * setCurPoint, which is called both when a dot is clicked and when the scroll layout reports a
 * page change. Leaving the guide stores a first-start value of 0 and opens the scenic index
 * screen.
 */
package com.cyvetor.ego.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvetor.ego.adapter.scenic.MyScrollLayout;
import com.cyvetor.ego.adapter.scenic.OnViewChangeListener;
import com.cyvetor.ego.common.CheckIsFirstStart;
import com.cyvetor.ego.view.scenic.SCE_IndexActivity;

/**
 * DESCRIPTION:第一次进入引导页
 ***************************************************************************
 */

public class StartImgActivity extends Activity implements OnViewChangeListener {
	int width;
	int height;
	private LayoutInflater inflater;
	/** 滑动图片数组 */
	private int[] imgResource = { R.drawable.star_img1, R.drawable.star_img2,
			R.drawable.star_img3, R.drawable.star_img4 };
	private MyScrollLayout mScrollLayout;
	private LinearLayout linLayout;
	private ImageView[] mImageViews;
	/**
	 * Index of the page whose dot is disabled to mark it as current.
	 */
	private int mCurSel;
	/**
	 * Number of guide pages, taken from imgResource.length.
	 */
	private int PageCount;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		width = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		height = this.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

		setContentView(R.layout.start_img_main);
		mScrollLayout = (MyScrollLayout) findViewById(R.id.start_img_scrollLayout);
		linLayout = (LinearLayout) findViewById(R.id.scro_btn);
		initAllRecommendScenicItem(mScrollLayout);
		// Registered after pages and dots exist, so later page changes reach setCurPoint.
		mScrollLayout.SetOnViewChangeListener(this);
	}

	private void initAllRecommendScenicItem(MyScrollLayout mScrollLayout2) {
		PageCount = imgResource.length;
		/* 往布局里添加view */
		for (int i = 0; i < PageCount; i++) {
			// Null parent: each page view is added to the scroll layout below instead.
			View loadView = inflater.inflate(R.layout.start_img_gallery, null);
			ImageView appPage = (ImageView) loadView
					.findViewById(R.id.start_img_view);
			ImageView startButton = (ImageView) loadView
					.findViewById(R.id.init_start_button);
			appPage.setBackgroundResource(imgResource[i]);
			// Last page (index 3 with four images) gets the touch handler and the visible start
			// button; all other pages hide the button.
			if (i == PageCount - 1) {
				appPage.setOnTouchListener(imgListener);
				startButton.setVisibility(View.VISIBLE);
				startButton.setOnClickListener(imgClickListener);
			} else {
				startButton.setVisibility(View.GONE);
			}
			mScrollLayout.addView(loadView);
		}
		// Dots are built after the pages, using the PageCount set above.
		initPageCount(linLayout);
	}

	/* 底部页数信息 */
	private void initPageCount(LinearLayout linearLayout) {
		// With a single page no dots or array are created; setCurPoint then returns early because
		// position 0 equals mCurSel 0.
		if (PageCount > 1) {
			mImageViews = new ImageView[PageCount];
			for (int i = 0; i < PageCount; i++) {
				mImageViews[i] = new ImageView(StartImgActivity.this);
				mImageViews[i].setImageResource(R.drawable.guide_round);
				mImageViews[i].setPadding(5, 0, 5, 0);
				mImageViews[i].setEnabled(true);
				mImageViews[i].setOnClickListener(goPageListener);
				// The tag holds the page index that goPageListener reads back.
				mImageViews[i].setTag(i);
				linearLayout.addView(mImageViews[i]);
			}
			mCurSel = 0;
			// The disabled state marks the current dot, starting at page 0.
			mImageViews[mCurSel].setEnabled(false);
		}
	}

	private View.OnClickListener goPageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			setCurPoint(position);
			// Dot state changes first, then the layout scrolls to that page.
			mScrollLayout.snapToScreen(position);
		}
	};

	/** 最后一页图片的触摸监听器 */
	View.OnTouchListener imgListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			toActivity();
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
	};
	/** 图片单击事件 */
	View.OnClickListener imgClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			toActivity();
		}
	};

	private void setCurPoint(int position) {
		// Ignores out-of-range indexes and the current page; with four pages, -1 or 4 do nothing.
		if (position < 0 || position > PageCount - 1 || mCurSel == position) {
			return;
		}
		// Example: moving from page 0 to 2 re-enables dot 0, disables dot 2 and sets mCurSel to 2.
		mImageViews[mCurSel].setEnabled(true);
		mImageViews[position].setEnabled(false);
		mCurSel = position;
	}

	@Override
	public void OnViewChange(int viewIndex) {
		setCurPoint(viewIndex);
	}

	private void toActivity() {
		// Storing 0 makes StartEgo skip this guide on later launches.
		CheckIsFirstStart.saveIsFirstStart(this, 0);
		Intent intent = new Intent();
		intent.setClass(StartImgActivity.this, SCE_IndexActivity.class);
		startActivity(intent);
		StartImgActivity.this.finish();
	}
}
