/*
 * Sliding panel whose content slides in from, and out to, the edge given by its position
 * attribute. It reads its attributes in the constructor, finds its handle and content children
 * once inflation is done, and starts closed. After that each handle tap flips the open state
 * through setOpen, which runs a TranslateAnimation and hides the content only when a closing
 * animation ends.
 */
package com.cyvetor.ego.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 可展开、收起的滑动面板。子视图：把手panelHandle（点击展开或收起）、内容panelContent。
 * 属性：position 面板所在的一边（top、bottom、left、right），animationDuration 动画时长，
 * linearFlying 匀速滑动。
 */
public class Panel extends LinearLayout {

	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	private int position;
	private int duration;
	private boolean linearFlying;
	private View handle;
	private View content;
	private boolean opened;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		// The defaults apply when an attribute is absent: 750 ms, the BOTTOM edge, and a
		// decelerating slide.
		duration = a.getInteger(R.styleable.Panel_animationDuration, 750);
		position = a.getInteger(R.styleable.Panel_position, BOTTOM);
		linearFlying = a.getBoolean(R.styleable.Panel_linearFlying, false);
		a.recycle();
		// TOP and BOTTOM stack the handle and content vertically; LEFT and RIGHT place them side
		// by side.
		setOrientation(position == TOP || position == BOTTOM ? VERTICAL : HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain children with the ids panelHandle and panelContent, or the calls
		// below fail on null.
		handle = findViewById(R.id.panelHandle);
		content = findViewById(R.id.panelContent);
		handle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}
		});
		// 开始时收起
		content.setVisibility(GONE);
	}

	public boolean isOpen() {
		return opened;
	}

	/**
	 * 展开或收起面板，状态改变时返回true
	 */
	public boolean setOpen(boolean open, boolean animate) {
		// Asking for the state the panel is already in does nothing and returns false, so no
		// animation is started.
		if (open == opened) {
			return false;
		}
		opened = open;
		// 从面板所在的一边滑入、滑出
		float from = (position == TOP || position == LEFT) ? -1 : 1;
		// Distances are fractions of the content's own size. Example: LEFT and opening gives from
		// = -1, start = -1, end = 0, so the content slides along X from one width to the left back
		// to its place; closing runs the same path from 0 to -1.
		float start = open ? from : 0;
		float end = open ? 0 : from;
		boolean vertical = position == TOP || position == BOTTOM;
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, vertical ? 0 : start,
				Animation.RELATIVE_TO_SELF, vertical ? 0 : end, Animation.RELATIVE_TO_SELF, vertical ? start : 0,
				Animation.RELATIVE_TO_SELF, vertical ? end : 0);
		animation.setDuration(duration);
		animation.setInterpolator(linearFlying ? new LinearInterpolator() : new DecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// 收起的动画结束时仍是收起状态才隐藏
				if (!opened) {
					content.setVisibility(GONE);
				}
			}
		});
		// The content is made visible before each animation so that both the sliding in and the
		// sliding out can be seen.
		content.setVisibility(VISIBLE);
		content.startAnimation(animation);
		return true;
	}
}
