/*
 * ViewPager that also reports taps: a gesture whose up event lands within touch slop of its down
 * event on both axes counts as a single touch.
 */
package com.baidu.sale.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 首页广告ViewPager: a touch that lifts where it went down is a single touch, reported to the
 * listener; a swipe turns the page as usual.
 */
public class MyViewPager extends ViewPager {

	private final int touchSlop;
	private float downX;
	private float downY;
	private OnSingleTouchListener onSingleTouchListener;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Scaled touch slop, in pixels for this screen's density.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && onSingleTouchListener != null
				&& Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
			onSingleTouchListener.onSingleTouch();
		}
		// The pager gets every event either way, so a tap is also passed on and a swipe still
		// turns the page.
		return super.onTouchEvent(ev);
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
