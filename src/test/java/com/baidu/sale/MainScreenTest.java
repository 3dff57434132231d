/*
 * Checks the main screen and the screens it opens against the local SaleServer. It covers the tab
 * header built from the server's tab list, the startup loading and update dialogs, the settings
 * version check, the about screen and key handling. Several tests edit SaleServer.content() before
 * startMain, so the app's first requests already see the change. Dialogs and toasts are read back
 * through Robolectric's shadows.
 */
package com.baidu.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sale.activities.DeclareActivity;
import com.baidu.sale.activities.MainActivity;
import com.baidu.sale.activities.RankingListActivity;
import com.baidu.sale.activities.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.SaleServer;

public class MainScreenTest extends AppTestBase {

	@Test
	public void tabsFollowSortAndATapSwitchesPageAndHighlight() throws Exception {
		// Swapping the sort values of the first and fourth tab entries must reorder the header, so
		// the order checked below follows sort and not the array order.
		SaleServer.content().getJSONArray("tabs").getJSONObject(0).put("sort", 3);
		SaleServer.content().getJSONArray("tabs").getJSONObject(3).put("sort", 0);
		MainActivity main = startMain();
		// The first dialog shown is the loading dialog, and it must already be closed by the time
		// the tabs are checked.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertTrue(loading instanceof ProgressDialog);
		assertFalse(loading.isShowing());
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.main_linear);
		assertEquals(Arrays.asList("业界资讯", "今日聚焦", "排行榜", "首页"), AppHost.texts(tabs));

		((LinearLayout) tabs.getChildAt(2)).getChildAt(0).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(page(main, 2) instanceof RankingListActivity);
		int current = main.getResources().getColor(R.color.main_head_current);
		int other = main.getResources().getColor(R.color.main_head_other);
		assertEquals(current, tabText(tabs, 2).getCurrentTextColor());
		assertEquals(other, tabText(tabs, 0).getCurrentTextColor());
		// Only the selected tab's marker is checked, and only for having a background.
		assertTrue(((LinearLayout) tabs.getChildAt(2)).getChildAt(1).getBackground() != null);
	}

	/**
	 * Returns child 0 of tab i as its title; a ClassCastException here means the tab layout no
	 * longer matches.
	 */
	private static TextView tabText(LinearLayout tabs, int i) {
		return (TextView) ((LinearLayout) tabs.getChildAt(i)).getChildAt(0);
	}

	@Test
	public void failureShowsServerMessage() throws Exception {
		// An empty tabs array makes indexTab answer failure with its own message, which the app
		// must toast while building no tabs.
		SaleServer.content().put("tabs", new org.json.JSONArray());
		// The app is launched by hand instead of through startMain, and the splash is touched so
		// that the main screen opens at once, as StartTest checks.
		Activity splash = AppHost.launch();
		touch(splash.getWindow().getDecorView(), android.view.MotionEvent.ACTION_DOWN, 1, 1);
		MainActivity main = (MainActivity) AppHost.next();
		AppHost.waitFor("the toast", () -> "暂无栏目".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.main_linear)).getChildCount());
	}

	@Test
	public void newerVersionOpensUpdateDialogWhoseOkOpensDownload() throws Exception {
		startMain();
		// The shipped content offers a newer version, so the update dialog is already up after
		// startup. Its texts join the version number and the notes with line breaks.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("版本有更新\n1.1", "1. 首页改版\n2. 修复已知问题")));
		// OK must lead to a view intent for the version's download address.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0);
		Intent download = nextIntent();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://sale-server.example/app/download/sale-1.1.apk", download.getDataString());
	}

	@Test
	public void settingsChecksVersionAndOpensAbout() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.btn_setting).performClick();
		Activity settings = AppHost.next();
		assertTrue(settings instanceof SettingActivity);
		assertEquals("设置", ((TextView) settings.findViewById(R.id.tv_title1)).getText().toString());

		// With the server's version set to 1.0, the app counts itself as current, so the check
		// shows the newest-version dialog instead of the update one.
		SaleServer.content().getJSONArray("versions").getJSONObject(0).put("versionNum", "1.0");
		settings.findViewById(R.id.tv_version).performClick();
		AppHost.waitFor("the newest-version dialog", () -> AppHost.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("当前已是最新版本！"));

		settings.findViewById(R.id.tv_declare).performClick();
		Activity about = AppHost.next();
		assertTrue(about instanceof DeclareActivity);
		assertEquals("关于", ((TextView) about.findViewById(R.id.tv_title1)).getText().toString());
		// The about screen closes through its own back button, and the settings screen through the
		// Back key.
		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void settingsShowsUpdateDialogForOtherVersion() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.btn_setting).performClick();
		Activity settings = AppHost.next();
		// The startup update dialog is dismissed first, so the wait below can only be met by the
		// dialog this click opens.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		settings.findViewById(R.id.tv_version).performClick();
		AppHost.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0);
		assertEquals("http://sale-server.example/app/download/sale-1.1.apk", nextIntent().getDataString());
	}

	@Test
	public void volumeKeysReachTheSystemOnEveryScreen() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.btn_setting).performClick();
		Activity settings = AppHost.next();
		settings.findViewById(R.id.tv_declare).performClick();
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// AppHost.next() inside the list yields the about screen opened just above, and page(main,
		// i) supplies the four pager pages.
		for (Activity screen : Arrays.asList(page(main, 0), page(main, 1), page(main, 2), page(main, 3), settings, AppHost.next())) {
			// Returning false leaves the key unhandled, so the system can change the volume; the
			// class name in the message tells which screen failed.
			assertFalse(screen.getClass().getSimpleName(), screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		}
	}
}
