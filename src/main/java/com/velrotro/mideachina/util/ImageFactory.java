package com.velrotro.mideachina.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmaps for small, often reused pictures such as the page-indicator dots, decoded once per
 * resource (kept in ImageUtil's cache).
 */
public class ImageFactory {

	private static ImageFactory instance;

	private ImageFactory() {
	}

	public static synchronized ImageFactory getInstance() {
		if (instance == null) {
			instance = new ImageFactory();
		}
		return instance;
	}

	public Bitmap getBitmap(Context context, int resId) {
		return ImageUtil.getInstance(context).getBitmap(context, resId);
	}
}
