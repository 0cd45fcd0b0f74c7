/*
 * Pages child views horizontally, one full-width page each, driven by touch. onInterceptTouchEvent
 * leaves taps to the children and takes over once a drag passes the touch slop. onTouchEvent then
 * moves the content with the finger and, on release, picks the target page by fling speed or by
 * the nearest page. snapToScreen starts a Scroller animation that computeScroll plays frame by
 * frame. mCurScreen is the page the layout rests on; the layout, fling and snap logic all share
 * it, and every snap reports it to the listener.
 */
package com.cyvetor.ego.adapter.scenic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动翻页的容器：每个子View占一整屏，横向排开，手指滑动或snapToScreen切换页面，
 * 切换后通过OnViewChangeListener通知当前页码
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * REST lets touch events go to the children, while SCROLLING means this layout owns the
	 * gesture.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	// 快速滑动的速度阈值（像素/秒）
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	// 当前页
	private int mCurScreen = 0;
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * Distance in pixels a finger must move before the gesture counts as a drag, scaled to the
	 * screen density.
	 */
	private int mTouchSlop;
	/**
	 * X position of the previous event; each move scrolls by the difference from it.
	 */
	private float mLastMotionX;
	private OnViewChangeListener mOnViewChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child is measured with the layout's own specs, so with a fixed-width layout
			// every page is exactly as wide as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View childView = getChildAt(i);
			// GONE children take no width, so the later pages move left to close the gap.
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// 尺寸变化后停在当前页
		if (mScroller.isFinished()) {
			// This runs only when no animation is running, so a relayout does not cut a snap
			// short. For example, page 2 at width 480 rests at scrollX 960.
			scrollTo(mCurScreen * getWidth(), 0);
		}
	}

	/**
	 * 根据当前滑动的位置决定停在哪一页
	 */
	public void snapToDestination() {
		final int screenWidth = getWidth();
		if (screenWidth > 0) {
			// Rounds to the nearest page: at width 480, scrollX 700 gives (700 + 240) / 480 = 1,
			// while 730 gives 970 / 480 = 2. Before the first layout the width is 0 and nothing
			// happens.
			snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
		}
	}

	/**
	 * 滑到指定页（超出范围时停在第一页或最后一页）
	 */
	public void snapToScreen(int whichScreen) {
		// The page is clamped: with 3 pages, 5 becomes 2 and -1 becomes 0. With no children, min
		// gives -1 and max lifts it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != whichScreen * getWidth()) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// The animation lasts 2 ms per pixel, so a full page of 480 pixels takes 960 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		// The current page is set and the listener is called even when no scroll was needed, so a
		// snap to the current page still notifies.
		mCurScreen = whichScreen;
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		// Called by the framework while drawing. As long as the Scroller is running, the view
		// moves to the Scroller's position and asks for another frame; this stops once the
		// Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once this layout owns a drag, further moves go straight to onTouchEvent without being
		// rechecked.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A touch that lands during a running snap is taken at once, so the finger can catch
			// the moving page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(mLastMotionX - x) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Returning true takes the gesture from the child: children get taps and small moves, and
		// this layout gets drags.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			// The tracker is obtained at the start of each gesture and recycled at its end below,
			// so it only holds the current gesture's moves.
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running snap where it is, so the drag continues from the visible position.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is positive when the finger moves left, which scrolls the content toward
			// later pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is measured in pixels per second to match SNAP_VELOCITY. A fling faster
			// than 600 moves exactly one page, however far the finger dragged; a slower release
			// snaps to the nearest page.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// 向右快速滑动，到上一页
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				// 向左快速滑动，到下一页
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// Resets the state so the next ACTION_DOWN is judged afresh in onInterceptTouchEvent.
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	/**
	 * 设置页面切换监听
	 */
	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
}
