package com.baidu.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.sale.activities.MainActivity;
import com.baidu.sale.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import server.SaleServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppHost.allowActivityGroup(true);
	}

	@After
	public void tearDown() {
		AppHost.allowActivityGroup(false);
	}

	@Test
	public void splashSendsDeviceInfoAndOpensMainAfterFiveSeconds() throws Exception {
		int before = SaleServer.terminals().size();
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof SplashActivity);
		AppHost.waitFor("device info", () -> SaleServer.terminals().size() > before);
		assertEquals("02:00:00:00:00:00 Android", SaleServer.terminals().get(before));

		ShadowLooper.idleMainLooper(4900, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(null, AppHost.next());
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		assertTrue(AppHost.next() instanceof MainActivity);
	}

	@Test
	public void touchOpensMainAtOnce() throws Exception {
		Activity splash = AppHost.launch();
		long now = SystemClock.uptimeMillis();
		splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(splash.isFinishing());
		assertTrue(AppHost.next() instanceof MainActivity);
	}
}
