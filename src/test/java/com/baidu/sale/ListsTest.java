/*
 * Drives the app's list screens against the local SaleServer. Each test opens the main screen and
 * picks a pager page, then pages, refreshes and taps items. Between steps it edits
 * SaleServer.content() to steer what the server answers next, and those edits show in the very
 * next answer. Wherever a server answer must arrive before a check, the test waits through
 * AppHost.waitFor.
 */
package com.baidu.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.sale.activities.DetailActivity;
import com.baidu.sale.activities.InformationActivity;
import com.baidu.sale.activities.MainActivity;
import com.baidu.sale.utils.ConfigManagerUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.SaleServer;

public class ListsTest extends AppTestBase {

	/**
	 * Reads the text of the view with the given id inside one row or cell; a view of that id that
	 * is not a TextView throws ClassCastException.
	 */
	private static String title(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Pulls the list down past its refresh header and lets go. */
	private static void pull(View list) {
		// All four events share x 100 while y runs 5, 40, 600 and 600, so the release happens at
		// the far end of a long downward drag.
		touch(list, MotionEvent.ACTION_DOWN, 100, 5);
		touch(list, MotionEvent.ACTION_MOVE, 100, 40);
		touch(list, MotionEvent.ACTION_MOVE, 100, 600);
		touch(list, MotionEvent.ACTION_UP, 100, 600);
	}

	@Test
	public void focusListPagesRefreshesAndMarksRead() throws Exception {
		MainActivity main = startMain();
		((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1, false);
		Activity focus = page(main, 1);
		final ListView list = (ListView) focus.findViewById(R.id.focusing_listView);
		// The middle term counts content rows: it grows from 5 to 7 once the older page arrives,
		// while the outer 1 and 1 stay the same across paging.
		assertEquals(1 + 5 + 1, list.getCount());
		advance(100);
		// Row 1 is the first content row, and the server sorts each channel by time with the
		// newest first, so it shows the newest item.
		assertEquals("营销新趋势：搜索与内容融合", title(list.getChildAt(1), R.id.tv_focusing_title));

		View footer = focus.findViewById(R.id.list_footview);
		// The footer asks for items older than those shown. The second click finds nothing older,
		// and the server still answers success with an empty list, so the no-more toast comes from
		// the app's own handling of an empty page.
		footer.performClick();
		AppHost.waitFor("the second page", () -> list.getCount() == 1 + 7 + 1);
		footer.performClick();
		AppHost.waitFor("no more", () -> "无更多内容！".equals(ShadowToast.getTextOfLatestToast()));
		// The footer's spinner must be hidden again after the empty answer.
		assertEquals(View.GONE, focus.findViewById(R.id.footer_progress).getVisibility());

		// Drops the first entry of the first channel from the live content.
		SaleServer.content().getJSONArray("channels").getJSONObject(0).getJSONArray("items").remove(0);
		pull(list);
		// A pull asks for the newest page, so the count stays at five but row 1 changes; that
		// holds only because the removed entry was the newest one.
		AppHost.waitFor("the newest page", () -> list.getCount() == 1 + 5 + 1);
		advance(100);
		assertEquals("中小企业如何做好线上推广", title(list.getChildAt(1), R.id.tv_focusing_title));
		// The list must accept input again once the refresh is over.
		assertTrue(list.isEnabled());

		// Position 2 is passed as both position and id; the read flag is checked under content id
		// 1603, the same value the detail intent carries.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(focus.getResources().getColor(R.color.gray),
				((TextView) list.getChildAt(2).findViewById(R.id.tv_focusing_title)).getCurrentTextColor());
		assertTrue(ConfigManagerUtils.readConfig(focus, "1603", false));
		Intent detail = nextIntent();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("16", detail.getStringExtra("tabId"));
		assertEquals("1603", detail.getStringExtra("contentId"));

		// With no items, the newest-page answer is still success with empty data, so the no-newer
		// toast is the app's reaction to an empty refresh.
		SaleServer.content().getJSONArray("channels").getJSONObject(0).put("items", new JSONArray());
		pull(list);
		AppHost.waitFor("no newer", () -> "无最新内容！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rankingGridPagesWithFillersAndFooterAndOpensItems() throws Exception {
		MainActivity main = startMain();
		((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2, false);
		Activity ranking = page(main, 2);
		final GridView grid = (GridView) ranking.findViewById(R.id.gridview);
		// As in the focus list, the first term grows from 5 to 7 with the second page. The other
		// terms, the fillers and footer of the test's name, go from 2 + 1 to 2 + 2.
		assertEquals(5 + 2 + 1, grid.getCount());
		advance(100);
		// Cell 0 already holds content, so unlike the focus list the grid has no leading header
		// row.
		assertEquals("华东大区", title(grid.getChildAt(0), R.id.ranking_title));

		ranking.findViewById(R.id.gridview_bottom_more).performClick();
		AppHost.waitFor("the second page", () -> grid.getCount() == 7 + 2 + 2);

		// Position 3 leads to content 1704 of tab 17, the ranking tab.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent detail = nextIntent();
		assertEquals("17", detail.getStringExtra("tabId"));
		assertEquals("1704", detail.getStringExtra("contentId"));
	}

	@Test
	public void informationListOpenedWithTitleOpensItemsItselfAndBackCloses() throws Exception {
		MainActivity main = startMain();
		// The home page's more-news button opens InformationActivity on top of the main screen;
		// the test reads it back through AppHost.next.
		page(main, 0).findViewById(R.id.home_button_news_more).performClick();
		Activity info = AppHost.next();
		assertTrue(info instanceof InformationActivity);
		final ListView list = (ListView) info.findViewById(R.id.information_listView);
		// This screen loads on its own once opened, so a wait takes the place of an advance. Its
		// count has the same 1 + 5 + 1 shape as the focus list.
		AppHost.waitFor("the first page", () -> list.getCount() == 1 + 5 + 1);
		assertEquals("业界资讯", ((TextView) info.findViewById(R.id.tv_title1)).getText().toString());

		// Here the information activity itself starts the detail screen for row 1, under tab 18.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = nextIntent();
		assertEquals("18", detail.getStringExtra("tabId"));
		assertEquals("1801", detail.getStringExtra("contentId"));
		// Back is sent straight to onKeyDown, and the screen must finish on it.
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(info.isFinishing());
	}

	@Test
	public void unknownChannelShowsServerMessage() throws Exception {
		MainActivity main = startMain();
		// Removing the third channel drops the one with id 18, which the information screen asks
		// for. The server then answers failure with its own message, and the app must show that
		// message unchanged.
		SaleServer.content().getJSONArray("channels").remove(2);
		page(main, 0).findViewById(R.id.home_button_news_more).performClick();
		AppHost.next();
		AppHost.waitFor("the message", () -> "频道不存在: 18".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void connectionFailureToastsAndResetsTheGrid() throws Exception {
		MainActivity main = startMain();
		((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2, false);
		advance(100);
		final GridView grid = (GridView) page(main, 2).findViewById(R.id.gridview);
		// stop() closes the listener, so the pull's request cannot connect at all.
		SaleServer.stop();
		try {
			pull(grid);
			// While the failed request is still pending, the header reads as refreshing.
			assertEquals("正在刷新...", ((TextView) page(main, 2).findViewById(R.id.pull_to_refresh_text)).getText().toString());
			AppHost.waitFor("the failure", () -> "无法连接到服务器或网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// After stop(), start() finds no server and rebuilds it, reloading the content file,
			// so earlier content edits are lost. The finally keeps the server up for later tests
			// even when the wait fails.
			SaleServer.start();
		}
		// Once the failure is handled, the header returns to its idle pull prompt.
		assertEquals("下拉刷新", ((TextView) page(main, 2).findViewById(R.id.pull_to_refresh_text)).getText().toString());
		// The grid still takes taps.
		View cell = grid.getChildAt(0);
		// A raw DOWN and UP five pixels inside the first cell, rather than performItemClick,
		// checks that real touches still reach the grid after the reset. Content 1701 is that
		// cell's item.
		touch(grid, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getTop() + 5);
		touch(grid, MotionEvent.ACTION_UP, cell.getLeft() + 5, cell.getTop() + 5);
		advance(500);
		assertEquals("1701", nextIntent().getStringExtra("contentId"));
	}
}
