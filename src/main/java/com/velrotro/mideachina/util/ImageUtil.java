package com.velrotro.mideachina.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Loads drawable resources as bitmaps and keeps them, so screens that redraw often (main screen,
 * dials) decode each picture once. removeResource and cleanCache only drop the cached references:
 * a bitmap still shown by a view stays valid.
 */
public class ImageUtil {

	private static ImageUtil instance;
	private final Context context;
	/** Key: resource id and sample size, e.g. "2130837504_1". */
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private ImageUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUtil(context);
		}
		return instance;
	}

	public Bitmap getBitmap(Context ctx, int resId) {
		return getBitmap(ctx, resId, 1);
	}

	/**
	 * The resource as a bitmap decoded with the given sample size (1 = full size, 2 = half
	 * width and height, ...).
	 */
	public synchronized Bitmap getBitmap(Context ctx, int resId, int sampleSize) {
		String key = resId + "_" + sampleSize;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = decode(ctx != null ? ctx : context, resId, sampleSize);
			if (bitmap != null) {
				cache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/** Drops every cached size of the resource. */
	public synchronized void removeResource(int resId) {
		String prefix = resId + "_";
		for (String key : cache.keySet().toArray(new String[0])) {
			if (key.startsWith(prefix)) {
				cache.remove(key);
			}
		}
	}

	public synchronized void cleanCache() {
		cache.clear();
	}

	/**
	 * Decodes a bitmap resource; a resource that is not a bitmap (a shape or colour drawable) is
	 * drawn into one at its own size, or 1x1 when it has none.
	 */
	private static Bitmap decode(Context ctx, int resId, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize < 1 ? 1 : sampleSize;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			try {
				Drawable drawable = ctx.getResources().getDrawable(resId);
				int width = Math.max(1, drawable.getIntrinsicWidth() / options.inSampleSize);
				int height = Math.max(1, drawable.getIntrinsicHeight() / options.inSampleSize);
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
