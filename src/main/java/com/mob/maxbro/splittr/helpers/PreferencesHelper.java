/*
 * Keeps small user settings: the selected page and language in the private "splittr.prefs" file,
 * and the last total in the app's default shared preferences, so the two groups live in separate
 * stores. Each getter falls back to a default when nothing was saved: the divide-meal-expenses
 * page, "system" for language and 0.0 for the total. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.mob.maxbro.splittr.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

    public static final String PAGE_SPLIT_CHECK = "PAGE_SPLIT_CHECK";
    public static final String PAGE_DIVIDE_MEAL_EXPENSES = "PAGE_DIVIDE_MEAL_EXPENSES";

    private static final String SHARED_PREFS_NAME = "splittr.prefs";

    private static final String SELECTED_LANGUAGE = "language";
    private static final String SELECTED_PAGE_PREF = "pref.selected_page";
    private static final String PREF_LAST_TOTAL = "pref.last_total";

    private static final String DEFAULT_LANGUAGE = "system";

    public static void setSelectedPage(Context context, String page) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(SELECTED_PAGE_PREF, page);
        editor.apply();
    }

    public static String getSelectedPage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SELECTED_PAGE_PREF, PAGE_DIVIDE_MEAL_EXPENSES);
    }

    public static void saveLastTotal(Context context, double lastTotal) {
        SharedPreferences.Editor shared = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The total is stored as text, e.g. 12.5 becomes "12.5", and getLastTotal parses it back
        // with Double.parseDouble.
        shared.putString(PREF_LAST_TOTAL, String.valueOf(lastTotal));
        shared.apply();
    }

    public static double getLastTotal(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return Double.parseDouble(shared.getString(PREF_LAST_TOTAL, "0.0"));
    }

    public static String getSelectedLanguage(Context context) {
        SharedPreferences shared = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getString(SELECTED_LANGUAGE, DEFAULT_LANGUAGE);
    }

    /**
     * Reads and writes the same file and key as getSelectedLanguage, so a saved value replaces the
     * "system" default.
     */
    public static void setSelectedLanguage(Context context, String language) {
        SharedPreferences shared = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(SELECTED_LANGUAGE, language);
        editor.apply();
    }

}
