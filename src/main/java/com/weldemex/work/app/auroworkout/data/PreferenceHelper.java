/*
 * Wraps the private "global_config" SharedPreferences in one process-wide instance. It offers
 * typed getters and setters, plus named accessors for the rated flag and the language. init always
 * replaces the instance, while getInstance creates one only on demand. Reads come from the
 * in-memory map. Puts use apply(), which updates memory at once and writes to disk in the
 * background.
 */
package com.weldemex.work.app.auroworkout.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings in the "global_config" preferences, the file WorkoutManager reads too. Every put is
 * saved at once.
 */
public class PreferenceHelper {
    private static final String KEY_RATED = "is_rated";
    private static final String KEY_LANGUAGE = "language";
    private static PreferenceHelper instance;
    /**
     * Shared by every accessor, so keys passed in by callers share one namespace with is_rated and
     * language.
     */
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Always builds a new instance, replacing any instance getInstance created earlier.
        instance = new PreferenceHelper(context);
    }

    /**
     * Works before init: the first caller's context opens the file.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        // Reading a key stored under a different type throws ClassCastException instead of
        // returning defValue.
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // A get made right after this sees the new value, even before the disk write has finished.
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public boolean isRated() {
        return prefs.getBoolean(KEY_RATED, false);
    }

    public void setRated(boolean rated) {
        putBoolean(KEY_RATED, rated);
    }

    /**
     * The saved {"language","country"} JSON, or "" when none is saved.
     */
    public String getLanguage() {
        return prefs.getString(KEY_LANGUAGE, "");
    }

    public void saveLanguage(String json) {
        // The JSON is not validated here. If it does not parse, ActivityConfigurer.getLocale falls
        // back to the device locale.
        putString(KEY_LANGUAGE, json);
    }
}
