/*
 * Shows one list row per plan title, each with its background image, its title and the percent of
 * its days done, and opens PlanDetailActivity with the tapped row's position as "course_index".
 * Progress is computed from WorkoutManager's Course objects each time a row is bound, so refresh
 * only has to rebind. The row count comes from the title array, so every title position needs a
 * matching course.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.model.Course;
import com.weldemex.work.app.auroworkout.model.Day;
import com.weldemex.work.app.auroworkout.model.RestDay;
import com.weldemex.work.app.auroworkout.model.TrainingDay;
import com.nxtech.workout.f2.R;

/**
 * The plan tab: one row per plan of R.array.plan_title with the share of its days done. A tap
 * opens the plan's day list.
 */
public class AbsPlanFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Null until onCreateView runs; refresh checks for that, so it may be called before the view
     * exists.
     */
    private PlanAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abs_plan, container, false);
        ListView planList = view.findViewById(R.id.plan_lv);
        adapter = new PlanAdapter();
        planList.setAdapter(adapter);
        planList.setOnItemClickListener(this);
        return view;
    }

    /**
     * Rebinds the rows, so each plan's progress is read again. MainActivity calls it on resume.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), PlanDetailActivity.class);
        // The row position doubles as the course index, as getItem and getItemId both return the
        // position.
        intent.putExtra("course_index", position);
        startActivity(intent);
    }

    /**
     * Done days (finished training days and rest days taken) in percent of all days of the plan.
     */
    private int getProgress(int courseIndex) {
        Course course = WorkoutManager.getInstance(getContext()).getCourse(courseIndex);
        int done = 0;
        for (Day day : course.getDays()) {
            // Rest days count once marked done, training days once their resume index has reached
            // the end of their actions.
            if (day instanceof RestDay ? ((RestDay) day).isCoffeeDone() : ((TrainingDay) day).isFinished()) {
                done++;
            }
        }
        // Integer division truncates: 7 of 30 days done gives 700 / 30 = 23.
        return done * 100 / course.getDays().size();
    }

    private class PlanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Read from resources on every call; the number of rows equals the number of plan
            // titles.
            return getResources().getStringArray(R.array.plan_title).length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is offered; every field is set below, so nothing from
            // another plan remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.abs_plan_item, parent, false);
            }
            // Same background as the plan's day list.
            int resId = getResources().getIdentifier("action_bg_" + (position + 1), "mipmap", getContext().getPackageName());
            ((ImageView) convertView.findViewById(R.id.plan_bg)).setImageResource(resId);
            ((TextView) convertView.findViewById(R.id.plan_title)).setText(getResources().getStringArray(R.array.plan_title)[position]);
            // Recomputed on every bind, which is how refresh shows current progress.
            int progress = getProgress(position);
            ((TextView) convertView.findViewById(R.id.plan_progress_text)).setText(getString(R.string.plan_progress, progress));
            ((ProgressBar) convertView.findViewById(R.id.plan_progress)).setProgress(progress);
            return convertView;
        }
    }
}
