/*
 * Turns the language saved as JSON in preferences into a Locale. That locale is then applied in
 * one of two ways: applyLocale changes a context's own resources in place, and wrapContext derives
 * a new context that uses it. getLocale is the usual first step, and its result feeds either of
 * the other two methods.
 */
package com.weldemex.work.app.auroworkout.data;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Applies the saved language (PreferenceHelper.getLanguage) to a context's resources.
 */
public class ActivityConfigurer {
    /**
     * Created lazily by getInstance and kept for the rest of the process. It holds no state of its
     * own.
     */
    private static ActivityConfigurer instance;

    public static ActivityConfigurer getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityConfigurer();
        }
        return instance;
    }

    /**
     * The saved locale, or the device's when none is saved.
     */
    public Locale getLocale(Context context) {
        String saved = PreferenceHelper.getInstance(context).getLanguage();
        if (TextUtils.isEmpty(saved)) {
            return Locale.getDefault();
        }
        try {
            // For example, {"language":"de","country":"AT"} gives the locale de_AT. Missing keys
            // are read through optString, so JSON without a country gives a language-only locale.
            JSONObject json = new JSONObject(saved);
            return new Locale(json.optString("language"), json.optString("country"));
        } catch (JSONException e) {
            // Text that is not a JSON object falls back to the device locale instead of throwing.
            return Locale.getDefault();
        }
    }

    /**
     * Mutates the Configuration held by these Resources, so every user of the same Resources sees
     * the new locale from then on.
     */
    public void applyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public Context wrapContext(Context context, Locale locale) {
        // Copies the configuration first, so the given context's own resources keep their locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
