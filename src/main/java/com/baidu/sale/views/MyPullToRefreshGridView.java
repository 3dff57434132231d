/*
 * GridView whose RefreshHeader is built but never added to the grid: the screen must place
 * getView() above it. Each touch is passed to the header with whether the grid is at its top. The
 * listener's onRefresh runs once when a pull is released past the header's height, and the screen
 * calls onRefreshComplete to hide the header again.
 */
package com.baidu.sale.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.baidu.sale.R;

/**
 * 下拉刷新网格: a grid has no header rows, so getView() hands the refresh header to the screen,
 * which places it above the grid.
 */
public class MyPullToRefreshGridView extends GridView {

	private final RefreshHeader header;
	private OnRefreshListener refreshListener;

	public MyPullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new RefreshHeader(context, R.layout.pull_to_refresh_header, R.id.pull_to_refresh_text,
				R.id.pull_to_refresh_progress);
	}

	public View getView() {
		return header.view;
	}

	/**
	 * While no listener is set the header sees no touches, so pulling shows nothing.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		header.complete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// At the top means item 0 is first and its top edge has not scrolled above the grid; an
		// empty grid counts as at the top.
		boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
		if (refreshListener != null && header.onTouch(ev, atTop)) {
			refreshListener.onRefresh();
		}
		// The grid still gets every event, so ordinary scrolling goes on during a pull.
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
