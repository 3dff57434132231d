/*
 * Adds nothing to MainViewPagerAdapter: the advert pager pages through the given ImageViews
 * exactly as that class does.
 */
package com.baidu.sale.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * 首页广告轮播, one advert image a page.
 */
public class HomeViewPagerAdapter extends MainViewPagerAdapter {

	public HomeViewPagerAdapter(List<ImageView> imageViews) {
		super(imageViews);
	}
}
