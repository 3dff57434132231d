/*
 * Tests the home page inside the main screen against the server replacement. It covers the advert
 * banner with its dot row, automatic turning and tap-to-open, and the channel panels with read
 * state kept across restarts. It also checks the rank grid's height, hiding a panel whose type is
 * absent, and pull-to-refresh success and failure. The banner timer's shutdown and the back-key
 * exit are covered too. Several tests edit SaleServer.content() before starting, to steer the
 * case.
 */
package com.baidu.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.sale.activities.DetailActivity;
import com.baidu.sale.activities.FocusingActivity;
import com.baidu.sale.activities.HomePageActivity;
import com.baidu.sale.activities.MainActivity;
import com.baidu.sale.utils.ConfigManagerUtils;
import com.baidu.sale.views.FixedSpeedScroller;
import com.baidu.sale.views.MyRefreshableScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import server.SaleServer;

public class HomePageTest extends AppTestBase {

	@Test
	public void bannerShowsAdvertsWithDotsTurnsOnItsOwnAndOpensAdvertOnTap() throws Exception {
		MainActivity main = startMain();
		Activity home = page(main, 0);
		ViewPager banner = (ViewPager) home.findViewById(R.id.home_view_pager);
		AppHost.waitFor("the adverts", () -> banner.getAdapter() != null);
		// The shipped content has three adverts, giving three banner pages and three dots.
		assertEquals(3, banner.getAdapter().getCount());
		// The pager's private scroller is read by reflection to see it was swapped for
		// FixedSpeedScroller.
		assertTrue(ReflectionHelpers.getField(banner, "mScroller") instanceof FixedSpeedScroller);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.home_linear);
		assertEquals(3, dots.getChildCount());
		// The dot of the current page uses bluedisk and every other dot uses disk.
		assertEquals(R.drawable.bluedisk, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		// Nothing touches the banner here, so it is the page's own timer that moves it to item 1.
		AppHost.waitFor("the banner to turn", () -> banner.getCurrentItem() == 1);
		assertEquals(R.drawable.bluedisk, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.disk, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		// A down and an up one pixel apart count as a tap, not a drag, and open the advert now
		// shown.
		touch(banner, MotionEvent.ACTION_DOWN, 50, 50);
		touch(banner, MotionEvent.ACTION_UP, 51, 50);
		Intent detail = nextIntent();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://promo.example/app/pages/detail.html?ad=2", detail.getStringExtra("url"));
	}

	@Test
	public void panelsShowChannelsAndATappedItemIsGrayStoredAndOpened() throws Exception {
		MainActivity main = startMain();
		Activity home = page(main, 0);
		assertEquals("今日聚焦", ((TextView) home.findViewById(R.id.home_tv_focus)).getText().toString());
		assertEquals("业界资讯", ((TextView) home.findViewById(R.id.home_tv_news)).getText().toString());
		assertEquals("排行榜", ((TextView) home.findViewById(R.id.home_tv_rank)).getText().toString());
		ListView focus = (ListView) home.findViewById(R.id.home_list_focus);
		assertEquals(3, focus.getCount());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.home_grid_view_rank)).getChildCount());

		// Row 1 is item 1602 of tab 16 in the shipped content.
		View row = focus.getChildAt(1);
		focus.performItemClick(row, 1, focus.getItemIdAtPosition(1));
		// The tap greys the title, stores 1602 as read through ConfigManagerUtils and starts
		// DetailActivity with the tab and content ids.
		int gray = home.getResources().getColor(R.color.gray);
		assertEquals(gray, ((TextView) row.findViewById(R.id.home_list_item_focus_title)).getCurrentTextColor());
		assertTrue(ConfigManagerUtils.readConfig(home, "1602", false));
		Intent detail = nextIntent();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("16", detail.getStringExtra("tabId"));
		assertEquals("1602", detail.getStringExtra("contentId"));

		// Started again, the app still shows the item as read.
		main.finish();
		// A fresh start reads the stored flag: row 1 is gray again, while row 0, never tapped, is
		// not.
		ListView again = (ListView) page(startMain(), 0).findViewById(R.id.home_list_focus);
		TextView title = (TextView) again.getChildAt(1).findViewById(R.id.home_list_item_focus_title);
		assertEquals(gray, title.getCurrentTextColor());
		assertFalse(gray == ((TextView) again.getChildAt(0).findViewById(R.id.home_list_item_focus_title)).getCurrentTextColor());
	}

	@Test
	public void rankGridTakesTheHeightOfItsRowsBeforeItsFirstLayout() throws Exception {
		// On a phone the content answer can come before the page's first layout.
		SaleServer.content().put("homeSize", 4);
		// Only create runs, so the content answer arrives before any layout.
		Activity home = Robolectric.buildActivity(HomePageActivity.class).create().get();
		GridView rank = (GridView) home.findViewById(R.id.home_grid_view_rank);
		AppHost.waitFor("the rank panel", () -> rank.getAdapter() != null);
		View cell = rank.getAdapter().getView(0, null, rank);
		// The cell is measured unspecified to get its natural height. With homeSize 4 the grid
		// shows two rows, so it must be two cell heights plus 20.
		cell.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(2 * cell.getMeasuredHeight() + 20, rank.getLayoutParams().height);
	}

	@Test
	public void aMissingTypeHidesItsPanelAndMoreOpensTheFullList() throws Exception {
		// Channel 1 is given type 9, which no panel shows, so the rank panel is hidden while the
		// focus panel stays.
		SaleServer.content().getJSONArray("channels").getJSONObject(1).put("type", "9");
		MainActivity main = startMain();
		Activity home = page(main, 0);
		assertEquals(View.GONE, home.findViewById(R.id.rl_rank_panel).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_focus_panel).getVisibility());

		// More opens FocusingActivity with its header and the focus title, and its back button
		// finishes it.
		home.findViewById(R.id.home_button_focus_more).performClick();
		Activity focus = AppHost.next();
		assertTrue(focus instanceof FocusingActivity);
		assertEquals(View.VISIBLE, focus.findViewById(R.id.header).getVisibility());
		assertEquals("今日聚焦", ((TextView) focus.findViewById(R.id.tv_title1)).getText().toString());
		focus.findViewById(R.id.btn_back).performClick();
		assertTrue(focus.isFinishing());
	}

	@Test
	public void pullingPastTheHeaderReloadsAndHidesTheHeaderAgain() throws Exception {
		MainActivity main = startMain();
		Activity home = page(main, 0);
		MyRefreshableScrollView scroll = (MyRefreshableScrollView) home.findViewById(R.id.home_main);
		View header = ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
		TextView tips = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		// The refresh header is hidden by a negative top padding; after a reload it must return to
		// this value.
		int hidden = header.getPaddingTop();
		assertTrue(hidden < 0);

		// The scroll view takes the gesture over from the banner once it moves.
		touch(scroll, MotionEvent.ACTION_DOWN, 100, 10);
		// The first move, 10 to 40, is where the scroll view takes the gesture, and 41 is the
		// point the pull is measured from.
		touch(scroll, MotionEvent.ACTION_MOVE, 100, 40);
		touch(scroll, MotionEvent.ACTION_MOVE, 100, 41);
		// Pulling by the header's hidden height keeps the pull text, and four times that shows the
		// release text; with hidden -60 the moves reach 101 and then 281.
		touch(scroll, MotionEvent.ACTION_MOVE, 100, 41 - hidden);
		assertEquals("下拉刷新", tips.getText().toString());
		touch(scroll, MotionEvent.ACTION_MOVE, 100, 41 - 4 * hidden);
		assertEquals("松开刷新", tips.getText().toString());
		// The title is changed on the server before release, so the new text shows the reload
		// fetched fresh content.
		SaleServer.content().getJSONArray("channels").getJSONObject(0).put("title", "聚焦新版");
		touch(scroll, MotionEvent.ACTION_UP, 100, 41 - 4 * hidden);
		assertEquals("正在刷新...", tips.getText().toString());

		// The wait ends when the header is hidden again, and the dot row still has three dots, so
		// reloading adds no extra dots.
		AppHost.waitFor("the reload", () -> header.getPaddingTop() == hidden);
		assertEquals("聚焦新版", ((TextView) home.findViewById(R.id.home_tv_focus)).getText().toString());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.home_linear)).getChildCount());
	}

	@Test
	public void aFailedReloadLeavesThePageEnabled() throws Exception {
		MainActivity main = startMain();
		MyRefreshableScrollView scroll = (MyRefreshableScrollView) page(main, 0).findViewById(R.id.home_main);
		int hidden = ((ViewGroup) scroll.getChildAt(0)).getChildAt(0).getPaddingTop();
		// The server is restarted in finally, so later tests find it running even if the wait
		// times out.
		SaleServer.stop();
		try {
			touch(scroll, MotionEvent.ACTION_DOWN, 100, 10);
			touch(scroll, MotionEvent.ACTION_MOVE, 100, 40);
			touch(scroll, MotionEvent.ACTION_MOVE, 100, 41);
			touch(scroll, MotionEvent.ACTION_MOVE, 100, 41 - 4 * hidden);
			touch(scroll, MotionEvent.ACTION_UP, 100, 41 - 4 * hidden);
			AppHost.waitFor("the failure", () -> "无法连接到服务器或网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			SaleServer.start();
		}
		// After the failed reload the scroll view is still enabled, so the page can be pulled
		// again.
		assertTrue(scroll.isEnabled());
	}

	@Test
	public void closingThePageStopsTheBannerTimer() throws Exception {
		// The timer field is read by reflection once the page has created it.
		ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
		AppHost.waitFor("the banner", () -> ReflectionHelpers.getField(home.get(), "scheduledExecutor") != null);
		home.destroy();
		// Destroying the activity shuts the banner's executor down.
		assertTrue(((ExecutorService) ReflectionHelpers.getField(home.get(), "scheduledExecutor")).isShutdown());
	}

	@Test
	public void failureShowsServerMessageAndBackTwiceExits() throws Exception {
		// An empty advert list makes the page show its no-advert toast and hide its loading view.
		SaleServer.content().put("adverts", new org.json.JSONArray());
		MainActivity main = startMain();
		Activity home = page(main, 0);
		AppHost.waitFor("the toast", () -> "暂无广告".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, home.findViewById(R.id.home_loading).getVisibility());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit toast, and the second, with no clock advance
		// between them, finishes the page.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次返回键退出程序!", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}
}
