/*
 * Shows the profile tab: lifetime workout totals, gender and weight, the saved workout reminders,
 * a native ad slot, and rows that open other screens or dialogs. Reminders are parsed from a JSON
 * string in preferences into the reminders list that backs ReminderAdapter. Every add, edit,
 * toggle or delete goes through persistReminders, which sorts the list and writes it back, while
 * ReminderManager sets or cancels an alarm keyed by the reminder's minutes of day. The weight
 * dialog stores weight and gender in preferences and redraws the weight row. Restarting progress
 * clears the action-log table, resets training on a worker thread and refreshes the totals a
 * second later.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldemex.work.app.auroworkout.model.Reminder;
import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.data.DialogFactory;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.adconfig.AdLoader;
import com.weldemex.work.app.auroworkout.threading.ThreadManager;
import com.weldemex.work.app.auroworkout.greedao.ActionEntity;
import com.weldemex.work.app.auroworkout.greedao.DaoMaster;
import com.weldemex.work.app.auroworkout.greedao.DaoSession;
import com.weldemex.work.app.auroworkout.greedao.MySQLiteOpenHelper;
import com.weldemex.work.app.auroworkout.display.RateDialog;
import com.weldemex.work.app.auroworkout.display.ReminderManager;
import com.weldemex.work.app.auroworkout.display.AnalyticsHelper;
import com.weldemex.work.app.auroworkout.display.DisplayUtil;
import com.weldemex.work.app.auroworkout.view.LoopView;
import com.facebook.ads.NativeAdLayout;
import com.nxtech.workout.f2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "ProfileFragment";

    /**
     * Set in onCreateView before initViews runs; every findViewById in this class goes through it,
     * so the view helpers must not be called before that.
     */
    private View rootView;
    /**
     * Stays null until updateReminderList finds at least one reminder. A new adapter is built on
     * each such call, so the list view always shows a fresh one.
     */
    private ReminderAdapter reminderAdapter;
    /**
     * Working copy of the saved reminders. Its order supplies the adapter positions.
     */
    private ArrayList<Reminder> reminders = new ArrayList<>();

    /**
     * Opened only by the restart-progress confirmation and closed in onDestroy; it stays null if
     * the user never restarts progress.
     */
    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * A new helper is created on every restart confirmation, but only the first one's writable
     * database is kept.
     */
    private MySQLiteOpenHelper dbHelper;
    /**
     * Counts restart confirmations. Only the step from 0 to 1 opens the database, so later
     * confirmations reuse the connection already held in database.
     */
    private AtomicInteger openCount = new AtomicInteger();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view tree, fills every section through initViews, then updateAddButton sets the
     * add icon's visibility. updateAddButton calls updateReminderList, so the reminder list is set
     * up twice during creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_profile, container, false);
        this.rootView = fragmentView;
        initViews();
        updateAddButton();
        return fragmentView;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Labels are set first so the static texts are in place before the stats and reminder
        // sections fill in their values.
        setLabelTexts();
        LinearLayout shareLayout = rootView.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);
        LinearLayout aboutLayout = rootView.findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(this);
        RelativeLayout weightLayout = rootView.findViewById(R.id.weight_layout);
        weightLayout.setOnClickListener(this);
        LinearLayout rateLayout = rootView.findViewById(R.id.rate_layout);
        rateLayout.setOnClickListener(this);
        LinearLayout restartProgressLayout = rootView.findViewById(R.id.restart_progress_layout);
        restartProgressLayout.setOnClickListener(this);
        LinearLayout languageLayout = rootView.findViewById(R.id.language_layout);
        languageLayout.setOnClickListener(this);
        LinearLayout testLayout = rootView.findViewById(R.id.test_layout);
        testLayout.setOnClickListener(this);
        LinearLayout testActionLayout = rootView.findViewById(R.id.test_action_layout);
        testActionLayout.setOnClickListener(this);
        TextView trainingMinutes = rootView.findViewById(R.id.training_minutes);
        // The static minutes label gets one font here, and updateStats gives the numeric values
        // another font.
        Typeface digitalFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Regular.otf");
        trainingMinutes.setTypeface(digitalFont);
        //初始化闹钟数据
        String rmdCfg = PreferenceHelper.getInstance(getContext()).getString("reminder_config", "");
        // Replaces the field's empty initial list with the stored reminders. The key read here is
        // the same key persistReminders writes, and an empty stored value is passed to the parser
        // unchanged.
        reminders = ReminderManager.getInstance().parseReminders(rmdCfg);
        if (DebugConfig.DEBUG){
            Log.d(TAG, "mRemindTimes.size:"+reminders.size());
        }

        CheckBox notificationCb = rootView.findViewById(R.id.notification_check);
        // The switch defaults to on when the preference has never been written.
        notificationCb.setChecked(PreferenceHelper.getInstance(getContext()).getBoolean("system_alert_status", true));
        notificationCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed is true only while the user is touching the box, so the setChecked
                // call above, or any other programmatic change, never schedules or cancels the
                // default reminder.
                if (compoundButton.isPressed()){
                    if (isChecked){
                        //显示默认提醒
                        ReminderManager.getInstance().scheduleDefaultReminder(getContext());
                        PreferenceHelper.getInstance(getContext()).putBoolean("system_alert_status", true);
                    }else{
                        //关闭默认提醒
                        ReminderManager.getInstance().cancelDefaultReminder(getContext());
                        PreferenceHelper.getInstance(getContext()).putBoolean("system_alert_status", false);
                    }
                }
            }
        });

        // Order here: totals, then the ad request, then the reminder list, then the weight and
        // gender row. Each step only writes to its own views.
        updateStats();

        showAd();

        updateReminderList();

        updateWeightView();

    }

    /**
     * Every label is read again from resources so onResume can relabel the screen after the locale
     * is reapplied. Note that training_minutes, which initViews styles, gets the label string
     * here, while the number goes to training_minutes_data.
     */
    private void setLabelTexts() {
        ((TextView)rootView.findViewById(R.id.training_minutes)).setText(getResources().getString(R.string.training_minutes));
        ((TextView)rootView.findViewById(R.id.set_tv)).setText(getResources().getString(R.string.set));
        ((TextView)rootView.findViewById(R.id.training_days_tv)).setText(getResources().getString(R.string.training_days));
        ((TextView)rootView.findViewById(R.id.training_calories)).setText(getResources().getString(R.string.kcals));
        ((TextView)rootView.findViewById(R.id.reminder_tv)).setText(getResources().getString(R.string.reminder));
        ((TextView)rootView.findViewById(R.id.notification)).setText(getResources().getString(R.string.notification));
        ((TextView)rootView.findViewById(R.id.weight_tv)).setText(getResources().getString(R.string.weight));
        ((TextView)rootView.findViewById(R.id.like_it)).setText(getResources().getString(R.string.like_it));
        ((TextView)rootView.findViewById(R.id.voice)).setText(getResources().getString(R.string.voice));
        ((TextView)rootView.findViewById(R.id.share)).setText(getResources().getString(R.string.share));
        ((TextView)rootView.findViewById(R.id.restart_progress)).setText(getResources().getString(R.string.restart_progress));
        ((TextView)rootView.findViewById(R.id.language)).setText(getResources().getString(R.string.language));
        ((TextView)rootView.findViewById(R.id.about)).setText(getResources().getString(R.string.about));
    }

    /**
     * Reads four lifetime totals from WorkoutManager and writes them as text. It is called on
     * creation and again after a progress restart, but not from onResume.
     */
    private void updateStats() {
        WorkoutManager workoutManager = WorkoutManager.getInstance(getContext());
        TextView trainingMinutes = rootView.findViewById(R.id.training_minutes_data);
        Typeface digitalFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINEngschriftStd.otf");
        trainingMinutes.setTypeface(digitalFont);
        TextView setTv = rootView.findViewById(R.id.set);
        TextView trainingDaysTv = rootView.findViewById(R.id.training_days);
        TextView calTv = rootView.findViewById(R.id.calories);
        setTv.setTypeface(digitalFont);
        trainingDaysTv.setTypeface(digitalFont);
        calTv.setTypeface(digitalFont);

        // Integer totals are turned into plain decimal strings by concatenating with an empty
        // string.
        setTv.setText(workoutManager.getTotalActions()+"");
        trainingDaysTv.setText(workoutManager.getTotalDays()+"");
        float calories = workoutManager.getTotalCalories();
        String calTxt = "";
        // Values above 1 are cut to whole numbers, for example 12.8 shows as "12". Values of 1 or
        // less keep one decimal, so 0.37 shows as "0.4". The check below then forces an exact 0 to
        // display as "0" instead of "0.0".
        if (calories > 1){
            calTxt = (int)calories+"";
        }else{
            calTxt = String.format(Locale.ENGLISH, "%.1f", calories);
        }
        calTv.setText(calories == 0?"0":calTxt);
        long totalSecs = workoutManager.getTotalDurationSec();
        String mins = "";
        // Under a minute the value keeps one decimal: 45 seconds gives 45/60 = 0.75, shown as
        // "0.8". From 60 seconds up, integer division drops the remainder, so 150 seconds shows
        // "2". Zero seconds takes the second branch and shows "0".
        if (totalSecs > 0 && totalSecs < 60){
            mins = String.format(Locale.ENGLISH, "%.1f", (float)totalSecs / 60);
        }else{
            mins = (int)((totalSecs / 60))+"";
        }
        trainingMinutes.setText(mins);
    }

    /**
     * Asks AdLoader for the ad configured under the AD_CARD_1 integer resource and puts whatever
     * view comes back into one of two containers in this layout.
     */
    private void showAd() {
        final RelativeLayout nativeAdContainer = rootView.findViewById(R.id.rest_ad_layout);
        final NativeAdLayout nativeAdLayout = rootView.findViewById(R.id.native_ad_layout);
        int adCard = getResources().getInteger(R.integer.AD_CARD_1);
        if (DebugConfig.DEBUG)Log.d(TAG, "showAd adkey:"+adCard);
        // Returns before inflating or requesting anything when the fragment has no host activity
        // or the host is finishing.
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        // The inflated layout has no parent; it is handed to the loader along with the card key,
        // and the loader returns the view to show in onAdLoaded.
        View adLayout = LayoutInflater.from(getContext()).inflate(R.layout.vertical_list_half_screen, null, false);
        AdLoader.getInstance(getContext()).loadAd(getContext(), 0, adLayout, adCard, new AdLoader.AdCallback() {
            @Override
            public void onAdLoaded(int adKey, View concreteView, int adType) {
                if (DebugConfig.DEBUG)Log.d(TAG, "onAdLoadedFinish adkey:"+adKey+",type:"+adType);
                // A view can have only one parent, so the returned view is detached from any
                // earlier container before it is added to this screen.
                if (concreteView.getParent() != null) {
                    ((ViewGroup)concreteView.getParent()).removeView(concreteView);
                }
                // Ad type 10 goes into the NativeAdLayout slot; every other type goes into the
                // plain RelativeLayout. Both branches clear their container first, so a second
                // load replaces the first ad instead of stacking it, and both log the same show
                // event.
                if (adType == 10){
                    AnalyticsHelper.getInstance(getActivity()).logEvent("ad_profile_show");
                    nativeAdLayout.removeAllViews();
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    nativeAdLayout.addView(concreteView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }else{
                    AnalyticsHelper.getInstance(getActivity()).logEvent("ad_profile_show");
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    nativeAdContainer.addView(concreteView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            @Override
            public void onAdFailed(int adKey, int adType) {
                // A failed load only logs; both containers keep whatever visibility the layout
                // gave them.
                if (DebugConfig.DEBUG)Log.d(TAG, "onAdLoadedError adkey:"+adKey);
            }

            @Override
            public void onAdClicked(int adKey) {
                if (DebugConfig.DEBUG)Log.d(TAG, "onAdClicked adkey:"+adKey);
                AnalyticsHelper.getInstance(getActivity()).logEvent("ad_profile_click");
            }
        });
    }

    /**
     * Fills the gender and weight texts from preferences and wires the gender, weight and voice
     * rows to onClick. onResume calls it again so the values and translated gender follow any
     * change.
     */
    private void updateWeightView() {
        Typeface digitalFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINEngschriftStd.otf");
        TextView weightTv = rootView.findViewById(R.id.weight);

        TextView genderTv = rootView.findViewById(R.id.gender);
        genderTv.setOnClickListener(this);
        weightTv.setOnClickListener(this);
        LinearLayout voiceLayout = rootView.findViewById(R.id.voice_layout);
        voiceLayout.setOnClickListener(this);
        String gender = PreferenceHelper.getInstance(getContext()).getString("gender", "male");
        // The check ignores case, and any stored value other than "male" displays as female.
        // Gender defaults to "male" when unset.
        genderTv.setText(gender.equalsIgnoreCase("male")? getResources().getString(R.string.male) : getResources().getString(R.string.female));
        // The float is printed in its default string form plus a unit, so 72.5 shows "72.5 kg" and
        // an unset weight shows "0.0 kg".
        weightTv.setText(PreferenceHelper.getInstance(getContext()).getFloat("weight", 0.0f)+" kg");
        weightTv.setTypeface(digitalFont);
    }

    /**
     * 更新提醒列表
     */
    private void updateReminderList(){
        // Picks the add icon by whether any reminder exists. The list container is only made
        // visible in the non-empty branch; an empty list leaves it as it was.
        ImageView addReminderView = rootView.findViewById(R.id.add_reminder);
        addReminderView.setOnClickListener(this);
        if (reminders.size() == 0){
            addReminderView.setImageResource(R.drawable.ic_add_green);
        }else{
            addReminderView.setImageResource(R.drawable.ic_add_circle_outline);
            RelativeLayout remindListLayout = rootView.findViewById(R.id.reminder_lv_layout);
            remindListLayout.setVisibility(View.VISIBLE);
            ListView reminderListView = rootView.findViewById(R.id.reminder_lv);
            // A new adapter is attached on every call, and persistReminders notifies whichever
            // adapter was attached last.
            reminderAdapter = new ReminderAdapter();
            reminderListView.setAdapter(reminderAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The action-log database a restart opened is closed with the fragment.
        if (database != null) {
            database.close();
        }
    }

    /**
     * Routes each tap by view id. Rows that open a screen or dialog log an analytics event first,
     * except the two test rows, the language row and the restart row.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_reminder:
                AnalyticsHelper.getInstance(getActivity()).logEvent("profile_reminder_click");
                // Opens the editor on a fresh reminder at the current time with every weekday
                // checked. Index -1 tells saveReminder that this is a new entry.
                showReminderDialog(createDefaultReminder(), -1);
                break;
            case R.id.test_layout:
                Intent intent = new Intent(getContext(), TestActivity.class);
                startActivity(intent);
                break;
            case R.id.test_action_layout:
                startActivity(new Intent(getContext(), TestActionActivity.class));
                break;
            case R.id.restart_progress_layout:
                // Nothing is reset until the user confirms in the restart dialog; the listener
                // below runs on confirmation.
                DialogFactory.showRestartDialog(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The loading dialog stays up until the delayed refresh below dismisses
                        // it.
                        final AlertDialog loadingDialog = DialogFactory.showLoadingDialog(getContext());
                        // open the action log database
                        dbHelper = new MySQLiteOpenHelper(getContext(),
                                "wo-action-log-db", null);
                        // incrementAndGet returns 1 only on the first confirmation, so later
                        // confirmations skip opening and reuse the database already stored.
                        if (openCount.incrementAndGet() == 1) {// open database connection
                            database = dbHelper.getWritableDatabase();
                        }
                        daoMaster = new DaoMaster(database);
                        daoSession = daoMaster.newSession();
                        // Deletes every ActionEntity row in the action-log database. This runs on
                        // the calling thread, before the worker thread starts.
                        daoSession.deleteAll(ActionEntity.class);
                        //开启线程修改外面数据
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // resetTraining runs on its own thread. The refresh below is
                                // timed, not signalled by this thread.
                                WorkoutManager workoutManager = WorkoutManager.getInstance(getContext());
                                workoutManager.resetTraining();
                            }
                        }).start();
                        //主线程刷新UI
                        ThreadManager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs a fixed 1000 ms after the confirmation. It recomputes the
                                // totals and closes the loading dialog if it is still showing.
                                updateStats();
                                if (loadingDialog != null && loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                }
                            }
                        }, 1000);
                    }
                });
                break;
            case R.id.rate_layout:
                AnalyticsHelper.getInstance(getActivity()).logEvent("profile_likeit_click");
                RateDialog.getInstance().showRateDialog(getContext());
                break;
            case R.id.share_layout:
                AnalyticsHelper.getInstance(getActivity()).logEvent("profile_share_click");
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/*");
                // The share text resource is a format string. Its single placeholder receives a
                // store page link built from this app's package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.share_text), "https://play.google.com/store/apps/details?id="+getContext().getPackageName()));
                startActivity(shareIntent);
                break;
            case R.id.about_layout:
                AnalyticsHelper.getInstance(getActivity()).logEvent("profile_about_click");
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            // The weight row, the weight value and the gender value all open the same dialog and
            // log the same event.
            case R.id.weight_layout:
            case R.id.weight:
            case R.id.gender:
                AnalyticsHelper.getInstance(getActivity()).logEvent("profile_weight_click");
                showWeightDialog();
                break;
            case R.id.language_layout:
                Intent langIntent = new Intent(getContext(), LanguageActivity.class);
                startActivity(langIntent);
                break;
            case R.id.voice_layout:
                AnalyticsHelper.getInstance(getActivity()).logEvent("profile_voice_click");
                Intent voiceIntent = new Intent(getActivity(), VoiceActivity.class);
                startActivity(voiceIntent);
                break;
        }
    }

    /**
     * Builds the starting values for a new reminder from the device clock. The result is open and
     * repeats on all seven days.
     */
    private Reminder createDefaultReminder(){
        Reminder reminder = new Reminder();
        Time now = new Time();
        now.setToNow();
        int hour = now.hour;
        int minute = now.minute;
        // Hour and minute are stored without zero padding, so 9:05 becomes "9" and "5". The dialog
        // parses them back to picker positions 9 and 5.
        reminder.setHour(hour + "");
        reminder.setMinute(minute + "");
        ArrayList<Reminder.Weekday> remindDates = new ArrayList<>();
        remindDates.add(Reminder.Weekday.Sun);
        remindDates.add(Reminder.Weekday.Mon);
        remindDates.add(Reminder.Weekday.Tue);
        remindDates.add(Reminder.Weekday.Wed);
        remindDates.add(Reminder.Weekday.Thu);
        remindDates.add(Reminder.Weekday.Fri);
        remindDates.add(Reminder.Weekday.Sat);
        reminder.setRemindDates(remindDates);
        reminder.setOpen(true);
        return reminder;
    }

    /**
     * Allows at most five reminders: at five or more the add icon is hidden, below that it is
     * shown. It then rebuilds the list so a delete that drops the count below five brings the icon
     * back.
     */
    private void updateAddButton(){
        int reminderCount = reminders.size();
        ImageView addReminderView = rootView.findViewById(R.id.add_reminder);
        if (reminderCount >= 5){
            addReminderView.setVisibility(View.INVISIBLE);
        }else{
            addReminderView.setVisibility(View.VISIBLE);
        }
        updateReminderList();
    }
    /**
     * Applies the saved locale again before relabeling, so a language chosen in LanguageActivity
     * takes effect when this tab returns. Totals and reminder rows are not redrawn here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DebugConfig.DEBUG)Log.d(TAG, "onResume");
        ActivityConfigurer.getInstance(getContext()).applyLocale(getContext(), ActivityConfigurer.getInstance(getContext()).getLocale(getContext()));
        setLabelTexts();
        updateWeightView();
        AnalyticsHelper.getInstance(getActivity()).logEvent("profile_show");
    }

    /**
     * 显示闹钟设置对话框
     * @param reminder 闹钟对象
     */
    private void showReminderDialog(final Reminder reminder, final int index) {
        // Edits either a new reminder (index -1) or the entry at index in reminders. The reminder
        // passed in only seeds the checkboxes and pickers; saveReminder builds a new object from
        // them.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View customLayout = LayoutInflater.from(getActivity()).inflate(R.layout.reminder_dialog_layout, null, false);
        ImageView close = customLayout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFactory.dismissDialog(getActivity(), dialog);
            }
        });
        final CheckBox sunCb = customLayout.findViewById(R.id.sun_cb);
        final CheckBox monCb = customLayout.findViewById(R.id.mon_cb);
        final CheckBox tueCb = customLayout.findViewById(R.id.tue_cb);
        final CheckBox wedCb = customLayout.findViewById(R.id.wed_cb);
        final CheckBox thuCb = customLayout.findViewById(R.id.thu_cb);
        final CheckBox friCb = customLayout.findViewById(R.id.fri_cb);
        final CheckBox satCb = customLayout.findViewById(R.id.sat_cb);
        // Each stored weekday is matched by enum name to its checkbox. Days not in the list stay
        // unchecked, since the dialog layout is inflated fresh each time.
        ArrayList<Reminder.Weekday> remindDates = reminder.getRemindDates();
        for (int i = 0;i < remindDates.size();i ++){
            String dayName = remindDates.get(i).name();
            if (DebugConfig.DEBUG)Log.d(TAG, "remindDate name:"+dayName);
            if (dayName.equals(Reminder.Weekday.Sun.name())){
                sunCb.setChecked(true);
            }else if (dayName.equals(Reminder.Weekday.Mon.name())){
                monCb.setChecked(true);
            }else if (dayName.equals(Reminder.Weekday.Tue.name())){
                tueCb.setChecked(true);
            }else if (dayName.equals(Reminder.Weekday.Wed.name())){
                wedCb.setChecked(true);
            }else if (dayName.equals(Reminder.Weekday.Thu.name())){
                thuCb.setChecked(true);
            }else if (dayName.equals(Reminder.Weekday.Fri.name())){
                friCb.setChecked(true);
            }else if (dayName.equals(Reminder.Weekday.Sat.name())){
                satCb.setChecked(true);
            }
        }
        final LoopView hourLV = customLayout.findViewById(R.id.hour_loopview);
        final LoopView minuteLV = customLayout.findViewById(R.id.minute_loopview);
        final LoopView pmAmLV = customLayout.findViewById(R.id.pmam_loopview);
        // Hours run 00 to 23, so a picker position is the hour itself. The separate AM/PM picker
        // does not shift this value.
        final ArrayList<String> hourList = new ArrayList<>();
        for (int i = 0;i < 24;i ++){
            if (i < 10){
                hourList.add("0"+i);
            }else{
                hourList.add(i+"");
            }
        }
        // Minutes run 00 to 59, so a picker position is the minute itself.
        final ArrayList<String> minuteList = new ArrayList<>();
        for (int i = 0;i < 60;i ++){
            if (i < 10){
                minuteList.add("0"+i);
            }else{
                minuteList.add(i+"");
            }
        }
        // Two fixed entries. Looping is turned off for this picker only, so it does not wrap from
        // PM back to AM.
        final ArrayList<String> ampmList = new ArrayList<>();
        ampmList.add("AM");
        ampmList.add("PM");
        pmAmLV.disableLoop();
        hourLV.setDividerHeight(DisplayUtil.getInstance(getContext()).dpToPx(2));
        minuteLV.setDividerHeight(DisplayUtil.getInstance(getContext()).dpToPx(2));
        pmAmLV.setDividerHeight(DisplayUtil.getInstance(getContext()).dpToPx(2));
        hourLV.setItems(hourList);
        minuteLV.setItems(minuteList);
        pmAmLV.setItems(ampmList);
        // The stored strings must parse as integers. Both padded forms like "07" and unpadded ones
        // like "7" parse to 7, which is also the picker position.
        int hourCur = Integer.parseInt(reminder.getHour());
        int minuteCur = Integer.parseInt(reminder.getMinute());
        hourLV.setCurrentPosition(hourCur);
        minuteLV.setCurrentPosition(minuteCur);
        // The AM/PM picker is set from the 24-hour value: 12 to 23 select PM at index 1, and 0 to
        // 11 select AM.
        if (hourCur>=12){
            pmAmLV.setCurrentPosition(1);
        }else{
            pmAmLV.setCurrentPosition(0);
        }
        Button saveBtn = customLayout.findViewById(R.id.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Weekdays are gathered in Sun to Sat order no matter the order in which they were
                // checked, which is the order formatDays prints them.
                ArrayList<Reminder.Weekday> remindDates = new ArrayList<Reminder.Weekday>();
                if (sunCb.isChecked()){
                    remindDates.add(Reminder.Weekday.Sun);
                }
                if (monCb.isChecked()){
                    remindDates.add(Reminder.Weekday.Mon);
                }
                if (tueCb.isChecked()){
                    remindDates.add(Reminder.Weekday.Tue);
                }
                if (wedCb.isChecked()){
                    remindDates.add(Reminder.Weekday.Wed);
                }
                if (thuCb.isChecked()){
                    remindDates.add(Reminder.Weekday.Thu);
                }
                if (friCb.isChecked()){
                    remindDates.add(Reminder.Weekday.Fri);
                }
                if (satCb.isChecked()){
                    remindDates.add(Reminder.Weekday.Sat);
                }
                // Saving needs at least one weekday; otherwise a toast is shown and the dialog
                // stays open.
                if (remindDates.size() == 0){
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.select_at_least_one_weekday), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is dismissed right after saveReminder returns, including when
                // saveReminder stops on a duplicate time.
                saveReminder(hourList, hourLV, minuteList, minuteLV, ampmList, pmAmLV, remindDates, index);
                dialog.dismiss();
            }
        });
        // Back is consumed on the down event only, so the matching up event does not trigger a
        // second dismiss.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (event.getAction()== KeyEvent.ACTION_DOWN) {//按下key后抬起才执行 否则执行两次
                    if (keyCode == KeyEvent.KEYCODE_BACK) {//设置为按返回键去掉Dialog
                        DialogFactory.dismissDialog(getActivity(), dialog);
                        return true;
                    } else {
                        return false; //默认返回 false
                    }
                }else
                    return false;
            }
        });
        // With outside taps disabled, the dialog closes only through the close icon, the back key
        // or a successful save.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The window is sized and given its content after show(). Content set on the window at
        // this point replaces the layout the AlertDialog builds when first shown.
        dialog.show();
        // Replaces the window's default dialog background with an empty drawable, so only the
        // custom layout is drawn.
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Fixed 312 dp width converted to pixels; the height wraps the content.
        attributes.width = DisplayUtil.getInstance(getContext()).dpToPx(312);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
        window.setContentView(customLayout);
    }

    /**
     * Builds a reminder from the picker selections and the chosen days, then adds it, replaces the
     * entry at index, or rejects it. Every accepted save sets the alarm, rebuilds the list and
     * persists the sorted list.
     */
    private void saveReminder(ArrayList<String> hourList, LoopView hourLV, ArrayList<String> minuteList, LoopView minuteLV, ArrayList<String> ampmList, LoopView pmAmLV, ArrayList<Reminder.Weekday> remindDates, int index) {
        Reminder reminder = new Reminder();
        // getSelectedItem is used as an index into the same lists that filled each picker, so the
        // stored hour and minute are the zero-padded strings like "07".
        String ampm = ampmList.get(pmAmLV.getSelectedItem());
        reminder.setHour(hourList.get(hourLV.getSelectedItem()));
        reminder.setMinute(minuteList.get(minuteLV.getSelectedItem()));
        reminder.setPmAm(ampm);
        reminder.setOpen(true);
        reminder.setRemindDates(remindDates);
        // A reminder's alarm id is its time of day in minutes, so sorting or removing entries
        // never changes it.
        if (reminders.size() == 0){
            // With no reminders yet, there is nothing to compare, so the duplicate check is
            // skipped.
            reminders.add(reminder);
            ReminderManager.getInstance().setAlarm(getContext(), reminder, reminder.minutesOfDay());
            updateReminderList();
            persistReminders();
        }else{
            boolean exist = false;
            for (int i = 0;i< reminders.size();i++){
                // A clash means the same hour and minute strings, whatever the weekdays. Stored
                // values from the pickers are zero-padded, while those from createDefaultReminder
                // are not.
                if (reminders.get(i).getHour().equals(reminder.getHour()) && reminders.get(i).getMinute().equals(reminder.getMinute())){
                    exist = true;
                }
            }
            // An edit skips the duplicate result entirely. The old entry's alarm is cancelled
            // under its own minutes-of-day id before being replaced, since the edited time may
            // give a different id.
            if (index != -1){
                ReminderManager.getInstance().cancelAlarm(getContext(), reminders.get(index), reminders.get(index).minutesOfDay());
                reminders.set(index, reminder);
            }else if (!exist){
                // A new time is appended. updateAddButton then hides the add icon if this was the
                // fifth reminder.
                reminders.add(reminder);
                updateAddButton();
            }else{
                // A new reminder at a time already in use is turned away with a dialog. Nothing is
                // saved and no alarm is set.
                DialogFactory.showReminderExistsDialog(getActivity());
                return;
            }
            ReminderManager.getInstance().setAlarm(getContext(), reminder, reminder.minutesOfDay());
            updateReminderList();
            persistReminders();
        }
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView timeText;
        CheckBox enabledBox;
        Button editButton;
        Button deleteButton;
        TextView dateText;
    }

    /**
     * Shows reminders directly, so positions match the list's current order. persistReminders
     * re-sorts that order and then calls notifyDataSetChanged.
     */
    class ReminderAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return reminders != null ? reminders.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the list is missing or the entry at position is null.
            return reminders == null || reminders.get(position) == null ? null : reminders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes whenever sorting or removal shifts an
            // entry.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A null view means no row is available to recycle, so a new one is inflated and its
            // holder stored in the tag. Otherwise the holder is read back from the recycled row.
            if (view == null){
                view = LayoutInflater.from(getContext()).inflate(R.layout.remind_item_layout, null, false);
                viewHolder = new ViewHolder();
                viewHolder.timeText = view.findViewById(R.id.remind_time);
                viewHolder.enabledBox = view.findViewById(R.id.remind_item_cb);
                viewHolder.editButton = view.findViewById(R.id.edit);
                viewHolder.deleteButton = view.findViewById(R.id.delete);
                viewHolder.dateText = view.findViewById(R.id.remind_date);

                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }

            // The reminder and position are captured for this binding; the listeners below act on
            // them until the row is bound again.
            final Reminder reminder = reminders.get(position);
            String hour = reminder.getHour();
            String minute = reminder.getMinute();
            // Hour and minute are joined as stored, so a padded time shows "07:05" and an unpadded
            // default time shows "9:5".
            viewHolder.timeText.setText(hour + ":" + minute);
            if (reminder.isOpen()){
                viewHolder.enabledBox.setChecked(true);
            }else{
                viewHolder.enabledBox.setChecked(false);
            }
            // A recycled row still has the listener from its previous binding, so the setChecked
            // call above can fire that old listener. The isPressed check below stops programmatic
            // changes from acting.
            viewHolder.enabledBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // On a user tap, the open flag is saved before the alarm is set or cancelled.
                    // The alarm id is taken from the reminder, not from the row position.
                    if (compoundButton.isPressed()){
                        reminder.setOpen(isChecked);
                        persistReminders();

                        if (isChecked){
                            ReminderManager.getInstance().setAlarm(getContext(), reminder, reminder.minutesOfDay());
                        }else {
                            ReminderManager.getInstance().cancelAlarm(getContext(), reminder, reminder.minutesOfDay());
                        }
                    }

                }
            });
            // Opens the editor with this row's position, so a save replaces that entry instead of
            // adding a new one.
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReminderDialog(reminder, position);
                    notifyDataSetChanged();
                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a confirm dialog from the tip layout. Only OK removes the reminder;
                    // cancel just dismisses.
                    final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                    View customLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, null, false);
                    TextView deleteContent = customLayout.findViewById(R.id.tip_text);
                    Button deleteOkButton = customLayout.findViewById(R.id.ok);
                    Button deleteCancel = customLayout.findViewById(R.id.cancel);
                    deleteOkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            // Removes by the position captured when the row was bound, and cancels
                            // the alarm under the reminder's own id.
                            reminders.remove(position);
                            notifyDataSetChanged();
                            persistReminders();
                            ReminderManager.getInstance().cancelAlarm(getContext(), reminder, reminder.minutesOfDay());
                            updateAddButton();
                        }
                    });

                    deleteCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    // The width is 90% of the screen width, cut to whole pixels when cast to int.
                    int width1 = (int) (DisplayUtil.getInstance(getContext()).getScreenWidth() * 0.9);
                    //设置当前窗体的界面宽高
                    window.setLayout(width1, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.setContentView(customLayout);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    int width = (int) (DisplayUtil.getInstance(getContext()).getScreenWidth() * 0.9);
                    window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            });

            ArrayList<Reminder.Weekday> remindDates = reminder.getRemindDates();
            StringBuilder sb = formatDays(remindDates);
            viewHolder.dateText.setText(sb);

            return view;
        }

        /**
         * Joins translated weekday names in list order, each followed by a space except Saturday.
         * For example [Mon, Wed, Sat] gives "Mon Wed Sat" in the current language. An empty list
         * gives an empty builder.
         */
        private StringBuilder formatDays(ArrayList<Reminder.Weekday> remindDates) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0;i < remindDates.size();i ++){
                switch (remindDates.get(i)){
                    case Sun:
                        sb.append(getContext().getString(R.string.sun)+" ");
                        break;
                    case Mon:
                        sb.append(getContext().getString(R.string.mon)+" ");
                        break;
                    case Tue:
                        sb.append(getContext().getString(R.string.tue)+" ");
                        break;
                    case Wed:
                        sb.append(getContext().getString(R.string.wed)+" ");
                        break;
                    case Thu:
                        sb.append(getContext().getString(R.string.thu)+" ");
                        break;
                    case Fri:
                        sb.append(getContext().getString(R.string.fri)+" ");
                        break;
                    case Sat:
                        sb.append(getContext().getString(R.string.sat));
                        break;
                }
            }
            return sb;
        }
    }

    /**
     * Used by every reminder change. It sorts the list in place, refreshes the attached adapter,
     * and writes the list as JSON under the key initViews reads. Callers must have an adapter
     * attached first; each caller reaches this after updateReminderList has run with a non-empty
     * list.
     */
    private void persistReminders() {
        // Reminder must be Comparable. Sorting can move entries, so a position captured by a row
        // refers to the new order only after the rows are rebound.
        Collections.sort(reminders);
        reminderAdapter.notifyDataSetChanged();
        // ReminderManager produces the string that its parseReminders reads back at the next
        // creation.
        String cfg = ReminderManager.getInstance().toJson(reminders);
        PreferenceHelper.getInstance(getContext()).putString("reminder_config", cfg);
    }

    /**
     * Edits weight and gender in one dialog. A watcher keeps the text to at most one decimal and
     * toggles the save button's clickable state by range.
     */
    private void showWeightDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View customLayout = LayoutInflater.from(getActivity()).inflate(R.layout.weight_dialog_layout, null, false);

        final EditText weightEt = customLayout.findViewById(R.id.input_weight);
        ImageView close = customLayout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(getContext(), weightEt);
                dialog.dismiss();
            }
        });
        RadioGroup radioGroup = customLayout.findViewById(R.id.radio_group);
        String gender = PreferenceHelper.getInstance(getContext()).getString("gender", "male");
        // Case-sensitive here, while updateWeightView ignores case. Any stored value other than
        // "male" checks the female button.
        if (gender.equals("male")){
            radioGroup.check(R.id.male_button);
        }else{
            radioGroup.check(R.id.female_button);
        }

        float weight = PreferenceHelper.getInstance(getContext()).getFloat("weight", 0.0f);
        // Starts from the stored float's string form, so an unset weight shows "0.0". The cursor
        // is then moved to the end.
        weightEt.setText(weight+"");
        weightEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing this flag lets the soft keyboard open for the field inside the
                    // dialog window.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        final Button saveButton = customLayout.findViewById(R.id.save);
        final TextView weightTip = customLayout.findViewById(R.id.weight_tip);
        weightEt.setSelection(weightEt.getText().toString().length());
        weightEt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // More than one digit after the dot is cut to one: "65.25" has its dot at
                    // index 2 and 5 - 1 - 2 = 2 digits after it, so it becomes "65.2". The setText
                    // call runs the watcher again on the shortened text, which then passes.
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        weightEt.setText(s);
                        weightEt.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor moves after the dot.
                if (s.toString().substring(0).equals(".")) {
                    s = "0" + s;
                    weightEt.setText(s);
                    weightEt.setSelection(2);
                }

                // A leading zero may only be followed by a dot, so "07" is cut back to "0" and
                // "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        weightEt.setText(s.subSequence(0, 1));
                        weightEt.setSelection(1);
                        return;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // Empty text shows the tip and makes save unclickable; parsing is skipped.
                if (s.length() == 0){
                    weightTip.setVisibility(View.VISIBLE);
                    saveButton.setClickable(false);
                    return;
                };
                String str = s.toString();
                try{
                    float weightFloat = Float.parseFloat(str);
                    // Accepted range is 30 to 200 inclusive. For example, 29.9 or 200.1 shows the
                    // tip and blocks save, while 30 and 200 pass.
                    if (weightFloat < 30 || weightFloat > 200){
                        weightTip.setVisibility(View.VISIBLE);
                        saveButton.setClickable(false);
                    }else{
                        weightTip.setVisibility(View.GONE);
                        saveButton.setClickable(true);
                    }
                }catch(NumberFormatException e){
                    // Text such as "0." parses, but anything that is not a float shows a toast and
                    // blocks save.
                    Toast.makeText(getContext(), getResources().getString(R.string.input_a_valid_weight), Toast.LENGTH_SHORT).show();
                    weightTip.setVisibility(View.VISIBLE);
                    saveButton.setClickable(false);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the field's current text again instead of reusing the value from the
                // watcher.
                float weight = Float.parseFloat(weightEt.getText().toString());
                PreferenceHelper.getInstance(getContext()).putFloat("weight", weight);
                // Gender is written only for the two known radio ids. Any other checked id leaves
                // the stored gender as it was.
                switch (radioGroup.getCheckedRadioButtonId()){
                    case R.id.female_button:
                        PreferenceHelper.getInstance(getContext()).putString("gender", "female");
                        break;
                    case R.id.male_button:
                        PreferenceHelper.getInstance(getContext()).putString("gender", "male");
                        break;
                }
                // The profile row is refreshed before the dialog closes. The day-state reset below
                // runs afterwards on its own thread.
                updateWeightView();
                hideKeyboard(getContext(), weightEt);
                dialog.dismiss();
                //开启线程修改外面数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WorkoutManager workoutManager = WorkoutManager.getInstance(getContext());
                        workoutManager.resetDayState();
                    }
                }).start();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        dialog.show();
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DisplayUtil.getInstance(getContext()).dpToPx(312);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
        window.setContentView(customLayout);
        // After show(), both flags are cleared so the window can take focus and the field's
        // keyboard can appear.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

    /**
     * Hides the soft keyboard for the window that holds view. A null view returns at once.
     * HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly on screen.
     */
    public static void hideKeyboard(Context context, View view) {
        if (null == view) return;
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
