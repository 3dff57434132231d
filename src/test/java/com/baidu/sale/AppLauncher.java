/*
 * Runs the app's real launch path under Robolectric with native graphics on a 360x640dp xhdpi
 * screen. The splash activity is started and reported, then the main looper's clock runs on so the
 * splash hands over to the main screen. Once that screen's pages have loaded, it is reported too.
 * For each screen, show prints its visible texts and renders its decor view into a PNG under
 * target/screens.
 */
package com.baidu.sale;

import android.app.Activity;
import android.app.ActivityGroup;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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
		// ActivityGroup use is switched on for this run and switched off again in the finally
		// block, so a failing step never leaves it on.
		AppHost.allowActivityGroup(true);
		try {
			Activity splash = AppHost.launch();
			show(splash);
			// No touch is sent here, so the splash gets five seconds of main-looper time to start
			// the next activity that AppHost.next then returns.
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			final ActivityGroup main = (ActivityGroup) AppHost.next();
			AppHost.waitFor("the main screen's pages", () -> AppHost.loaded(main));
			// The images come after the pages.
			AppHost.idleFor(1000);
			show(main);
		} finally {
			AppHost.allowActivityGroup(false);
		}
	}

	private static void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + name + ": " + AppHost.texts(decor));
		// The bitmap takes the decor view's laid-out size, so the screen must already have been
		// laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The file is named after the activity's simple class name, so a later run overwrites the
		// same screen's earlier picture.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   " + new File(dir, name + ".png"));
	}
}
