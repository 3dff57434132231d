/*
 * Checks the splash screen: it reports the device to the server and opens the main screen after
 * five seconds, or at once on a touch.
 */
package com.baidu.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.baidu.sale.activities.MainActivity;
import com.baidu.sale.activities.SplashActivity;

import org.junit.Test;


import server.SaleServer;

public class StartTest extends AppTestBase {

	@Test
	public void splashSendsDeviceInfoAndOpensMainAfterFiveSeconds() throws Exception {
		// The list is only ever appended to, so the size taken before launch is the index of this
		// launch's record.
		int before = SaleServer.terminals().size();
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof SplashActivity);
		AppHost.waitFor("device info", () -> SaleServer.terminals().size() > before);
		// The server stores macAddress and terminalType joined by one space.
		assertEquals("02:00:00:00:00:00 Android", SaleServer.terminals().get(before));

		// At 4900 ms no activity has followed yet; the next 100 ms reach the five-second mark.
		advance(4900);
		assertEquals(null, AppHost.next());
		advance(100);
		assertTrue(splash.isFinishing());
		assertTrue(AppHost.next() instanceof MainActivity);
	}

	@Test
	public void touchOpensMainAtOnce() throws Exception {
		Activity splash = AppHost.launch();
		touch(splash.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 10, 10);
		assertTrue(splash.isFinishing());
		assertTrue(AppHost.next() instanceof MainActivity);
	}
}
