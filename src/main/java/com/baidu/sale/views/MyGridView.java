/*
 * GridView that remembers the column count it was asked for and reports it until GridView has
 * worked out its own. ViewUtils.setGridViewAddHeight steps through rows by this count.
 */
package com.baidu.sale.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页排行榜网格, shown whole inside the home scroll view: ViewUtils gives it the height of all
 * its rows.
 */
public class MyGridView extends GridView {

	/** Set from the layout's numColumns by GridView's constructor, so it has no initializer. */
	private int requestedColumns;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNumColumns(int numColumns) {
		requestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	/** GridView answers AUTO_FIT until its first layout; the columns asked for stand in till then. */
	@Override
	public int getNumColumns() {
		int columns = super.getNumColumns();
		// Example: numColumns="3" in the layout; before the first layout super gives AUTO_FIT, so
		// this returns 3 and the height is measured per row of three.
		return columns == AUTO_FIT ? requestedColumns : columns;
	}
}
