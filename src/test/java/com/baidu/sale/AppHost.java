/*
 * Stands in for the device in tests. Loading the class starts SaleServer once; launch and next
 * turn the app's own start intents into Robolectric activities; waitFor and idleFor run the main
 * looper in 20 ms steps so that answers from HttpUtils' background thread get delivered. loaded
 * and texts read the main screen's state for assertions. A test calls launch, then waitFor with
 * loaded, then next after each action that starts a screen.
 */
package com.baidu.sale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SaleServer;

/**
 * The host's part, which Android does on a phone: the server replacement, the app started from
 * its manifest's launcher activity, each activity it starts brought up, and the main looper run
 * while answers arrive.
 */
public final class AppHost {

	static {
		try {
			// Runs once per class load, so every test using AppHost shares the same server.
			SaleServer.start();
		} catch (Exception e) {
			// Static initializers cannot throw checked exceptions. Wrapping makes class loading
			// fail, so any test touching AppHost fails with the cause in the message.
			throw new IllegalStateException("server replacement: " + e, e);
		}
	}

	private AppHost() {
	}

	/** LocalActivityManager needs the SDK sandbox flag off here: Robolectric has no system context. */
	public static void allowActivityGroup(boolean allow) {
		if (allow) {
			FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
			// The flag is set off in a fake implementation that replaces the static FEATURE_FLAGS
			// field the Flags class reads.
			flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		} else {
			// Puts a default implementation back, so a test that allowed activity groups should
			// call this with false afterwards.
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new FeatureFlagsImpl());
		}
	}

	/** Starts the activity that the manifest names as MAIN/LAUNCHER. */
	public static Activity launch() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Exactly one match is required; none or several fail here.
		assertTrue("no launcher activity in the manifest", found.size() == 1);
		// Making the intent explicit gives start a component to read the class name from.
		return start(main.setClassName(main.getPackage(), found.get(0).activityInfo.name));
	}

	/** Brings up the next activity that the app asked to start, or returns null. */
	public static Activity next() throws ClassNotFoundException {
		// getNextStartedActivity removes the intent from the queue, so each started intent is
		// brought up at most once; one without a component is used up and gives null.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : start(intent);
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		// Throws ClassNotFoundException when the named class is not on the test classpath.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// 500 steps of 20 ms give the 10 s limit.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idleFor(20);
		}
		// Checks once more after the last step, so a condition met on the final idle still passes.
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	/** The main screen's tabs are built and its four pages have their lists. */
	public static boolean loaded(ActivityGroup main) {
		// The tab bar is filled into main_linear; while it is empty the screen has not built its
		// tabs.
		if (((LinearLayout) main.findViewById(R.id.main_linear)).getChildCount() == 0) {
			return false;
		}
		// The home panels come in last from their answer: the rank title is set or its panel hidden.
		View home = main.getLocalActivityManager().getActivity("0").getWindow().getDecorView();
		// A rank title with text, or a hidden rank panel, shows the home answer has been handled
		// either way.
		return (((TextView) home.findViewById(R.id.home_tv_rank)).length() > 0
				|| home.findViewById(R.id.rl_rank_panel).getVisibility() == View.GONE)
				&& hasAdapter(main, "1", R.id.focusing_listView) && hasAdapter(main, "2", R.id.gridview)
				&& hasAdapter(main, "3", R.id.information_listView);
	}

	private static boolean hasAdapter(ActivityGroup main, String page, int list) {
		Activity child = main.getLocalActivityManager().getActivity(page);
		// Pages "1" to "3" count as loaded once their list or grid has an adapter.
		return ((AdapterView<?>) child.findViewById(list)).getAdapter() != null;
	}

	/** Runs the main looper while background work goes on, for about this many milliseconds. */
	public static void idleFor(long millis) throws InterruptedException {
		// Rounds up to whole 20 ms steps: 50 gives three steps, about 60 ms; 0 gives none.
		for (long i = 0; i < millis; i += 20) {
			// Real sleep lets the HttpUtils pool thread progress; idle then runs whatever it
			// posted to the main looper.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts a person sees in this view tree, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// getGlobalVisibleRect is false for views clipped out of sight or of zero size, so only
		// text actually on screen counts.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Depth first: a view's own text comes before its children's, in child order.
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
