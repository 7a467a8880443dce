/*
 * Creates the app's small dialogs: a voice on/off switch, confirm prompts for exit and restart, a
 * loading spinner that cannot be cancelled, and a plain notice. The exit and restart prompts both
 * come from createConfirmDialog, which fills the tip and two buttons of dialog_confirm. Each
 * caller then wires the buttons and shows the dialog. The exit dialog hands every user action to a
 * DialogCallback, while the other dialogs close themselves. quitWorkout is the common way out of
 * an exercise, and FinishDialog uses it too.
 */
package com.weldemex.work.app.auroworkout.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.ui.PlanDetailActivity;
import com.weldemex.work.app.auroworkout.voice.VoiceStateListener;
import com.weldemex.work.app.auroworkout.voice.settings.VoiceSettings;
import com.nxtech.workout.f2.R;

/**
 * Builds and shows the small dialogs of the exercise and profile screens.
 */
public class DialogFactory {

    /**
     * Callbacks of the exercise's exit dialog. The dialog never dismisses itself; each callback
     * decides.
     */
    public interface DialogCallback {
        /**
         * Called from the negative button, labelled continue. The dialog is passed so the callback
         * can dismiss it.
         */
        void onContinue(Dialog dialog);

        /**
         * Receives every key event sent to the dialog, both presses and releases.
         */
        void onKey(DialogInterface dialog, int keyCode, KeyEvent event);

        /**
         * Runs on a cancel such as a touch outside. Back never arrives here, because the key
         * listener consumes it.
         */
        void onCancel(Dialog dialog);

        /**
         * Called from the positive button, labelled quit. No dialog is passed, so closing it is
         * left to code that holds the returned dialog.
         */
        void onQuit();
    }

    /**
     * The switch turns voice prompts on or off and reports the new muted state at once.
     */
    public static Dialog showVoiceDialog(Context context, final VoiceStateListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_voice, null, false);
        Switch voiceSwitch = view.findViewById(R.id.voice_switch);
        // The switch starts from the saved setting. It is set before the listener is attached, so
        // this initial state does not fire onVoiceMuteChanged.
        voiceSwitch.setChecked(VoiceSettings.isVoiceEnabled());
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VoiceSettings.setVoiceEnabled(isChecked);
                // The listener receives the muted state, the inverse of enabled: turning the
                // switch off reports true.
                listener.onVoiceMuteChanged(!isChecked);
            }
        });
        // OK has no listener, so it only closes the dialog. show() returns the AlertDialog already
        // on screen.
        return new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(R.string.dlg_ok, null)
                .show();
    }

    /**
     * Continue and quit go to the callback, as do key presses and a cancel (touch outside). The
     * tip tells whether the user is resting or exercising.
     */
    public static Dialog showExitDialog(Context context, final DialogCallback callback, boolean isResting) {
        // Resting picks the rest tip. Continue goes on the negative button and quit on the
        // positive one.
        final Dialog dialog = createConfirmDialog(context,
                isResting ? R.string.dlg_quit_rest_tip : R.string.dlg_quit_exercise_tip,
                R.string.dlg_continue, R.string.dlg_quit);
        dialog.findViewById(R.id.confirm_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onContinue(dialog);
            }
        });
        dialog.findViewById(R.id.confirm_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onQuit();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Forwards each key event first; the return value below then decides whether the
                // dialog still handles that key itself.
                callback.onKey(d, keyCode, event);
                // Back is handled by the callback, so the dialog does not also cancel itself.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Passes the outer Dialog, which is the same object as d.
                callback.onCancel(dialog);
            }
        });
        // Shown before returning, so callers always receive a visible dialog.
        dialog.show();
        return dialog;
    }

    /**
     * Leaves the exercise for the day list of its course, scrolled to the day.
     */
    public static void quitWorkout(Activity activity, int courseIndex, int dayIndex) {
        Intent intent = new Intent(activity, PlanDetailActivity.class);
        // With CLEAR_TOP, any activities above an existing PlanDetailActivity in the task are
        // closed, so back does not lead into the exercise again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("course_index", courseIndex);
        intent.putExtra("day_index", dayIndex);
        activity.startActivity(intent);
        // Finishing the calling activity keeps it out of the back stack even when no
        // PlanDetailActivity was below it.
        activity.finish();
    }

    /**
     * Confirming closes the dialog and runs the listener with the confirm button.
     */
    public static void showRestartDialog(Context context, final View.OnClickListener listener) {
        final Dialog dialog = createConfirmDialog(context, R.string.dlg_restart_tip,
                R.string.dlg_cancel, R.string.dlg_restart);
        dialog.findViewById(R.id.confirm_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.confirm_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that restarts or
                // leaves the screen does not leave the dialog open. The v passed on is the confirm
                // button.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        dialog.show();
    }

    /**
     * A spinner the caller dismisses; back does not close it.
     */
    public static AlertDialog showLoadingDialog(Context context) {
        // With setCancelable(false), neither back nor a touch outside closes the dialog, so only
        // dismiss or dismissDialog does.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(LayoutInflater.from(context).inflate(R.layout.dialog_loading, null, false))
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Dismisses the dialog if it is showing.
     */
    public static void dismissDialog(Context context, Dialog dialog) {
        // A null or already hidden dialog is ignored, so a second call does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A one-button notice. OK only closes it, and nothing is returned to the caller.
     */
    public static void showReminderExistsDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.dlg_reminder_exists)
                .setPositiveButton(R.string.dlg_ok, null)
                .show();
    }

    /**
     * A titleless dialog of dialog_confirm with its tip and two button labels set; not shown yet.
     */
    private static Dialog createConfirmDialog(Context context, int tipRes, int negativeRes, int positiveRes) {
        Dialog dialog = new Dialog(context);
        // This must come before setContentView, because the platform rejects window feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.confirm_tip)).setText(tipRes);
        ((Button) dialog.findViewById(R.id.confirm_negative)).setText(negativeRes);
        ((Button) dialog.findViewById(R.id.confirm_positive)).setText(positiveRes);
        return dialog;
    }
}
