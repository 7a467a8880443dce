/*
 * Wraps one TextToSpeech engine in a process-wide singleton. init creates the engine once and
 * keeps the latest callback; when the engine has started, it applies the locale chosen so far and
 * reports to the callback. speak and playSilence queue output only while an engine exists and
 * VoiceSettings has voice on. The progress listener turns finished utterances whose id contains
 * "&" into stage reports. release shuts the engine down so that a later init builds a new one.
 */
package com.weldemex.work.app.auroworkout.locale;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.weldemex.work.app.auroworkout.voice.settings.VoiceSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * The one text-to-speech engine of the app. MainActivity sets it up with init and releases it;
 * the exercise screen speaks through it. Nothing is spoken while the voice setting is off. An
 * utterance id "<id>&<STAGE>" is reported to the callback once that utterance has been spoken.
 * The deprecated HashMap forms of speak/playSilence are used because they exist on every API level
 * from minSdk 19 on.
 */
public class LocaleManager {
    private static final long PAUSE_MS = 500L;
    private static LocaleManager instance;

    private TextToSpeech tts;
    private LocaleCallback callback;
    private Locale locale;

    private LocaleManager() {
    }

    public static LocaleManager getInstance() {
        if (instance == null) {
            instance = new LocaleManager();
        }
        return instance;
    }

    public void init(Context context, LocaleCallback localeCallback) {
        // The callback is replaced on every call, even when the engine exists, so reports go to
        // the latest caller; a second init keeps the running engine until release clears tts.
        callback = localeCallback;
        if (tts != null) {
            return;
        }
        // Built on the application context, so the engine does not reference the calling Activity.
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    callback.onLocaleError();
                    return;
                }
                // A setLocale made before the engine was ready only stored the locale; it is
                // applied here, now that setLanguage can work.
                if (locale != null) {
                    setLocale(locale);
                }
                callback.onLocalesChanged();
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Example: id "4&X" gives split 1 and stage "X"; ids without "&" and utterances
                // spoken without an id produce no report.
                int split = utteranceId == null ? -1 : utteranceId.indexOf('&');
                if (split >= 0 && callback != null) {
                    callback.onStageChanged(utteranceId, utteranceId.substring(split + 1));
                }
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    /**
     * The engine's languages, or null before API 21 or without an engine.
     */
    public Set<Locale> getLocales() {
        if (tts == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        return tts.getAvailableLanguages();
    }

    public void release() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    public void setLocale(Locale newLocale) {
        // Stored even when no engine exists, so onInit can apply it later.
        locale = newLocale;
        if (tts == null || newLocale == null) {
            return;
        }
        int result = tts.setLanguage(newLocale);
        // Any other result, including a fallback to a nearby variant, counts as success.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            if (callback != null) {
                callback.onLocaleError();
            }
        } else if (callback != null) {
            callback.onLanguageChanged(newLocale.toString());
        }
    }

    public void speak(String text, String utteranceId) {
        speak(text, utteranceId, TextToSpeech.QUEUE_ADD);
    }

    public void speak(String text) {
        speak(text, null, TextToSpeech.QUEUE_ADD);
    }

    /**
     * queueMode is TextToSpeech.QUEUE_FLUSH (0) or QUEUE_ADD (1).
     */
    public void speak(String text, String utteranceId, int queueMode) {
        // Dropped when there is no engine or voice is off; nothing is kept to play later.
        if (tts == null || !VoiceSettings.isVoiceEnabled()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (utteranceId != null) {
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        }
        tts.speak(text, queueMode, params);
    }

    public void addPause() {
        // Queued after whatever is pending, so it separates two utterances instead of cutting one
        // off.
        playSilence(PAUSE_MS, false);
    }

    /**
     * flush true drops what is queued; false queues the silence after it.
     */
    public void playSilence(long durationMs, boolean flush) {
        if (tts == null || !VoiceSettings.isVoiceEnabled()) {
            return;
        }
        // No params map, so the silence carries no utterance id and causes no stage report.
        tts.playSilence(durationMs, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null);
    }

    public boolean isSpeaking() {
        return tts != null && tts.isSpeaking();
    }

    public void stop() {
        if (tts != null) {
            // Drops the queue and the current utterance but keeps the engine, unlike release.
            tts.stop();
        }
    }
}
