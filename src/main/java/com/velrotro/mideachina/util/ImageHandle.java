package com.velrotro.mideachina.util;

import android.graphics.BitmapFactory;

/**
 * Helpers for loading photos at a reduced size.
 */
public class ImageHandle {

	/**
	 * The largest power-of-two sample size that keeps the decoded image at least reqWidth x
	 * reqHeight. The options must hold the image size (a decode with inJustDecodeBounds).
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
