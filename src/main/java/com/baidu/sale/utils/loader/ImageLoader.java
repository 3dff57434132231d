/*
 * The constructor takes a context and keeps nothing; the class has no other members.
 */
package com.baidu.sale.utils.loader;

import android.content.Context;

/**
 * 图片加载器: the screens create one with their context; the images themselves are shown
 * through FinalBitmap.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
