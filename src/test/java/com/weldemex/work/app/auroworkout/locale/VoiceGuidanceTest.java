/*
 * Checks the exercise screen's spoken guidance and its mute switch against Robolectric's
 * text-to-speech and sound-pool shadows. Each test waits for startup, drops any speech engine an
 * earlier test left, and sets up MainActivity. It then opens an ExerciseActivity and waits out its
 * countdown, which runs on a Timer, by sleeping and draining the main looper in turns. Speech is
 * read from the last engine instance created, and stage changes are driven by calling its progress
 * listener directly.
 */
package com.weldemex.work.app.auroworkout.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.model.Action;
import com.weldemex.work.app.auroworkout.ui.ActionActivity;
import com.weldemex.work.app.auroworkout.ui.ExerciseActivity;
import com.weldemex.work.app.auroworkout.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceGuidanceTest {

    @Before
    public void setUp() throws Exception {
        AppThreads.awaitStartup();
        // The engine is a process-wide singleton: drop one an earlier test left behind.
        LocaleManager.getInstance().release();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Opens the first exercise of plan 1 and waits out its 3-2-1-Go (a Timer, 1 s a tick). */
    private ExerciseActivity exerciseAfterCountdown() throws InterruptedException {
        return awaitCountdown(Robolectric.buildActivity(ExerciseActivity.class).setup().get());
    }

    /**
     * Polls up to 80 × 100 ms = 8 s, draining the main looper each round so the Timer's posted
     * ticks update the view, then fails if the countdown is still showing.
     */
    private static ExerciseActivity awaitCountdown(ExerciseActivity a) throws InterruptedException {
        View countdown = a.findViewById(R.id.prepare_countdown_tv);
        for (int i = 0; i < 80 && countdown.getVisibility() != View.GONE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, countdown.getVisibility());
        return a;
    }

    private static ShadowTextToSpeech engine() {
        // The engine the exercise screen created most recently, which is the one after the release
        // in setUp.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void voiceOnSpeaksStartNameAndTipInOrderAndFinishedUtteranceSetsStage() throws Exception {
        ExerciseActivity a = exerciseAfterCountdown();
        Action action = WorkoutManager.getInstance(a).getAction(0, 0, 0);
        // Type "s", in either case, is spoken with the seconds unit; any other type uses the times
        // unit.
        String unit = a.getString("s".equalsIgnoreCase(action.getType()) ? R.string.second : R.string.times);
        List<String> spoken = engine().getSpokenTextList();
        // The first three phrases are the start phrase, then the name, count and unit joined with
        // no spaces, then the tip.
        assertEquals(Arrays.asList(a.getString(R.string.start_sport),
                a.getString(action.getNameResId()) + action.getCount() + unit,
                a.getString(action.getTipsResId())), spoken.subList(0, 3));

        // After the queued callbacks run, the shared stage is STAGE_THREE until the engine reports
        // an utterance as finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActionActivity.Stage.STAGE_THREE, ExerciseActivity.currentStage);
        // The utterance id is the action id followed by "&STAGE_SECOND"; finishing it moves the
        // static stage on.
        engine().getUtteranceProgressListener().onDone(action.getActionId() + "&STAGE_SECOND");
        assertEquals(ActionActivity.Stage.STAGE_SECOND, ExerciseActivity.currentStage);
    }

    @Test
    public void voiceDialogMuteSwitchChangesIconAndSilencesTheExercise() throws Exception {
        // Voice is switched off before the countdown ends, so nothing is ever spoken.
        ExerciseActivity a = Robolectric.buildActivity(ExerciseActivity.class).setup().get();
        ImageView voiceButton = a.findViewById(R.id.voice_btn);
        voiceButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.voice_switch).performClick();
        // The button's icon switches to the muted drawable as soon as the switch is clicked.
        assertEquals(R.drawable.ic_volume_off, shadowOf(voiceButton.getDrawable()).getCreatedFromResId());
        dialog.dismiss();

        awaitCountdown(a);
        assertTrue(engine().getSpokenTextList().isEmpty());
        // The countdown sounds sit in a private field, so reflection reaches the SoundPool inside
        // it.
        SoundPool prepare = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "prepareSounds"), "soundPool");
        assertFalse(shadowOf(prepare).wasResourcePlayed(R.raw.count_down_high));
    }
}
