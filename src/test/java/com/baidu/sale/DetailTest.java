/*
 * Tests the detail screen, which fetches an item's page address by tab and content id, or takes a
 * "url" extra directly, and loads it into its WebView. A loading dialog stays up until the page
 * finishes. The tests also cover the page's JavaScript interface named android, which opens a
 * picture screen. They check that an unknown item shows the server's message and that a lost
 * connection closes the dialog with a message.
 */
package com.baidu.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.sale.activities.DetailActivity;
import com.baidu.sale.activities.DetailPictureActivity;
import com.baidu.sale.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.List;

import server.SaleServer;

public class DetailTest extends AppTestBase {

	private static Activity detail(String tabId, String contentId) {
		// setup() drives the activity built with these extras through create, start and resume
		// before it is returned.
		return Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("tabId", tabId).putExtra("contentId", contentId))
				.setup().get();
	}

	private static ShadowWebView web(Activity detail) {
		return shadowOf((WebView) detail.findViewById(R.id.webview));
	}

	@Test
	public void tappedItemOpensDetailLoadingItsDecodedPageAndPictureOpens() throws Exception {
		MainActivity main = startMain();
		ListView news = (ListView) page(main, 0).findViewById(R.id.home_list_news);
		news.performItemClick(news.getChildAt(0), 0, 0);
		final Activity detail = AppHost.next();
		assertTrue(detail instanceof DetailActivity);
		// The loading dialog is already showing while the page address is still being fetched.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		AppHost.waitFor("the page", () -> web(detail).getLastLoadedUrl() != null);
		// The expected address is item 1801's path from the shipped content, decoded, with the
		// page host put in front because the path is relative.
		assertEquals("http://promo.example/app/pages/detail.html?id=1801", web(detail).getLastLoadedUrl());
		assertTrue(((WebView) detail.findViewById(R.id.webview)).getSettings().getJavaScriptEnabled());
		WebView view = (WebView) detail.findViewById(R.id.webview);
		// Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand to
		// see the dialog close.
		web(detail).getWebViewClient().onPageFinished(view, web(detail).getLastLoadedUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Object page = web(detail).getJavascriptInterface("android");
		// showPicture is reached by reflection on the object registered under the name android,
		// just as the page's script would call it.
		Method showPicture = page.getClass().getDeclaredMethod("showPicture", String.class);
		showPicture.setAccessible(true);
		// An empty picture address starts no activity.
		showPicture.invoke(page, "");
		assertNull(nextIntent());
		showPicture.invoke(page, "http://promo.example/app/images/ad1.png");
		final Activity picture = AppHost.next();
		assertTrue(picture instanceof DetailPictureActivity);
		final ImageView image = (ImageView) picture.findViewById(R.id.image);
		// The picture is downloaded in the background; the wait ends once the image holds a bitmap
		// 320 pixels wide.
		AppHost.waitFor("the picture", () -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320);
		picture.findViewById(R.id.btn_back).performClick();
		assertTrue(picture.isFinishing());
	}

	@Test
	public void absolutePathLoadsAsItIsAndAnAdvertUrlDirectly() throws Exception {
		// Item 1807 of tab 18 has an absolute path in the shipped content, so no host is put in
		// front of it.
		final Activity absolute = detail("18", "1807");
		AppHost.waitFor("the page", () -> web(absolute).getLastLoadedUrl() != null);
		assertEquals("http://sales-portal.example/app/pages/detail.html?id=1807", web(absolute).getLastLoadedUrl());

		Activity advert = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("url", "http://promo.example/app/pages/detail.html?ad=3")).setup().get();
		// An advert url needs no wait: it is loaded during setup, without a server call.
		assertEquals("http://promo.example/app/pages/detail.html?ad=3", web(advert).getLastLoadedUrl());
	}

	@Test
	public void unknownItemShowsServerMessage() throws Exception {
		Activity detail = detail("16", "9999");
		// The toast carries the server's message for the missing tab/content pair, and no page is
		// ever loaded.
		AppHost.waitFor("the message", () -> "内容不存在: 16/9999".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(web(detail).getLastLoadedUrl());
	}

	@Test
	public void anHttpsOrUndecodableAddressLoadsAsItIs() throws Exception {
		// An https address and one ending in a lone % that cannot be URL-decoded are both loaded
		// unchanged.
		for (String url : List.of("https://promo.example/app/pages/detail.html?ad=3",
				"http://promo.example/app/pages/detail.html?off=50%")) {
			Activity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("url", url)).setup().get();
			assertEquals(url, web(detail).getLastLoadedUrl());
		}
	}

	@Test
	public void lostConnectionClosesTheLoadingDialogWithAMessage() throws Exception {
		// The server is restarted in finally, so later tests find it running even if the wait
		// times out.
		SaleServer.stop();
		try {
			detail("16", "1601");
			AppHost.waitFor("the message", () -> "无法连接到服务器或网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			SaleServer.start();
		}
		// The dialog must be closed by the failure path itself, since onPageFinished never ran.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
