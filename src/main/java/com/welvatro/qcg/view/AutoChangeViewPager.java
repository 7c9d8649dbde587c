/*
 * Turns the pager one page every INTERVAL milliseconds while it is attached to a window. The next
 * runnable advances the page and posts itself again, so the loop runs until its callback is
 * removed. Attaching starts the loop unless stopNext has been called, and detaching or stopNext
 * removes the pending callback.
 */
package com.welvatro.qcg.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that turns to its next page every few seconds, from the last back to the first,
 * until stopNext.
 */
public class AutoChangeViewPager extends ViewPager {
	private static final long INTERVAL = 4000;
	private boolean stopped;
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// The modulo wraps the last page back to the first: with 3 pages, page 2 becomes
				// (2 + 1) % 3 = 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
			}
			// It posts again even with no adapter or a single page, so turning begins once pages
			// arrive.
			postDelayed(this, INTERVAL);
		}
	};

	public AutoChangeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// stopped is never cleared, so after stopNext a later attach does not restart the loop.
		if (!stopped) {
			postDelayed(next, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	public void stopNext() {
		stopped = true;
		removeCallbacks(next);
	}
}
