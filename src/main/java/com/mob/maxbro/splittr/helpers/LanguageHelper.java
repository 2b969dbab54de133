package com.mob.maxbro.splittr.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language chosen in PreferencesHelper; "system" means the device's language.
 */
public class LanguageHelper {

    public static Context wrapContext(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getSelectedLocale(context));
        return context.createConfigurationContext(configuration);
    }

    /**
     * Changes the resources of the given context in place, so an open screen shows a language
     * chosen on another one.
     */
    public static void updateResources(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getSelectedLocale(context));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static Context getShareMessageContext(Context context) {
        return wrapContext(context);
    }

    private static Locale getSelectedLocale(Context context) {
        String language = PreferencesHelper.getSelectedLanguage(context);
        if (language.equals("system")) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return new Locale(language);
    }
}
