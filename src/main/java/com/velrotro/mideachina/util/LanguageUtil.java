package com.velrotro.mideachina.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the language the app's resources are read in.
 */
public class LanguageUtil {

	/** Applies the locale to the context's resources; a null locale leaves them as they are. */
	public static void ChangeLanguage(Context context, Locale locale) {
		if (context == null || locale == null) {
			return;
		}
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
