/*
 * Scroller for a ViewPager that ignores the duration the pager asks for.
 */
package com.baidu.sale.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager滚动器: every page turn takes the same time, however far it goes.
 */
public class FixedSpeedScroller extends Scroller {

	private static final int DURATION = 1000;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is dropped, so turning one page and jumping three pages both take
		// 1000 ms.
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
