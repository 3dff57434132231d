/*
 * Small working replacement of the afinal image loader, which can't be had here: display shows
 * the loading bitmap, fetches the image over HTTP off the main thread into the disk cache path
 * (kept under the configured size), then shows it, or the failure bitmap when it can't.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static final String PREFIX = "finalbitmap_";
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	// The url each view should show last, so that a late answer for a reused view is dropped.
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	private File diskCachePath;
	private long diskCacheSize = 10 * 1024 * 1024;
	private int maxHeight;
	private int maxWidth;

	private FinalBitmap(Context context) {
		diskCachePath = context.getApplicationContext().getCacheDir();
	}

	/**
	 * Unlike afinal, whose create hands back one shared instance, this stub builds a new
	 * FinalBitmap on every call, so settings made on one are not seen by another.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCachePath = new File(path);
		return this;
	}

	public FinalBitmap configDiskCacheSize(int size) {
		diskCacheSize = size;
		return this;
	}

	/** 0 leaves the height unbounded. */
	public FinalBitmap configBitmapMaxHeight(int height) {
		maxHeight = height;
		return this;
	}

	/** 0 leaves the width unbounded. */
	public FinalBitmap configBitmapMaxWidth(int width) {
		maxWidth = width;
		return this;
	}

	/**
	 * Unlike afinal, which checks its memory cache first and sets a cached bitmap at once, this
	 * stub keeps no memory cache. Every call shows loadingBitmap and reads the image again from
	 * disk or the network.
	 */
	public void display(final ImageView view, String url, Bitmap loadingBitmap, final Bitmap failureBitmap) {
		view.setImageBitmap(loadingBitmap);
		final String key = String.valueOf(url);
		synchronized (pending) {
			pending.put(view, key);
		}
		final File file = new File(diskCachePath, PREFIX + Integer.toHexString(key.hashCode()));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(key, file);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							if (!key.equals(pending.get(view))) {
								return;
							}
							pending.remove(view);
						}
						view.setImageBitmap(bitmap != null ? bitmap : failureBitmap);
					}
				});
			}
		});
	}

	private Bitmap load(String url, File file) {
		try {
			if (!file.exists()) {
				download(url, file);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(file, options);
			options.inSampleSize = 1;
			while ((maxWidth > 0 && options.outWidth / options.inSampleSize > maxWidth)
					|| (maxHeight > 0 && options.outHeight / options.inSampleSize > maxHeight)) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return decode(file, options);
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}

	private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private void download(String url, File file) throws Exception {
		diskCachePath.mkdirs();
		File part = new File(file.getPath() + ".part");
		InputStream in = new URL(url).openStream();
		try {
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		part.renameTo(file);
		trimCache();
	}

	/** Deletes the oldest cached images until the cache fits its size. */
	private synchronized void trimCache() {
		File[] files = diskCachePath.listFiles((dir, name) -> name.startsWith(PREFIX) && !name.endsWith(".part"));
		if (files == null) {
			return;
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		for (int i = 0; i < files.length && total > diskCacheSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}
}
