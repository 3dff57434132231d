/*
 * ScrollView whose single child is a vertical LinearLayout holding the RefreshHeader first and the
 * content after it. A touch while scrolled to the top feeds the header; the release that starts a
 * refresh calls the listener, and onRefreshComplete hides the header.
 */
package com.baidu.sale.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.sale.R;

/**
 * 下拉刷新滚动视图: holds the refresh header above the content given to addChild.
 */
public class MyRefreshableScrollView extends ScrollView {

	private final RefreshHeader header;
	private final LinearLayout inner;
	private OnRefreshListener refreshListener;

	public MyRefreshableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new RefreshHeader(context, R.layout.pull_to_refresh_header, R.id.pull_to_refresh_text,
				R.id.pull_to_refresh_progress);
		inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		inner.addView(header.view);
		// A ScrollView takes only one direct child and this uses it up, so content must come
		// through addChild, not addView or child views in the layout file.
		addView(inner);
	}

	public void addChild(View child) {
		inner.addView(child);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		header.complete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A scroll position of 0 means the header region is at the top of the visible area.
		if (refreshListener != null && header.onTouch(ev, getScrollY() == 0)) {
			refreshListener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
