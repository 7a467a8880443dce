/*
 * Static read and write of one boolean preference, reached through the application instance so
 * callers need no Context.
 */
package com.weldemex.work.app.auroworkout.voice.settings;

import com.weldemex.work.app.auroworkout.WorkoutApplication;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;

/**
 * The saved voice on/off switch, on by default.
 */
public class VoiceSettings {
    private static final String KEY = "voice_enabled";

    public static boolean isVoiceEnabled() {
        // true is the default while the key has never been written, so voice is on at first run.
        return PreferenceHelper.getInstance(WorkoutApplication.getInstance()).getBoolean(KEY, true);
    }

    public static void setVoiceEnabled(boolean enabled) {
        PreferenceHelper.getInstance(WorkoutApplication.getInstance()).putBoolean(KEY, enabled);
    }
}
