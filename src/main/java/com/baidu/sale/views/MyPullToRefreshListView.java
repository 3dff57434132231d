/*
 * ListView with a RefreshHeader added as its header row. Touches reach the header only while a
 * listener is set; the release that starts a refresh calls onRefresh, and onRefreshComplete hides
 * the header.
 */
package com.baidu.sale.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.baidu.sale.R;

/**
 * 下拉刷新列表: its refresh header is the list's one header row, so item positions start at 1.
 */
public class MyPullToRefreshListView extends ListView {

	private final RefreshHeader header;
	private OnRefreshListener refreshListener;

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new RefreshHeader(context, R.layout.mylistview_head, R.id.head_tipsTextView, R.id.head_progressBar);
		// No data and not selectable, so taps on the header row give no item click.
		addHeaderView(header.view, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		header.complete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header is position 0, so a first visible position of 0 means the list is scrolled to
		// its top.
		if (refreshListener != null && header.onTouch(ev, getFirstVisiblePosition() == 0)) {
			refreshListener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
