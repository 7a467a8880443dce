/*
 * Builds the whole end-of-day dialog in its constructor, so callers only create and show it. The
 * title is the finished day's number, and OK both dismisses the dialog and leaves through
 * DialogFactory.quitWorkout.
 */
package com.weldemex.work.app.auroworkout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.data.DialogFactory;
import com.weldemex.work.app.auroworkout.model.Day;
import com.nxtech.workout.f2.R;

/**
 * Tells that the day is done. Its button is the only way out: it closes the exercise and returns
 * to the day list of the course.
 */
public class FinishDialog extends Dialog {

    public FinishDialog(final Context context, Day day, final int courseIndex, final int dayIndex) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_finish);
        setCancelable(false);
        TextView title = findViewById(R.id.finish_title);
        // The day number becomes a string and is the only argument of the R.string.day format. For
        // example, day 3 is passed as "3".
        title.setText(String.format(context.getString(R.string.day), day.getDayNumber() + ""));
        findViewById(R.id.finish_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The context must be an Activity because it is cast for quitWorkout. Any other
                // kind of context throws ClassCastException when OK is tapped.
                DialogFactory.quitWorkout((Activity) context, courseIndex, dayIndex);
            }
        });
    }
}
