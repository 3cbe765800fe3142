package com.velrotro.mideachina.util;

import android.text.TextUtils;

/**
 * Text helpers for titles and coloured messages.
 */
public class MTextUtils {

	/**
	 * Upper-cases the first character, e.g. "about" gives "About". Chinese text, null and "" come
	 * back unchanged.
	 */
	public static String getFirstUpperText(String text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}

	/**
	 * Wraps text in a font tag for Html.fromHtml, e.g. ("#4388bc", "OK") gives
	 * &lt;font color="#4388bc"&gt;OK&lt;/font&gt;.
	 */
	public static String getColorText(String color, String text) {
		return "<font color=\"" + color + "\">" + (text == null ? "" : text) + "</font>";
	}
}
