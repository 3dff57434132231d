package com.baidu.sale;

import android.app.Activity;
import android.app.ActivityGroup;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone would, in Robolectric: README's start command runs it. For each
 * screen it prints the visible texts and writes target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		AppHost.allowActivityGroup(true);
		try {
			Activity splash = AppHost.launch();
			show(splash);
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			final ActivityGroup main = (ActivityGroup) AppHost.next();
			AppHost.waitFor("the main screen's pages", () -> loaded(main));
			// The images come after the pages.
			AppHost.idleFor(1000);
			show(main);
		} finally {
			AppHost.allowActivityGroup(false);
		}
	}

	private static boolean loaded(ActivityGroup main) {
		if (((LinearLayout) main.findViewById(R.id.main_linear)).getChildCount() == 0) {
			return false;
		}
		View home = main.getLocalActivityManager().getActivity("0").getWindow().getDecorView();
		return home.findViewById(R.id.home_main).getVisibility() == View.VISIBLE
				&& adapter(main, "1", R.id.focusing_listView) && adapter(main, "2", R.id.gridview)
				&& adapter(main, "3", R.id.information_listView);
	}

	private static boolean adapter(ActivityGroup main, String page, int list) {
		Activity child = main.getLocalActivityManager().getActivity(page);
		return ((AdapterView<?>) child.findViewById(list)).getAdapter() != null;
	}

	private static void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + name + ": " + AppHost.texts(decor));
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   " + new File(dir, name + ".png"));
	}
}
