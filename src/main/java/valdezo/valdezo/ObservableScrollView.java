/*
 * Reports scrolling to a single ScrollViewListener. onScrollChanged passes every change straight
 * on. Touch release, fling and mySmoothScrollTo all call waitForFinish, which posts finishCheck to
 * run every 50 ms until scrollY reads the same on two runs in a row. Only then is onScrollFinished
 * called, once.
 */
package valdezo.valdezo;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener of each scroll change, and of the end of a scroll: after a
 * touch ends, after a fling and after mySmoothScrollTo, once the position has stopped changing.
 */
public class ObservableScrollView extends ScrollView {
	/** Set when the bar is to show again once the scroll ends */
	public boolean showBarAtFinish = false;
	private ScrollViewListener scrollViewListener = null;
	private int lastScrollY = -1;

	/**
	 * waitForFinish sets lastScrollY to -1, so unless scrollY is -1 the first run sees a change
	 * and posts again. For example, a fling that settles at 300 is reported once two runs 50 ms
	 * apart both read 300.
	 */
	private final Runnable finishCheck = new Runnable() {
		@Override
		public void run() {
			if (getScrollY() != lastScrollY) {
				lastScrollY = getScrollY();
				postDelayed(this, 50);
			} else {
				lastScrollY = -1;
				if (scrollViewListener != null)
					scrollViewListener.onScrollFinished(ObservableScrollView.this);
			}
		}
	};

	public ObservableScrollView(Context context) {
		super(context);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public ScrollViewListener getScrollViewListener() {
		return scrollViewListener;
	}

	public void mySmoothScrollTo(int x, int y) {
		smoothScrollTo(x, y);
		waitForFinish();
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null)
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
			waitForFinish();
		return handled;
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		waitForFinish();
	}

	private void waitForFinish() {
		// Removing any pending check first means that repeated calls, such as a fling right after
		// a touch release, restart one poll instead of running two.
		removeCallbacks(finishCheck);
		lastScrollY = -1;
		postDelayed(finishCheck, 50);
	}
}
