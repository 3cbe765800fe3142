package com.velrotro.xbox.util;

import android.content.Context;

/**
 * Unit conversion for sizes given in dp (used by the chart screens).
 */
public class PxUtil {

	/** dp to pixels for the context's screen density, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		return com.velrotro.mideachina.util.PxUtil.dip2px(context, dpValue);
	}
}
