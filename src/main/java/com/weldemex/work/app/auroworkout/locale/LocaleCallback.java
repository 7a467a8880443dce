/*
 * Lets LocaleManager tell its current listener about engine start-up, language results and
 * finished utterances.
 */
package com.weldemex.work.app.auroworkout.locale;

/**
 * What LocaleManager reports back to the screen that set it up.
 */
public interface LocaleCallback {

    /**
     * An utterance "<id>&<STAGE>" has been spoken to its end; stage is the part after "&".
     */
    void onStageChanged(String utteranceId, String stage);

    /**
     * language is Locale.toString() of the locale the engine accepted, such as "en_US".
     */
    void onLanguageChanged(String language);

    /**
     * The engine is ready; getLocales() now lists its languages.
     */
    void onLocalesChanged();

    /**
     * The engine could not start, or does not speak the requested language.
     */
    void onLocaleError();
}
