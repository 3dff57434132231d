/*
 * Serves a fixed list of ready-made views to a ViewPager. Each page's key object is the view
 * itself: it is added to the container when the pager asks for the page and removed when the pager
 * drops it.
 */
package com.baidu.sale.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager, one view each.
 */
public class MainViewPagerAdapter extends PagerAdapter {
	private List<? extends View> listViews;

	public MainViewPagerAdapter(List<? extends View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough because instantiateItem returns the view itself as the page's key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		// The view is attached directly, so it must not already have a parent when the pager asks
		// for this position.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
