package com.velrotro.xbox.util;

import android.app.Activity;

import java.util.HashMap;

/**
 * Holds the app's colour themes by name and applies the chosen one to each screen.
 */
public class XPGThemeUtil {

	private static HashMap<String, Integer> themes = new HashMap<String, Integer>();
	private static String currentTheme;

	/**
	 * @param themeMap theme name to style resource, e.g. "Theme_Blue" to R.style.MACTheme_Blue
	 * @param current  the name in use
	 */
	public static void init(HashMap<String, Integer> themeMap, String current) {
		themes = themeMap != null ? themeMap : new HashMap<String, Integer>();
		currentTheme = current;
	}

	/** Sets the current theme's style on the activity; an unknown name leaves its theme alone. */
	public static void initActivityTheme(Activity activity) {
		Integer style = currentTheme == null ? null : themes.get(currentTheme);
		if (activity != null && style != null) {
			activity.setTheme(style);
		}
	}
}
