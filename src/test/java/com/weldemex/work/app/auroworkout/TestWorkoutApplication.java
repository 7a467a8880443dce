/*
 * Resets the app's static state before handing over to WorkoutApplication.onCreate. Each class
 * listed in SINGLETONS is scanned by reflection. Its non-final static collections and maps are
 * emptied in place, and its other non-final static references are set to null. AdConfig's id lists
 * are emptied directly. Only after that does the real startup run, so every test starts from the
 * same empty state.
 */
package com.weldemex.work.app.auroworkout;

import com.weldemex.work.app.auroworkout.adconfig.AdConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * The app's real WorkoutApplication, started as in a fresh process: Robolectric keeps the app's
 * static fields from one test to the next, so the singletons and static lists are emptied first.
 * Set as the tests' application in robolectric.properties.
 */
public class TestWorkoutApplication extends WorkoutApplication {
    /**
     * Names are relative to WorkoutApplication's package, so "data.WorkoutManager" resolves to
     * that package plus ".data.WorkoutManager".
     */
    private static final String[] SINGLETONS = {
            "data.WorkoutManager", "data.ImageLoader", "data.PreferenceHelper", "data.ActivityConfigurer",
            "display.DisplayUtil", "display.RateDialog", "display.ReminderManager",
            "display.AnalyticsHelper", "locale.LocaleManager", "adconfig.NativeAdCache",
            "adconfig.AdSwitcher", "adconfig.AdLoader"};

    @Override
    public void onCreate() {
        try {
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName(WorkoutApplication.class.getPackage().getName() + "." + name);
                for (Field field : type.getDeclaredFields()) {
                    // Final fields cannot be reassigned, so they are skipped; primitives fall
                    // through untouched in the branches below.
                    if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(null);
                    // Collections and maps are emptied rather than nulled, so any code that holds
                    // the same object sees the empty contents.
                    if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else if (!field.getType().isPrimitive()) {
                        // Nulling the instance reference makes the next getInstance call build a
                        // new object instead of returning the previous test's.
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing class or field name makes application start fail outright instead of
            // leaving stale state behind.
            throw new IllegalStateException(e);
        }
        // Cleared one by one because AdConfig is not in the SINGLETONS list; these lists are
        // emptied in place.
        for (Collection<?> list : new Collection<?>[] {AdConfig.facebookIds, AdConfig.admobIds,
                AdConfig.spareIds, AdConfig.mopubIds, AdConfig.daIds, AdConfig.adIndexes}) {
            list.clear();
        }
        // Called last so the real startup repopulates the state that was just emptied.
        super.onCreate();
    }
}
