/*
 * Feeds a list of Day items as rows of two view types: training days become a day card showing
 * either its exercise half or its rest half, and every other row becomes an ad card. Day cards
 * keep a ViewHolder in the view's tag and are rebound on each getView call through bindRestItem or
 * bindExerciseItem. Ad cards are filled once, when first inflated, by loadAd. Its AdLoader
 * callback later inserts the ad view into one of two containers and reveals the divider.
 */
package com.weldemex.work.app.auroworkout.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.model.Day;
import com.weldemex.work.app.auroworkout.model.TrainingDay;
import com.weldemex.work.app.auroworkout.model.RestDay;
import com.weldemex.work.app.auroworkout.adconfig.AdLoader;
import com.weldemex.work.app.auroworkout.display.AnalyticsHelper;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.view.CustomCircleProgressBar;
import com.facebook.ads.NativeAdLayout;
import com.nxtech.workout.f2.R;

import java.util.ArrayList;
import java.util.Locale;

public class CourseListAdapter extends BaseAdapter{
    private static final String TAG = "CourseListAdapter";
    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1), since the
     * framework keeps one recycle pool per type.
     */
    private static int VIEW_TYPE_COUNT = 2;
    private ArrayList<Day> items = new ArrayList<>();
    private Context context;

    /**
     * The list is held by reference, not copied, so edits to it appear after notifyDataSetChanged;
     * a null list makes getCount report 0.
     */
    public CourseListAdapter(Context context, ArrayList<Day> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "mCourseDaily.size:" + count);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null; an out-of-range position still throws from
        // ArrayList.get.
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for training days and 1 for every other day; a recycled view passed to getView
        // always comes from the same type's pool.
        Day day = items.get(position);
        if (day.isTrainingDay()) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "itemViewType:" + type);
        }
        ViewHolder holder;
        switch (type) {
            case 0://day item
                // Inflation and view lookups happen only when no recycled view is given; a
                // recycled view already carries its ViewHolder in its tag.
                if (view == null) {
                    view = LayoutInflater.from(context).
                            inflate(R.layout.course_list_item_layout, null, false);
                    holder = new ViewHolder();

                    holder.exerciseLayout = view.findViewById(R.id.exercise_layout);
                    holder.restLayout = view.findViewById(R.id.rest_layout);
                    holder.exerciseDay = view.findViewById(R.id.exercise_day);
                    holder.restDay = view.findViewById(R.id.rest_day);
                    holder.timeText = view.findViewById(R.id.time);
                    holder.caloriesText = view.findViewById(R.id.calories);
                    holder.experiencesText = view.findViewById(R.id.experiences);
                    holder.progressBar = view.findViewById(R.id.progress_bar);
                    holder.doneImage = view.findViewById(R.id.done_image);
                    holder.timerImage = view.findViewById(R.id.timer);
                    holder.kcalImage = view.findViewById(R.id.kcal);
                    holder.exerciseImage = view.findViewById(R.id.exercise);
                    holder.coffeeImage = view.findViewById(R.id.coffee_cup);
                    holder.restProgressBar = view.findViewById(R.id.rest_progress);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                // The title goes into both the rest half and the exercise half, because which half
                // is visible is decided just below.
                Day day = items.get(position);
                String title = String.format(context.getResources().getString(R.string.day1), day.getDayNumber() + "");
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/DINEngschriftStd.otf");
                holder.restDay.setTypeface(tf);
                holder.exerciseDay.setTypeface(tf);
                holder.restDay.setText(title);
                holder.exerciseDay.setText(title);

                // Within type 0 the day is split again by isRestDay(), and each cast matches the
                // branch taken.
                if (day.isRestDay()) {
                    RestDay rest = (RestDay) day;
                    bindRestItem(holder, rest);
                } else {
                    TrainingDay training = (TrainingDay) day;
                    bindExerciseItem(holder, training);
                }
                break;
            case 1://ad card
                // The ad is requested only when the card is first inflated; a recycled ad card is
                // returned as is, keeping whatever ad it already shows. The divider stays hidden
                // until an ad arrives.
                if (view == null) {
                    view = LayoutInflater.from(context).
                            inflate(R.layout.vertical_list_ad_layout, null, false);
                    ViewGroup adLayout = view.findViewById(R.id.ad_layout);
                    NativeAdLayout fbAdLayout = view.findViewById(R.id.fb_ad_layout);
                    View divider = view.findViewById(R.id.divider_line);
                    divider.setVisibility(View.GONE);
                    loadAd(context.getResources().getInteger(R.integer.AD_CARD_1), adLayout, fbAdLayout, divider);
                    view.setOnClickListener(null);
                }
                break;
            default:
                break;
        }
        return view;

    }

    /**
     * Inflates vertical_list_half_screen and hands it to AdLoader with the key and the fixed
     * argument 12; the result arrives later through the callback, not as a return value.
     */
    private void loadAd(int adKey, ViewGroup adRootView, NativeAdLayout fbAdLayout, View divider) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "showAd adkey:" + adKey);
        }
        View layout = LayoutInflater.from(context).
                inflate(R.layout.vertical_list_half_screen, null, false);
        AdLoader.getInstance(context).loadAd(context, 12, layout, adKey, new AdLoader.AdCallback() {
            @Override
            public void onAdLoaded(int whichKey, View ad, int adType) {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "onAdLoadedFinish adkey:" + whichKey);
                }
                // A View can have only one parent, and addView throws IllegalStateException if the
                // view already has one, so the ad is detached first.
                if(ad.getParent() != null) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }

                // ad type 10 is shown inside the NativeAdLayout
                if (adType == 10) {
                    AnalyticsHelper.getInstance(context).logEvent("ad_daylist_show");
                    fbAdLayout.removeAllViews();
                    fbAdLayout.setVisibility(View.VISIBLE);
                    fbAdLayout.addView(ad,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    AnalyticsHelper.getInstance(context).logEvent("ad_daylist_show");
                    adRootView.removeAllViews();
                    adRootView.setVisibility(View.VISIBLE);
                    adRootView.addView(ad,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Revealed for either container but only on success; onAdFailed changes no view,
                // so a failed card keeps its divider hidden.
                divider.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(int whichKey, int adType) {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "onAdLoadedError adkey:" + whichKey);
                }
            }

            @Override
            public void onAdClicked(int whichKey) {
                AnalyticsHelper.getInstance(context).logEvent("ad_daylist_click");
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "onAdClicked adkey:" + whichKey);
                }

            }
        });
    }

    /**
     * Both branches set the icon, progress and title colour, because the holder may still show
     * values from a previously bound day.
     */
    private void bindRestItem(ViewHolder holder, RestDay rest) {
        holder.exerciseLayout.setVisibility(View.GONE);
        holder.restLayout.setVisibility(View.VISIBLE);

        if (rest.isCoffeeDone()) {
            holder.coffeeImage.setImageResource(R.drawable.ic_coffee_green);
            holder.restProgressBar.setOutsideColor(context.getResources().getColor(R.color.color_FF24CA8D));
            holder.restProgressBar.setRest(true);
            holder.restProgressBar.setProgress(100);
            holder.restDay.setTextColor(context.getResources().getColor(R.color.color_4D000000));
        } else {
            holder.coffeeImage.setImageResource(R.drawable.ic_coffee_gray);
            holder.restProgressBar.setProgress(0);
            holder.restProgressBar.setOutsideColor(context.getResources().getColor(R.color.color_transparent));
            holder.restDay.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
    }

    private void bindExerciseItem(ViewHolder holder, TrainingDay training) {
        holder.exerciseLayout.setVisibility(View.VISIBLE);
        holder.restLayout.setVisibility(View.GONE);
        // The exercise count is the length of getExercises(), passed as a string into the
        // exercises format resource.
        String exercises = String.format(context.getResources().getString(R.string.exercises),
                training.getExercises().length() + "");

        holder.experiencesText.setText(exercises);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Regular.otf");
        holder.timeText.setTypeface(tf);
        holder.caloriesText.setTypeface(tf);
        holder.experiencesText.setTypeface(tf);

        int durations = training.getDuration();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "durations:" + durations);
        }

        float calories = training.getCalories();
        // Locale.ENGLISH keeps a decimal point whatever the device locale; for example 12.34
        // becomes "12.3".
        String kcal = String.format(context.getResources().getString(R.string.kcal), String.format(Locale.ENGLISH, "%.1f", calories));
        holder.caloriesText.setText(kcal);

        // The duration is divided by 60 and shown with one decimal: 450 gives "7.5".
        String durationTitle = String.format(Locale.ENGLISH, "%.1f", durations / 60f);
        String minutes = String.format(context.getResources().getString(R.string.time), durationTitle);
        holder.timeText.setText(minutes);

        // Finished days get a full green ring and the check icon; unfinished days get an orange
        // ring filled to the share of actions done.
        if (training.isFinished()) {
            holder.progressBar.setOutsideColor(context.getResources().getColor(R.color.color_FF24CA8D));
            holder.progressBar.setProgress(100);
            holder.progressBar.setRest(false);
            holder.progressBar.setProgressTextColor(context.getResources().getColor(R.color.color_FF24CA8D));
            holder.doneImage.setImageResource(R.drawable.ic_check_circle_green_24dp);
            holder.timerImage.setImageResource(R.drawable.ic_timer);
            holder.kcalImage.setImageResource(R.drawable.ic_kcal);
            holder.exerciseImage.setImageResource(R.drawable.ic_fitness);


            holder.exerciseDay.setTextColor(context.getResources().getColor(R.color.color_4D000000));

        } else {
            // Float division avoids truncating before scaling, then the cast truncates: 3 of 8
            // actions gives 37.5, shown as 37. With getActionCount() of 0, an index of 0 gives
            // NaN, which casts to 0, and a positive index gives Infinity, which casts to
            // Integer.MAX_VALUE.
            int progress = (int) (training.getCurrentIndex() * 1.0f / training.getActionCount() * 100);

            holder.progressBar.setProgress(progress);
            holder.progressBar.setOutsideColor(context.getResources().getColor(R.color.color_FFFFA008));

            holder.doneImage.setImageResource(R.drawable.ic_skip_green);
            holder.doneImage.setRotationY(context.getResources().getInteger(R.integer.rotation));
            holder.exerciseDay.setTextColor(context.getResources().getColor(R.color.colorBlack));

            // At zero progress the grey ring text and coloured icons mark a day not yet started;
            // once progress is above zero the icons switch to the plain set.
            if (progress == 0) {
                holder.progressBar.setProgressTextColor(context.getResources().getColor(R.color.color_4D000000));
                holder.timerImage.setImageResource(R.drawable.ic_orange_timer);
                holder.kcalImage.setImageResource(R.drawable.ic_pink_kcal);
                holder.exerciseImage.setImageResource(R.drawable.ic_green_fitness);

            } else {
                holder.progressBar.setProgressTextColor(context.getResources().getColor(R.color.color_FFFFA008));
                holder.timerImage.setImageResource(R.drawable.ic_timer);
                holder.kcalImage.setImageResource(R.drawable.ic_kcal);
                holder.exerciseImage.setImageResource(R.drawable.ic_fitness);
            }
        }
    }

    /**
     * Caches each child view of the day card so findViewById runs once per inflated row; it holds
     * views for both halves because every bind toggles between them.
     */
    class ViewHolder {
        RelativeLayout exerciseLayout, restLayout;
        TextView exerciseDay, restDay, timeText, caloriesText, experiencesText;
        ImageView doneImage, timerImage, kcalImage, exerciseImage, coffeeImage;
        CustomCircleProgressBar progressBar, restProgressBar;
    }
}
