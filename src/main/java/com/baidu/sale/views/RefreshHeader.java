/*
 * Drives one header view through four states by setting its top padding: -height hides it above
 * the content and 0 shows it whole. The owning view passes every touch to onTouch together with
 * whether its content is at the top. onTouch returns true once, on the release that starts a
 * refresh; after that, moves are ignored until complete() hides the header.
 */
package com.baidu.sale.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.sale.R;
import com.baidu.sale.utils.ViewUtils;

/**
 * 下拉刷新的头部, shared by the pull-to-refresh views: hidden above the content, pulled into
 * sight by a drag that starts at the top, and refreshing when released past its own height.
 */
class RefreshHeader {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	// 手指移动距离与头部移动距离的比例
	private static final int RATIO = 3;

	final View view;
	private final TextView tips;
	private final View progress;
	private final int height;
	private int state = DONE;
	/**
	 * -1 means no pull is being tracked.
	 */
	private float startY = -1;

	RefreshHeader(Context context, int layout, int tipsId, int progressId) {
		view = LayoutInflater.from(context).inflate(layout, null);
		tips = (TextView) view.findViewById(tipsId);
		progress = view.findViewById(progressId);
		// Measured once before being attached, so it is the header's natural height.
		height = ViewUtils.measureHeight(view);
		// Starts hidden.
		setState(DONE, -height);
	}

	/**
	 * Follows one touch event; atTop tells whether the content is scrolled to its top.
	 *
	 * @return true when this event starts a refresh
	 */
	boolean onTouch(MotionEvent ev, boolean atTop) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press that starts below the top is not tracked.
			startY = atTop ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			// A drag that began mid-content starts tracking at the first move after the content
			// reaches its top.
			if (startY < 0) {
				startY = atTop ? ev.getY() : -1;
				break;
			}
			// The cast applies to the difference, then integer division. Example: height 60 and a
			// 200 px drag give 66, at least 60, so RELEASE_TO_REFRESH with padding 6; a 90 px drag
			// gives 30, so PULL_TO_REFRESH with padding -30.
			int pulled = (int) (ev.getY() - startY) / RATIO;
			if (pulled <= 0) {
				// A finger back above its start hides the header again.
				setState(DONE, -height);
			} else {
				setState(pulled >= height ? RELEASE_TO_REFRESH : PULL_TO_REFRESH, pulled - height);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE_TO_REFRESH) {
				// Padding 0 keeps the whole header in sight while refreshing; a later release
				// changes nothing until complete().
				setState(REFRESHING, 0);
				return true;
			}
			if (state == PULL_TO_REFRESH) {
				setState(DONE, -height);
			}
			break;
		}
		return false;
	}

	void complete() {
		// Resets from any state, so calling it when no refresh is running only hides the header.
		setState(DONE, -height);
	}

	private void setState(int state, int paddingTop) {
		this.state = state;
		view.setPadding(0, paddingTop, 0, 0);
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		// DONE and PULL_TO_REFRESH both show the pull text.
		tips.setText(state == REFRESHING ? R.string.refreshing
				: state == RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
	}
}
