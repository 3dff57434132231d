package com.baidu.sale.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页排行榜网格, shown whole inside the home scroll view: ViewUtils gives it the height of all
 * its rows.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
