package com.baidu.sale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.sale.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import server.SaleServer;

/**
 * The app started from its launcher activity against the server replacement with its shipped
 * content.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void hostUp() throws Exception {
		AppHost.allowActivityGroup(true);
		SaleServer.load(new File("stubs/server/content.json"));
	}

	@After
	public void hostDown() {
		AppHost.allowActivityGroup(false);
	}

	/** Splash, a touch, then the main screen with its four pages loaded. */
	protected MainActivity startMain() throws Exception {
		Activity splash = AppHost.launch();
		touch(splash.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 10, 10);
		final MainActivity main = (MainActivity) AppHost.next();
		AppHost.waitFor("the main screen's pages", () -> AppHost.loaded(main));
		return main;
	}

	/** The main screen's page i: 0 home, 1 focus, 2 ranking, 3 information. */
	protected static Activity page(MainActivity main, int i) {
		return main.getLocalActivityManager().getActivity(String.valueOf(i));
	}

	protected static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Lets the main looper's clock run on, for delayed posts and layout. */
	protected static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static boolean touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
