package com.velrotro.mideachina.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Bitmaps for small, often reused pictures such as the page-indicator dots, decoded once per
 * resource.
 */
public class ImageFactory {

	private static ImageFactory instance;
	private final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	private ImageFactory() {
	}

	public static synchronized ImageFactory getInstance() {
		if (instance == null) {
			instance = new ImageFactory();
		}
		return instance;
	}

	public synchronized Bitmap getBitmap(Context context, int resId) {
		Bitmap bitmap = bitmaps.get(resId);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = ImageUtil.decode(context, resId, 1);
			if (bitmap != null) {
				bitmaps.put(resId, bitmap);
			}
		}
		return bitmap;
	}
}
