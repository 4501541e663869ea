/*
 * All children sit in one long row, and the layout shows one at a time by scrolling its own
 * content. onTouchEvent drags the scroll with the finger and picks a screen on release.
 * snapToScreen clamps that choice, starts the Scroller and updates currentScreen. computeScroll
 * then moves the scroll each frame until the Scroller finishes.
 */
package com.welnoren.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages its children side by side, one child a screen, swiped by touch. A swipe snaps to the next
 * or previous screen when it is fast or passes half a screen, and tells the listener the new
 * screen's index as soon as it changes.
 */
public class ScrollLayout extends ViewGroup {

	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	/** Pixels a second above which a swipe turns the page whatever its length. */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float downMotionX;
	private float lastMotionX;
	private int currentScreen;
	private OnScreenChangeListener onScreenChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
		this.onScreenChangeListener = onScreenChangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the parent's own measure specs, so every page is as large as the
			// layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans x from i*width to (i+1)*width; with a width of 480, page 2 sits at 960
			// to 1440.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Applied again on every layout, so a change of size keeps the current page in view.
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downMotionX = x;
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left makes lastMotionX - x positive, which scrolls the content
			// toward the next page.
			scrollBy((int) (lastMotionX - x), 0);
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			float moved = downMotionX - x;
			// Velocity is checked first, so a fast flick wins over distance. With width 480, a
			// slow drag to the right of 250 px gives moved = -250 < -240, so the previous page is
			// chosen.
			if (velocityX > SNAP_VELOCITY || moved < -getWidth() / 2) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY || moved > getWidth() / 2) {
				snapToScreen(currentScreen + 1);
			} else {
				snapToScreen(currentScreen);
			}
			// The tracker is released at the end of each gesture, and the next event obtains a new
			// one.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		// Clamps to 0..childCount-1, so a fling past the first or last page snaps back onto it.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is twice the distance in ms: 240 px left to travel takes 480 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		// invalidate leads to a draw, which calls computeScroll to advance the animation.
		invalidate();
		// A snap back to the same page does not call the listener.
		if (whichScreen != currentScreen) {
			currentScreen = whichScreen;
			if (onScreenChangeListener != null) {
				onScreenChangeListener.onScreenChange(currentScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each step applies the Scroller's current position and asks for another frame, until
			// computeScrollOffset returns false.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
