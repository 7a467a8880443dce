/*
 * Shows the exercises of one day of a course as a swipeable pager, with the current exercise's
 * name, a "n of total" counter and a button that starts or continues the workout. handleIntent
 * reads the course, day and action indices from the Intent on creation and again in onNewIntent,
 * loads the day from WorkoutManager and rebuilds the pager through setupPager. ActionPagerAdapter
 * builds an exercise card or an ad card per list entry and caches each by position, while the page
 * listener keeps name and counter in step with the selected page. Analytics events are logged on
 * show, start, instruction taps and in finish.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.adconfig.AdLoader;
import com.weldemex.work.app.auroworkout.model.Action;
import com.weldemex.work.app.auroworkout.model.Day;
import com.weldemex.work.app.auroworkout.model.TrainingDay;
import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.display.AnalyticsHelper;
import com.weldemex.work.app.auroworkout.display.DisplayUtil;
import com.weldemex.work.app.auroworkout.view.CustomViewPager;
import com.weldemex.work.app.auroworkout.view.CyclePlayImageView;
import com.weldemex.work.app.auroworkout.view.ActionPageTransformer;
import com.facebook.ads.NativeAdLayout;
import com.nxtech.workout.f2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ActionActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = ActionActivity.class.getSimpleName();
    /**
     * Passed as from_extra when this screen opens DetailActivity.
     */
    public static final String CLASS_NAME = ActionActivity.class.getCanonicalName();

    private ArrayList<Action> actions;
    private TextView actionNameView;
    /**
     * Either a TrainingDay or a rest day; only a TrainingDay supplies the actions list and a
     * progress index.
     */
    private Day dayInfo;

    /**
     * Last page index reported by onPageSelected.
     */
    private int currentPage = 0;
    private ActionPagerAdapter pagerAdapter;
    /**
     * Page views by adapter position, so a page the pager destroys and builds again reuses its
     * view, keeping its running image animation or loaded ad instead of inflating and loading
     * anew.
     */
    private HashMap<Integer, View> viewCache = new HashMap<>();

    /**
     * Indices from the Intent extras, each defaulting to 0: course and day select the day in
     * WorkoutManager, actionIndex picks the starting page.
     */
    private int actionIndex;
    private int dayIndex;
    private int courseIndex;

    /**
     * Simple class name of the caller from from_extra, or null when the extra is missing; only a
     * match with MainActivity changes back navigation.
     */
    private String fromActivity = "";

    /**
     * Becomes true at the first drag of the pager and is reported in finish.
     */
    private boolean actionListChanged = false;

    public enum Stage {
        STAGE_DEFUALT,
        STAGE_FIRST,
        STAGE_SECOND,
        STAGE_THREE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        ActivityConfigurer configurer = ActivityConfigurer.getInstance(this);
        configurer.applyLocale(this, configurer.getLocale(this));

        // All view setup lives in handleIntent so onNewIntent can run the same path for a new day.
        handleIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT) {
            // With a translucent status bar the layout extends under it, which is why the action
            // bar and background margins below add the status bar height.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        courseIndex = intent.getIntExtra("course_index", 0);
        dayIndex = intent.getIntExtra("day_index", 0);

        actionIndex = intent.getIntExtra("action_index", 0);
        fromActivity = intent.getStringExtra("from_extra");

        Bundle params = new Bundle();
        params.putInt("course_id", courseIndex);
        params.putInt("day_id", dayIndex);
        AnalyticsHelper.getInstance(this).logEventWithParams("actionlist_show", params);
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "mAction_index:" + actionIndex + ",mDay_index:" + dayIndex + ",mCourse_index:" + courseIndex);
        }

        LinearLayout actionBar = findViewById(R.id.action_bar);
        // The action bar is pushed down by the status bar height so it starts just below the
        // translucent status bar.
        RelativeLayout.LayoutParams actionBarParams = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
        int contentTopMargin = DisplayUtil.getStatusBarHeight(this);
        actionBarParams.topMargin = contentTopMargin;
        actionBar.setLayoutParams(actionBarParams);

        ImageView back = findViewById(R.id.back_image);
        back.setOnClickListener(this);

        TextView dayView = findViewById(R.id.day);
        WorkoutManager manager = WorkoutManager.getInstance(this);
        dayInfo = manager.getDay(courseIndex, dayIndex);
        // The day label fills the day string resource with the day number as text.
        String dayName = String.format(getResources().getString(R.string.day), ""+dayInfo.getDayNumber());
        dayView.setText(dayName);

        actionNameView = findViewById(R.id.action_name);
        CustomViewPager pager = findViewById(R.id.viewpager);
        TextView counterView = findViewById(R.id.current_total);

        // Only a training day has actions; setupPager copies this list, so it needs it to be set
        // here.
        if (!dayInfo.isRestDay()) {
            actions = ((TrainingDay) dayInfo).getActions();
        }

        setupPager(pager, counterView);

        Button continueButton = findViewById(R.id.start_program);
        continueButton.setOnClickListener(this);
        int executedAction = 0;
        // executedAction stays 0 for a rest day, so the TrainingDay cast in the next condition is
        // reached only for a training day whose progress index is above 0.
        if (dayInfo instanceof TrainingDay) {
            executedAction = ((TrainingDay) dayInfo).getCurrentIndex();
        }
        // A day with progress that isn't finished shows the continue label; a fresh or finished
        // day shows start, and onClick later tells the two apart by this text.
        if (executedAction > 0 && !((TrainingDay) dayInfo).isFinished()) {
            continueButton.setText(R.string.continue_training);
        } else {
            continueButton.setText(R.string.start_training);
        }

        ImageView bgImageView = findViewById(R.id.bg_image);
        // The background is looked up by name with a one-based course number, e.g. course index 0
        // gives action_bg_1 in mipmap.
        int imgId = getResources().getIdentifier("action_bg_" + (courseIndex + 1), "mipmap", getPackageName());
        bgImageView.setImageResource(imgId);

        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        // The negative top margin pulls the image up by 68 dp plus the status bar height so it
        // also fills the area behind both bars; e.g. at density 2.0 with a 48 px status bar, 68 dp
        // is 136 px and the margin is -(136 + 48) = -184.
        int bgTopMargin = -(DisplayUtil.getInstance(this).dpToPx(68) + DisplayUtil.getStatusBarHeight(this));
        bgLp.topMargin = bgTopMargin;
        bgImageView.setLayoutParams(bgLp);
    }


    /**
     * Builds the adapter over a copy of actions, opens it on actionIndex and installs the listener
     * that updates name and counter.
     */
    private void setupPager(final CustomViewPager pager, final TextView counterView) {
        final ArrayList<Action> list = new ArrayList<>();
        list.addAll(actions);
        // Requires at least two entries; get(1) throws IndexOutOfBoundsException on a shorter
        // list.
        Action action = list.get(1);

        // Pages sit 40 px apart, and up to two pages on each side of the current one stay
        // attached, so neighboring cards keep their views while swiping.
        pager.setPageMargin(40);
        pager.setOffscreenPageLimit(2);

        pager.setPageTransformer(true, new ActionPageTransformer());

        // Pages of a day shown before (onNewIntent) are not reused.
        viewCache.clear();
        pagerAdapter = new ActionPagerAdapter(list);
        pager.setAdapter(pagerAdapter);
        // ViewPager clamps an index past the end to the last page, so getCurrentItem below stays
        // in range; actionIndex is clamped the same way to match, e.g. 12 with 10 entries becomes
        // 9.
        pager.setCurrentItem(actionIndex);
        if (actionIndex >= actions.size()) {
            actionIndex = actions.size() - 1;
        }
        Action curAction = actions.get(actionIndex);
        actionNameView.setText(getResources().getString(curAction.getNameResId()));
        int action_size = actions.size();
        // The counter is one-based, e.g. page 0 of a 10-entry list reads "1 of 10".
        String text = (pager.getCurrentItem() + 1) + " of " + action_size;
        counterView.setText(text);

        // onNewIntent sets the pager up again: only this setup's listener follows swipes.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                int actionNumber = position;
                // When the second item is not an action, page 1 is an ad card
                if (!list.get(1).isAction()) {
                    // Pages 0 and 1 get a number one above their position, and from page 2 on the
                    // number equals the position, since the ad card takes no number: page 0 reads
                    // "1 of N" and page 3 reads "3 of N".
                    if (position <= 1) {
                        actionNumber += 1;
                    }
                    int action_size = actions.size();
                    // On the ad card both the name and the counter are hidden.
                    if (position == 1) {
                        counterView.setVisibility(View.GONE);
                        actionNameView.setVisibility(View.GONE);
                    } else{
                        actionNameView.setText(getResources().getString(actions.get(actionNumber - 1).getNameResId()));
                        actionNameView.setVisibility(View.VISIBLE);
                        counterView.setVisibility(View.VISIBLE);
                    }
                    String text = actionNumber + " of " + action_size;
                    counterView.setText(text);
                } else {
                    // Without an ad card at index 1, page p is exercise p + 1, e.g. page 4 reads
                    // "5 of N" with the name from actions.get(4).
                    actionNumber = position + 1;
                    actionNameView.setText(getResources().getString(actions.get(actionNumber - 1).getNameResId()));
                    int action_size = actions.size();
                    counterView.setVisibility(View.VISIBLE);
                    String text = (position + 1) + " of " + action_size;
                    counterView.setText(text);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "onPageScrollStateChanged state:" + state);
                }
                // Only the first drag flips the flag; later drags leave it true.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && !actionListChanged) {
                    actionListChanged = true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_image:
                // Coming from MainActivity, the plan detail screen is started with CLEAR_TOP and
                // the same course and day before this screen closes; a null fromActivity never
                // matches.
                if (MainActivity.class.getSimpleName().equals(fromActivity)) {
                    Intent intent = new Intent(this, PlanDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("course_index", courseIndex);
                    intent.putExtra("day_index", dayIndex);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.start_program:
                Bundle params = new Bundle();
                params.putInt("course_id", courseIndex);
                params.putInt("day_id", dayIndex);
                // Start and continue both log actionlist_show again before their own event.
                AnalyticsHelper.getInstance(this).logEventWithParams("actionlist_show", params);

                Button continueButton = findViewById(R.id.start_program);
                // The label set in handleIntent picks the event: the start_training text means a
                // fresh start, any other label counts as continue.
                boolean titleEquals = continueButton.getText().toString().equals(getResources().getString(R.string.start_training));
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "equals:" + titleEquals);
                }
                if (titleEquals) {
                    AnalyticsHelper.getInstance(this).logEventWithParams("start_training_click", params);
                } else {
                    AnalyticsHelper.getInstance(this).logEventWithParams("continue_training_click", params);
                }
                Intent exeIntent = new Intent(this, ExerciseActivity.class);
                exeIntent.putExtra("course_index", courseIndex);
                exeIntent.putExtra("day_index", dayIndex);
                // ExerciseActivity gets the same course and day plus actionIndex as clamped in
                // setupPager.
                exeIntent.putExtra("action_index", actionIndex);
                startActivity(exeIntent);
                finish();
                break;
        }
    }

    /**
     * Runs after BaseActivity's finish has set its exit animation, and logs whether the pager was
     * ever dragged along with the course and day ids.
     */
    @Override
    public void finish() {
        super.finish();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "finish");
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("actionlist_change", actionListChanged);
        bundle.putInt("course_id", courseIndex);
        bundle.putInt("day_id", dayIndex);
        AnalyticsHelper.getInstance(this).logEventWithParams("actionlist_change", bundle);
    }

    /**
     * Adapter over the copied list; each page object is the page's View itself, taken from
     * viewCache when present.
     */
    class ActionPagerAdapter extends PagerAdapter {
        private ArrayList<Action> actions = new ArrayList<>();

        public ActionPagerAdapter(ArrayList<Action> list) {
            super();
            actions = list;
        }
        @Override
        public int getCount() {
            // A null list gives zero pages.
            return actions != null ? actions.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager while viewCache still holds it; detaching is
            // what lets the same view be added again later, since addView rejects a view that
            // already has a parent.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged; rebuilt
            // pages come back from viewCache.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final Action action = actions.get(position);
            View view;
            // Entries that are actions get an exercise card; any other entry gets an ad card.
            if (action.isAction()) {
                if (viewCache.get(position) != null) {
                    view = viewCache.get(position);
                } else {
                    view = LayoutInflater.from(ActionActivity.this).inflate(R.layout.actions_item_layout, null, false);
                    ActionViewHolder holder = new ActionViewHolder();
                    holder.cyclePlayImage = view.findViewById(R.id.action_image);
                    holder.instructionButton = view.findViewById(R.id.instruction_btn);
                    holder.caloriesText = view.findViewById(R.id.calories);
                    holder.timeText = view.findViewById(R.id.time);
                    view.setTag(holder);

                    // The typeface is created from the asset for each new card and shared by its
                    // calories and time texts.
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DINPro-Regular.otf");
                    holder.caloriesText.setTypeface(tf);
                    holder.timeText.setTypeface(tf);

                    holder.instructionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener captures this position and action, so the instruction
                            // screen opens for the card's own entry.
                            openInstruction(position, action);
                        }
                    });
                    holder.cyclePlayImage.setImageDrawable(null);
                    String caloriesFormat = getResources().getString(R.string.kcal);
                    float calories = action.getCalories();
                    // Locale.ENGLISH keeps a dot as decimal separator, e.g. 12.34 calories becomes
                    // "12.3" inside the kcal string.
                    String text   = String.format(caloriesFormat, "" + String.format(Locale.ENGLISH, "%.1f", calories));
                    holder.caloriesText.setText(text);

                    // Seconds become minutes with one decimal, e.g. 90 s gives 1.5 and the text
                    // "1.5".
                    float timeDuration = WorkoutManager.getInstance(ActionActivity.this).getDurationSeconds(action) * 1.0f / 60;
                    String time =  String.format(Locale.ENGLISH,"%.1f", timeDuration);
                    String timeText = String.format(getResources().getString(R.string.time), time);
                    holder.timeText.setText(timeText);

                    // The image view is reset before it gets the action id, frames and duration,
                    // and is started only after all three are set.
                    holder.cyclePlayImage.reset();
                    holder.cyclePlayImage.setActId(action.getActionId());
                    holder.cyclePlayImage.setImages(ActionActivity.this, action.getImages());
                    holder.cyclePlayImage.setDuringMs(action.getDurationMs());
                    holder.cyclePlayImage.start();
                    viewCache.put(position, view);
                }
            } else {
                if (viewCache.get(position) != null) {
                    view = viewCache.get(position);
                } else {
                    view = LayoutInflater.from(ActionActivity.this).inflate(R.layout.horizontal_list_ad_layout, null, false);
                    final RelativeLayout mainLayout = view.findViewById(R.id.ad_layout);
                    final NativeAdLayout fbAdLayout = view.findViewById(R.id.fb_ad_layout);
                    // The ad is requested once per cached card, with the key from the AD_CARD_1
                    // integer resource.
                    showAd(getResources().getInteger(R.integer.AD_CARD_1), mainLayout, fbAdLayout);
                    viewCache.put(position, view);
                }
            }
            // The page is MATCH_PARENT in width and height.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        /**
         * Stored as the card view's tag; it holds the child views found at inflation.
         */
        class ActionViewHolder {
            CyclePlayImageView cyclePlayImage;
            LinearLayout instructionButton;
            TextView caloriesText;
            TextView timeText;
        }
    }

    /**
     * Inflates a template view and asks AdLoader to fill it; on success the returned view goes
     * into the Facebook container or the plain layout by ad type, while failures and clicks are
     * only logged.
     */
    private void showAd(int appKey, final ViewGroup adLayout, final NativeAdLayout fbAdLayout) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "showAd adkey:"+ appKey);
        }
        View adView = LayoutInflater.from(this).inflate(R.layout.horizontal_list_half_screen, null, false);
        final AdLoader loader = AdLoader.getInstance(this);
        loader.loadAd(this, 12, adView, appKey, new AdLoader.AdCallback() {
            @Override
            public void onAdLoaded(int appKey, View view, int adType) {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "onAdLoadedFinish adkey:" + appKey);
                }
                // The loaded view may still be attached elsewhere; addView throws
                // IllegalStateException for a view with a parent, so it is detached first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                DisplayUtil util = DisplayUtil.getInstance(ActionActivity.this);
                // Both containers get 8 dp side margins, e.g. 16 px left and right at density 2.0.
                int margin = util.dpToPx(8);
                int width = util.getScreenWidth();

                int toolbarHeight = util.dpToPx(50);

                // Ad type 10 goes into the Facebook native ad container
                if (adType == 10) {
                    fbAdLayout.removeAllViews();
                    fbAdLayout.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(margin, 0, margin, 0);
                    fbAdLayout.addView(view, params);
                } else {
                    // Clearing first means the new ad replaces whatever the container held.
                    adLayout.removeAllViews();
                    adLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(margin, 0, margin, 0);
                    adLayout.addView(view, params);
                }
            }

            @Override
            public void onAdFailed(int appKey, int adType) {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "onAdLoadedError adkey:"+ appKey);
                }
            }

            @Override
            public void onAdClicked(int appKey) {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "onAdClicked adkey:"+ appKey);
                }

            }
        });
    }


    /**
     * Logs the tap with the action id, then opens DetailActivity for this course, day and page
     * position, naming this screen through CLASS_NAME.
     */
    private void openInstruction(int position, Action action) {
        Bundle params = new Bundle();
        params.putInt("actionlist_instruction_click", action.getActionId());
        AnalyticsHelper.getInstance(this).logEventWithParams("actionlist_instruction_click", params);
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("course_index", courseIndex);
        intent.putExtra("day_index", dayIndex);
        intent.putExtra("action_index", position);
        intent.putExtra("from_extra", CLASS_NAME);
        startActivity(intent);
        // Called after BaseActivity.startActivity, so this bottom-enter animation replaces the
        // slide set there.
        overridePendingTransition(R.anim.activity_bottom_enter, 0);
    }


    /**
     * Mirrors the back arrow: when the caller was MainActivity the plan detail screen is reopened
     * first, then the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (MainActivity.class.getSimpleName().equals(fromActivity)) {
            Intent intent = new Intent(this, PlanDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("course_index", courseIndex);
            intent.putExtra("day_index", dayIndex);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
