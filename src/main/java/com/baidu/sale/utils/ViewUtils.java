/*
 * Measures every row of a ListView or GridView's adapter and sets the view's layout height to the
 * total plus an extra margin. Both methods share measureHeight and setHeight. The adapter must
 * already be set and the view must have layout params.
 */
package com.baidu.sale.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes lists and grids to all their rows, so that they show whole inside a ScrollView.
 */
public class ViewUtils {

	/**
	 * @param extra 额外增加的高度(像素)
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		// Each row is inflated fresh with no recycled view and measured unconstrained.
		for (int i = 0; i < adapter.getCount(); i++) {
			height += measureHeight(adapter.getView(i, null, listView));
		}
		// n rows have n - 1 dividers; Math.max keeps an empty list at 0 rather than minus one
		// divider. Example: 3 rows of 40 px with 2 px dividers give 120 + 4 = 124, then extra.
		height += listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		setHeight(listView, height + extra);
	}

	/**
	 * @param extra 额外增加的高度(像素)
	 */
	public static void setGridViewAddHeight(GridView gridView, int extra) {
		ListAdapter adapter = gridView.getAdapter();
		// Guards against AUTO_FIT (-1) or 0 before layout, which would make the loop step
		// backwards or not at all.
		int columns = Math.max(gridView.getNumColumns(), 1);
		int height = 0;
		// Only the first cell of each row is measured, taken as the height of that row; vertical
		// spacing is not added. Example: 7 items in 3 columns measure positions 0, 3 and 6.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			height += measureHeight(adapter.getView(i, null, gridView));
		}
		setHeight(gridView, height + extra);
	}

	public static int measureHeight(View item) {
		// UNSPECIFIED on both axes lets the item take its natural size with no limit from a
		// parent.
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Fails with a null pointer if the view has not been given layout params yet.
		params.height = height;
		view.setLayoutParams(params);
	}
}
