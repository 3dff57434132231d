/*
 * Shared setup for the app tests. Before each test it enables ActivityGroup hosting, puts the
 * instrumentation in touch mode and loads the server replacement's content from
 * stubs/server/content.json. After each test it drains the main looper before switching
 * ActivityGroup off again. startMain drives the splash to the main screen, and the helpers fetch a
 * main page, take the next started intent, run the looper clock on and send touches.
 */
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
import org.robolectric.shadows.ShadowInstrumentation;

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
		// A person's fingers put the screen in touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		SaleServer.load(new File("stubs/server/content.json"));
	}

	/** Answers still on their way would land in the next test: they are let in here. */
	@After
	public void hostDown() throws InterruptedException {
		// Each round sleeps 20 ms and counts idle checks in a row; the loop stops after five quiet
		// rounds in a row or after 100 rounds, about two seconds at most.
		for (int quiet = 0, i = 0; quiet < 5 && i < 100; i++) {
			Thread.sleep(20);
			// Idleness is checked before idle() runs, so a round that finds queued work resets the
			// count to 0 and only a later empty check counts as quiet.
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			shadowOf(Looper.getMainLooper()).idle();
		}
		AppHost.allowActivityGroup(false);
	}

	/** Splash, a touch, then the main screen with its four pages loaded. */
	protected MainActivity startMain() throws Exception {
		Activity splash = AppHost.launch();
		// A single down event at (10,10) on the splash's decor view is what sends it on to the
		// main screen.
		touch(splash.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 10, 10);
		final MainActivity main = (MainActivity) AppHost.next();
		AppHost.waitFor("the main screen's pages", () -> AppHost.loaded(main));
		return main;
	}

	/** The main screen's page i: 0 home, 1 focus, 2 ranking, 3 information. */
	protected static Activity page(MainActivity main, int i) {
		// The main screen's LocalActivityManager holds its pages under their index as a string id,
		// "0" to "3".
		return main.getLocalActivityManager().getActivity(String.valueOf(i));
	}

	protected static Intent nextIntent() {
		// Each call takes one intent off Robolectric's record of started activities, so it returns
		// null once none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Lets the main looper's clock run on, for delayed posts and layout. */
	protected static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static boolean touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and meta state is 0.
		return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
