package com.jaldenia.batterysaver;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Start-up work for the main screen: applies the language saved on the language screen
 * (CommonPrefs/Language) the way LocaleActivity.setAppLocale does; nothing when none is saved.
 */
public class StartupHelper {
    public static void init(FirstActivity activity) {
        // A missing key reads as empty, which leaves the system language in place.
        String language = activity.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", "");
        if (!language.equalsIgnoreCase("")) {
            Locale locale = new Locale(language);
            // Also sets the process-wide default, so later String.format and Locale-based calls
            // follow it.
            Locale.setDefault(locale);
            Resources resources = activity.getBaseContext().getResources();
            Configuration conf = new Configuration();
            conf.locale = locale;
            // Only text loaded after this call picks up the new language.
            resources.updateConfiguration(conf, resources.getDisplayMetrics());
        }
    }
}
