/*
 * Builds one text row for each day of every plan and shows them in a plain ListView. Plan index i
 * takes its title from the plan_title array and its days from WorkoutManager.getCourse(i), so the
 * array's length decides how many courses are read. A rest day shows the text resource that
 * WorkoutManager maps its rest id to. A training day lists the names of its actions whose
 * isAction() is true.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.model.Action;
import com.weldemex.work.app.auroworkout.model.Day;
import com.weldemex.work.app.auroworkout.model.RestDay;
import com.weldemex.work.app.auroworkout.model.TrainingDay;
import com.nxtech.workout.f2.R;

import java.util.ArrayList;

/**
 * Test screen: every day of every plan, with its actions' names or its rest text.
 */
public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WorkoutManager workoutManager = WorkoutManager.getInstance(this);
        String[] plans = getResources().getStringArray(R.array.plan_title);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < plans.length; i++) {
            for (Day day : workoutManager.getCourse(i).getDays()) {
                StringBuilder row = new StringBuilder(plans[i]).append(" - ")
                        .append(String.format(getString(R.string.day), day.getDayNumber() + "")).append(": ");
                if (day instanceof RestDay) {
                    row.append(getString(workoutManager.getRestDayRes(((RestDay) day).getRestId())));
                } else {
                    // Any Day that is not a RestDay is cast to TrainingDay. Entries where
                    // isAction() is false add nothing, and every name is followed by ", ",
                    // including the last.
                    for (Action action : ((TrainingDay) day).getActions()) {
                        if (action.isAction()) {
                            row.append(getString(action.getNameResId())).append(", ");
                        }
                    }
                }
                rows.add(row.toString());
            }
        }
        ListView listView = new ListView(this);
        // simple_list_item_1 shows each row string in a single TextView.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(listView);
    }
}
