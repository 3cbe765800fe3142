package com.velrotro.mideachina.util;

import android.content.Context;

/**
 * Unit conversion for sizes given in dp.
 */
public class PxUtil {

	/** dp to pixels for the context's screen density, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
