/*
 * Keeps the workout plans parsed from JSON assets and the user's progress through them, backed by
 * a log table in SQLite and by running totals in the "global_config" preferences. One shared
 * instance opens the database and DAO session when it is built. init fills the string-resource
 * tables, and loadCourses (or the first getCourse) parses the plans and calls syncProgress, which
 * replays logged rows onto the in-memory courses. logStartedAction, logCompletedAction and
 * markRestDayDone add rows and update the totals that the getters read back. The course list and
 * action maps are static, so every caller sees one copy.
 */
package com.weldemex.work.app.auroworkout.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.weldemex.work.app.auroworkout.WorkoutApplication;
import com.weldemex.work.app.auroworkout.model.Action;
import com.weldemex.work.app.auroworkout.model.Course;
import com.weldemex.work.app.auroworkout.model.Day;
import com.weldemex.work.app.auroworkout.model.RestDay;
import com.weldemex.work.app.auroworkout.model.TrainingDay;
import com.weldemex.work.app.auroworkout.display.DateUtils;
import com.weldemex.work.app.auroworkout.display.FileUtils;
import com.weldemex.work.app.auroworkout.greedao.ActionEntity;
import com.weldemex.work.app.auroworkout.greedao.ActionEntityDao;
import com.weldemex.work.app.auroworkout.greedao.DaoMaster;
import com.weldemex.work.app.auroworkout.greedao.DaoSession;
import com.weldemex.work.app.auroworkout.greedao.MySQLiteOpenHelper;
import com.weldemex.work.app.auroworkout.threading.MemoryUtils;
import com.nxtech.workout.f2.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkoutManager {
    private static final String LOG_TAG = "WorkoutManager";
    private static WorkoutManager instance;
    private Context context;

    /**
     * Static and set by the constructor, so openAsset and loadCourses work only after getInstance
     * has run once.
     */
    private static AssetManager assets;
    /**
     * A course's position in this list is the course index stored in log rows and passed to
     * getCourse; loadCourses appends courses in the order the index asset lists them.
     */
    private static ArrayList<Course> courses = new ArrayList<>();

    private AtomicInteger openCounter= new AtomicInteger();
    private SQLiteDatabase database;

    private MySQLiteOpenHelper dbHelper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private boolean isMale;
    private SharedPreferences prefs;
    private float weight;
    private String weightUnit;
    /**
     * Keyed by the decimal string of an action id, "1" to "70"; the value is what
     * getDurationSeconds scales timed actions by.
     */
    private static HashMap<String,Integer> actionValues=new HashMap<>();
    /**
     * Filled only by putAction; getActionMap hands out this same map.
     */
    private static HashMap<Integer,Action> actionsById=new HashMap<>();

    /**
     * Synchronized, because the application's two start-up threads ask for it at once. The first
     * caller's context is kept for the life of the process, and later contexts are ignored.
     */
    public static synchronized WorkoutManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkoutManager(context);
        }

        return instance;
    }

    private WorkoutManager(Context context) {
        this.context = context;
        assets = context.getApplicationContext().getAssets();
        prefs = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);

        dbHelper=new MySQLiteOpenHelper(context, "wo-action-log-db", null);
        // The counter is created with this instance and starts at 0, so this test passes during
        // construction and the writable database is opened before the DaoMaster below is built on
        // it.
        if (openCounter.incrementAndGet() == 1) {
            database= dbHelper.getWritableDatabase();
        }

        daoMaster = new DaoMaster(database);
        daoSession= daoMaster.newSession();
        // The cached weight is 0 when none has been saved; getWeight refreshes it and
        // getWeightValue falls back from it.
        weight = prefs.getFloat("weight", 0f);
        weightUnit = prefs.getString("w_unit", "kg");
    }

    /**
     * String resource ids for action ids 1 to 70, stored at index id - 1; entries stay 0 until
     * registerActions runs, and ids outside 1..70 throw ArrayIndexOutOfBoundsException in the
     * getters.
     */
    private static final int[] actionNameRes = new int[70];
    private static final int[] actionVgRes = new int[70];
    private static final int[] actionDtlRes = new int[70];
    private static final int[] restDayRes = new int[7];
    private static final int[] restDaySpare = new int[7];

    /**
     * Must run before getActionNameRes and the other resource getters are used, since they read
     * the tables that registerActions fills.
     */
    public void init(Context context) {
        registerActions(context);
    }

    public void loadCourses() {
        try {
            // Action values are loaded first because getDurationSeconds looks them up by id once
            // courses exist.
            loadActionValues();
            InputStream stream = openAsset("trn/crs.json");
            String json = FileUtils.readStream(stream);
            MemoryUtils.closeQuietly(stream);
            if (DebugConfig.DEBUG) Log.d(LOG_TAG, "crs:" + json);
            // Each string in "crss" names a course file trn/<name>.json, and its place in that
            // array becomes the course index.
            JSONArray courseNames = new JSONObject(json).optJSONArray("crss");
            Course course;
            for(int i=0; i<courseNames.length(); i++) {
                String coursePath = (String)courseNames.get(i);
                stream = assets.open("trn/" + coursePath+".json");
                json = FileUtils.readStream(stream);
                MemoryUtils.closeQuietly(stream);
                if (DebugConfig.DEBUG) Log.d(LOG_TAG, "crs:" + json);
                course = new Course(json);
                courses.add(course);
            }

            // Progress is replayed only after every course is in the list, since log rows for any
            // course index are matched against it.
            syncProgress();
            if (DebugConfig.DEBUG) {
                Log.d(LOG_TAG, "courseplan.size:" + courses.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds each course's completion flags, per-day action pointers and current day from its
     * log rows; it only sets flags to true and advances pointers, never clearing either.
     */
    public void syncProgress() {
        // On first launch every stored row's course index is moved up by one before the replay, so
        // rows are read under their shifted indexes.
        if (WorkoutApplication.firstLaunch) {
            shiftCourseIndexes();
        }

        int courseIndex = 0;
        for(; courseIndex<courses.size(); courseIndex++) {
            // The query sets no order, so the newest row is found below by comparing timestamps
            // rather than by position in the list.
            List<ActionEntity> logs = queryLogs(courseIndex);
            Course course = getCourse(courseIndex);
            long lastActionTime = 0;
            int currentDayIndex = -1;
            for (ActionEntity entity : logs) {
                Day day = getDay(entity.courseIndex, entity.dayIndex);
                // A start row (action index -1) on a training day completes no action.
                if (!day.isRestDay() && entity.actionIndex >= 0) {
                    Action action = getAction(courseIndex, entity.dayIndex, entity.actionIndex);
                    // The completed check keeps duplicate rows for one action from moving the
                    // day's pointer twice.
                    if (!action.isCompleted()) {
                        action.setCompleted(true);
                        TrainingDay trainingDay = (TrainingDay) day;
                        int crtIdx = trainingDay.getCurrentIndex();
                        trainingDay.setCurrentIndex(crtIdx + 1);
                    }
                } else if (day.isRestDay()) {
                    RestDay restDay = (RestDay) getDay(entity.courseIndex, entity.dayIndex);
                    restDay.setDone(true);
                }

                long actionTime = entity.time.getTime();
                // Only strictly newer rows count: a later row with the same timestamp as the
                // current newest does not replace it.
                if (lastActionTime < actionTime) {
                    // a newer log with no following day clears the current day
                    if (day.isRestDay()) {
                        if (entity.dayIndex < course.getDayCount() - 1) {
                            currentDayIndex = entity.dayIndex + 1;
                        } else {
                            currentDayIndex = -1;
                        }
                    } else {
                        // Example with 3 days where day 1 has 5 actions: a newest row at day 1,
                        // action 2 keeps day 1 current; action 4 is the last, so day 2 becomes
                        // current; the last action of day 2 gives -1. A start row (action -1) on a
                        // day with actions keeps that day current.
                        if (entity.actionIndex < ((TrainingDay) day).getActionCount()-1) {
                            currentDayIndex = entity.dayIndex;
                        } else {
                            if (entity.dayIndex < course.getDayCount() - 1) {
                                currentDayIndex = entity.dayIndex + 1;
                            } else {
                                currentDayIndex = -1;
                            }
                        }
                    }

                    lastActionTime = actionTime;
                }
            }
            // A course with no rows ends with current day -1.
            course.setCurrentDay(currentDayIndex);
        }
    }

    /**
     * Only rows whose package name matches this app's and whose course index matches are returned,
     * so rows written under another package name are never replayed.
     */
    public List<ActionEntity> queryLogs(int courseIndex) {
        List<ActionEntity> logs = daoSession.getWOLogEntityDao()
                .queryBuilder().where(ActionEntityDao.Properties.PkgName
                        .eq(WorkoutApplication.getInstance().getPackageName()),
                        ActionEntityDao.Properties.CourseIndex.eq(courseIndex))
                .list();
        return logs;
    }

    /**
     * Moves every stored row, whatever its package name, one course index up with one update per
     * row, and shifts the course part of the "training" preference to match.
     */
    public void shiftCourseIndexes() {
        List<ActionEntity> all = daoSession.getWOLogEntityDao().queryBuilder()
                .list();
        for(ActionEntity entity : all) {
            entity.courseIndex++;
            daoSession.getWOLogEntityDao().update(entity);
        }
        String training = prefs.getString("training", "0,0,0");
        // The value is "course,day,action": "2,4,1" becomes "3,4,1", a course part of 3 or more is
        // left as is, and "0,0,0" is not rewritten. A part that is not a number throws
        // NumberFormatException.
        if (!"0,0,0".equals(training)) {
                String[] parts = training.split(",");
                int courseIdx = Integer.parseInt(parts[0]);
                int dayIdx = Integer.parseInt(parts[1]);
                int actionIdx = Integer.parseInt(parts[2]);
                if (courseIdx < 3) {
                    courseIdx++;
                }
                prefs.edit().putString("training", ""+courseIdx+","+dayIdx+","+actionIdx).apply();
        }
    }

    public InputStream openAsset(String location) throws IOException {
        return assets.open(location);
    }

    /**
     * Ties action ids 1 to 70 to their name, vg and dtl strings and rest days 1 to 7 to theirs;
     * some pairs share one vg string, such as 6 and 7 or 49 and 58.
     */
    public void registerActions(Context context) {

        setActionRes(context, 1, R.string.wo_act_1_nm, R.string.wo_act_1_vg, R.string.wo_act_1_dtl);
        setActionRes(context, 2, R.string.wo_act_2_nm, R.string.wo_act_2_vg, R.string.wo_act_2_dtl);
        setActionRes(context, 3, R.string.wo_act_3_nm, R.string.wo_act_3_vg, R.string.wo_act_3_dtl);
        setActionRes(context, 4, R.string.wo_act_4_nm, R.string.wo_act_4_vg, R.string.wo_act_4_dtl);
        setActionRes(context, 5, R.string.wo_act_5_nm, R.string.wo_act_5_vg, R.string.wo_act_5_dtl);
        setActionRes(context, 6, R.string.wo_act_6_nm, R.string.wo_act_6_7_vg, R.string.wo_act_6_dtl);
        setActionRes(context, 7, R.string.wo_act_7_nm, R.string.wo_act_6_7_vg, R.string.wo_act_7_dtl);
        setActionRes(context, 8, R.string.wo_act_8_nm, R.string.wo_act_8_9_vg, R.string.wo_act_8_dtl);
        setActionRes(context, 9, R.string.wo_act_9_nm, R.string.wo_act_8_9_vg, R.string.wo_act_9_dtl);
        setActionRes(context, 10, R.string.wo_act_10_nm, R.string.wo_act_10_vg, R.string.wo_act_10_dtl);
        setActionRes(context, 11, R.string.wo_act_11_nm, R.string.wo_act_11_vg, R.string.wo_act_11_dtl);
        setActionRes(context, 12, R.string.wo_act_12_nm, R.string.wo_act_12_vg, R.string.wo_act_12_dtl);
        setActionRes(context, 13, R.string.wo_act_13_nm, R.string.wo_act_13_vg, R.string.wo_act_13_dtl);
        setActionRes(context, 14, R.string.wo_act_14_nm, R.string.wo_act_14_vg, R.string.wo_act_14_dtl);
        setActionRes(context, 15, R.string.wo_act_15_nm, R.string.wo_act_15_vg, R.string.wo_act_15_dtl);
        setActionRes(context, 16, R.string.wo_act_16_nm, R.string.wo_act_16_vg, R.string.wo_act_16_dtl);
        setActionRes(context, 17, R.string.wo_act_17_nm, R.string.wo_act_17_vg, R.string.wo_act_17_dtl);

        setActionRes(context, 18, R.string.wo_act_18_nm, R.string.wo_act_18_vg, R.string.wo_act_18_dtl);
        setActionRes(context, 19, R.string.wo_act_19_nm, R.string.wo_act_19_vg, R.string.wo_act_19_dtl);
        setActionRes(context, 20, R.string.wo_act_20_nm, R.string.wo_act_20_vg, R.string.wo_act_20_dtl);
        setActionRes(context, 21, R.string.wo_act_21_nm, R.string.wo_act_21_vg, R.string.wo_act_21_dtl);
        setActionRes(context, 22, R.string.wo_act_22_nm, R.string.wo_act_22_vg, R.string.wo_act_22_dtl);
        setActionRes(context, 23, R.string.wo_act_23_nm, R.string.wo_act_23_vg, R.string.wo_act_23_dtl);
        setActionRes(context, 24, R.string.wo_act_24_nm, R.string.wo_act_24_vg, R.string.wo_act_24_dtl);
        setActionRes(context, 25, R.string.wo_act_25_nm, R.string.wo_act_25_vg, R.string.wo_act_25_dtl);
        setActionRes(context, 26, R.string.wo_act_26_nm, R.string.wo_act_26_vg, R.string.wo_act_26_dtl);
        setActionRes(context, 27, R.string.wo_act_27_nm, R.string.wo_act_27_vg, R.string.wo_act_27_dtl);
        setActionRes(context, 28, R.string.wo_act_28_nm, R.string.wo_act_28_vg, R.string.wo_act_28_dtl);
        setActionRes(context, 29, R.string.wo_act_29_nm, R.string.wo_act_29_30_vg, R.string.wo_act_29_dtl);
        setActionRes(context, 30, R.string.wo_act_30_nm, R.string.wo_act_29_30_vg, R.string.wo_act_30_dtl);
        setActionRes(context, 31, R.string.wo_act_31_nm, R.string.wo_act_31_vg, R.string.wo_act_31_dtl);

        setActionRes(context, 32, R.string.wo_act_32_nm, R.string.wo_act_32_vg, R.string.wo_act_32_dtl);
        setActionRes(context, 33, R.string.wo_act_33_nm, R.string.wo_act_33_34_vg, R.string.wo_act_33_dtl);
        setActionRes(context, 34, R.string.wo_act_34_nm, R.string.wo_act_33_34_vg, R.string.wo_act_34_dtl);
        setActionRes(context, 35, R.string.wo_act_35_nm, R.string.wo_act_35_vg, R.string.wo_act_35_dtl);
        setActionRes(context, 36, R.string.wo_act_36_nm, R.string.wo_act_36_vg, R.string.wo_act_36_dtl);
        setActionRes(context, 37, R.string.wo_act_37_nm, R.string.wo_act_37_38_vg, R.string.wo_act_37_dtl);
        setActionRes(context, 38, R.string.wo_act_38_nm, R.string.wo_act_37_38_vg, R.string.wo_act_38_dtl);
        setActionRes(context, 39, R.string.wo_act_39_nm, R.string.wo_act_39_vg, R.string.wo_act_39_dtl);
        setActionRes(context, 40, R.string.wo_act_40_nm, R.string.wo_act_40_vg, R.string.wo_act_40_dtl);

        setActionRes(context, 41, R.string.wo_act_41_nm, R.string.wo_act_41_vg, R.string.wo_act_41_dtl);
        setActionRes(context, 42, R.string.wo_act_42_nm, R.string.wo_act_42_vg, R.string.wo_act_42_dtl);
        setActionRes(context, 43, R.string.wo_act_43_nm, R.string.wo_act_43_44_vg, R.string.wo_act_43_dtl);
        setActionRes(context, 44, R.string.wo_act_44_nm, R.string.wo_act_43_44_vg, R.string.wo_act_44_dtl);
        setActionRes(context, 45, R.string.wo_act_45_nm, R.string.wo_act_45_vg, R.string.wo_act_45_dtl);
        setActionRes(context, 46, R.string.wo_act_46_nm, R.string.wo_act_46_vg, R.string.wo_act_46_dtl);
        setActionRes(context, 47, R.string.wo_act_47_nm, R.string.wo_act_47_vg, R.string.wo_act_47_dtl);
        setActionRes(context, 48, R.string.wo_act_48_nm, R.string.wo_act_48_vg, R.string.wo_act_48_dtl);
        setActionRes(context, 49, R.string.wo_act_49_nm, R.string.wo_act_49_58_vg, R.string.wo_act_49_dtl);
        setActionRes(context, 50, R.string.wo_act_50_nm, R.string.wo_act_50_59_vg, R.string.wo_act_50_dtl);

        setActionRes(context, 51, R.string.wo_act_51_nm, R.string.wo_act_51_60_vg, R.string.wo_act_51_dtl);
        setActionRes(context, 52, R.string.wo_act_52_nm, R.string.wo_act_52_vg, R.string.wo_act_52_dtl);
        setActionRes(context, 53, R.string.wo_act_53_nm, R.string.wo_act_53_vg, R.string.wo_act_53_dtl);
        setActionRes(context, 54, R.string.wo_act_54_nm, R.string.wo_act_54_vg, R.string.wo_act_54_dtl);
        setActionRes(context, 55, R.string.wo_act_55_nm, R.string.wo_act_55_vg, R.string.wo_act_55_dtl);
        setActionRes(context, 56, R.string.wo_act_56_nm, R.string.wo_act_56_vg, R.string.wo_act_56_dtl);
        setActionRes(context, 57, R.string.wo_act_57_nm, R.string.wo_act_57_vg, R.string.wo_act_57_dtl);
        setActionRes(context, 58, R.string.wo_act_58_nm, R.string.wo_act_49_58_vg, R.string.wo_act_58_dtl);
        setActionRes(context, 59, R.string.wo_act_59_nm, R.string.wo_act_50_59_vg, R.string.wo_act_59_dtl);
        setActionRes(context, 60, R.string.wo_act_60_nm, R.string.wo_act_51_60_vg, R.string.wo_act_60_dtl);

        setActionRes(context, 61, R.string.wo_act_61_nm, R.string.wo_act_61_62_vg, R.string.wo_act_61_dtl);
        setActionRes(context, 62, R.string.wo_act_62_nm, R.string.wo_act_61_62_vg, R.string.wo_act_62_dtl);
        setActionRes(context, 63, R.string.wo_act_63_nm, R.string.wo_act_63_vg, R.string.wo_act_63_dtl);
        setActionRes(context, 64, R.string.wo_act_64_nm, R.string.wo_act_64_vg, R.string.wo_act_64_dtl);
        setActionRes(context, 65, R.string.wo_act_65_nm, R.string.wo_act_65_vg, R.string.wo_act_65_dtl);
        setActionRes(context, 66, R.string.wo_act_66_nm, R.string.wo_act_66_vg, R.string.wo_act_66_dtl);
        setActionRes(context, 67, R.string.wo_act_67_nm, R.string.wo_act_67_vg, R.string.wo_act_67_dtl);
        setActionRes(context, 68, R.string.wo_act_68_nm, R.string.wo_act_68_vg, R.string.wo_act_68_dtl);
        setActionRes(context, 69, R.string.wo_act_69_nm, R.string.wo_act_69_vg, R.string.wo_act_69_dtl);
        setActionRes(context, 70, R.string.wo_act_70_nm, R.string.wo_act_70_vg, R.string.wo_act_70_dtl);

        setRestDayRes(1, R.string.wo_rest_day_1);
        setRestDayRes(2, R.string.wo_rest_day_2);
        setRestDayRes(3, R.string.wo_rest_day_3);
        setRestDayRes(4, R.string.wo_rest_day_4);
        setRestDayRes(5, R.string.wo_rest_day_5);
        setRestDayRes(6, R.string.wo_rest_day_6);
        setRestDayRes(7, R.string.wo_rest_day_7);
    }

    private static void setActionRes(Context context, int id, int nameRes,
                                     int vgRes, int dtlRes) {
        actionNameRes[id-1] = nameRes;
        actionVgRes[id-1] = vgRes;
        actionDtlRes[id-1] = dtlRes;
    }

    private static void setRestDayRes(int day, int res) {
        restDayRes[day-1] = res;
    }

    /**
     * Loads courses on demand when the list is empty or too short; if the index is still past the
     * end, or is negative, get throws IndexOutOfBoundsException.
     */
    public Course getCourse(int courseIndex) {
        if (courses.size() == 0 || courseIndex >= courses.size()) {
            loadCourses();
        }
        return courses.get(courseIndex);
    }

    public Day getDay(int courseIndex, int dayIndex) {
        return getCourse(courseIndex).getDay(dayIndex);
    }

    public Action getAction(int courseIndex, int dayIndex, int actionIndex) {
        if (DebugConfig.DEBUG) {
            Log.d(LOG_TAG, "courseIndex:" + courseIndex + ",day:" + dayIndex + ",actionIndex:" + actionIndex);
        }
        return getDay(courseIndex, dayIndex).getAction(actionIndex);
    }

    public void refreshCourses() {
        for(Course course : courses) {
            course.refresh();
        }
    }

    /**
     * Only training days are reset, and only in memory; rest-day flags and log rows stay as they
     * are.
     */
    public void resetDayState() {
        for(Course course : courses) {
            for(Day day : course.getDays()) {
                if (day instanceof TrainingDay) {
                    ((TrainingDay)day).resetProgress();
                }
            }
        }
    }

    /**
     * All four getters take 1-based ids and read index id - 1 of the tables that registerActions
     * fills.
     */
    public int getRestDayRes(int day) {
        return restDayRes[day-1];
    }

    public int getActionNameRes(int action) {
        return actionNameRes[action-1];
    }

    public int getActionVgRes(int action) {
        return actionVgRes[action-1];
    }

    public int getActionDtlRes(int action) {
        return actionDtlRes[action-1];
    }

    /**
     * A day is counted when the last logged action time falls on another calendar day. The row's
     * time becomes "lst_act", so a completion later that day counts no second day.
     */
    public void logStartedAction(int courseIndex, int dayIndex, int actionIndex) {
        // On the first call ever "lst_act" is 0, the epoch, which is never today, so the day
        // counter goes from 0 to 1.
        long ts = System.currentTimeMillis();
        Date tsDate = new Date(ts);
        Date lastActDate = new Date(getLastActionTime());
        if (!DateUtils.isSameDay(tsDate, lastActDate)) {
            // "ttl_day" is read before this edit is applied, so the new total is the stored count
            // plus one.
            prefs.edit().putInt("ttl_day", getTotalDays() + 1)
                        .putInt("lst_crs_i", courseIndex).apply();
        }
        prefs.edit().putLong("lst_act", ts).apply();

        ActionEntity entity = new ActionEntity(ts, courseIndex, dayIndex, -1,
                actionIndex, 0, getWeightValue(), 0, 0, getWeightUnit(),
                WorkoutApplication.getInstance().getPackageName(), tsDate);
        daoSession.getWOLogEntityDao().insert(entity);
    }

    /**
     * Logs the rest day's row and, as syncProgress does when it replays that row, makes the next
     * day the plan's current day, or -1 after the plan's last day.
     */
    public void markRestDayDone(int courseIndex, int dayIndex, int restId) {
        logStartedAction(courseIndex, dayIndex, restId);
        Course course = getCourse(courseIndex);
        course.setCurrentDay(dayIndex < course.getDayCount() - 1 ? dayIndex + 1 : -1);
    }

    /**
     * Marks the action complete in memory, adds its calories, count, duration and day to the
     * preference totals, then stores a log row that syncProgress can replay.
     */
    public void logCompletedAction(Action action, int courseIndex, int dayIndex, int actionIndex) {
        if (DebugConfig.DEBUG)
            Log.d(LOG_TAG, "courseIndex:" + courseIndex + ",dayIndex:" + dayIndex + ",actionIndex:" + actionIndex);
        if (!action.isCompleted()) {
            action.setCompleted(true);
            // The day here must be a TrainingDay, since the cast fails on a rest day.
            TrainingDay day = (TrainingDay)getDay(courseIndex, dayIndex);
            int crtIdx = day.getCurrentIndex();
            if (DebugConfig.DEBUG)
                Log.d(LOG_TAG, "onActionCompleted:" + crtIdx);
            // The pointer moves only when the finished action is at or past it: with crtIdx 3,
            // finishing action 1 leaves it at 3, while finishing action 3 sets it to 4.
            if (actionIndex >= crtIdx) {
                day.setCurrentIndex(crtIdx+1);
            }
        }

        long ts = System.currentTimeMillis();
        Date tsDate = new Date(ts);
        float calories;
        int durationSeconds = getDurationSeconds(action);
        int times = "t".equals(action.getType()) ? action.getCount() : 0;
        if (isMale()) {
            // Example: a weight of 70 and 60 seconds give 70 × 60 × 432 / 244800 ≈ 7.41 for male
            // and 70 × 60 × 345 / 244800 ≈ 5.92 otherwise; calcCalories uses the same formula.
            calories = getWeight() * durationSeconds * 432f / 244800f;
        }
        else {
            calories = getWeight() * durationSeconds * 345f / 244800f;
        }

        SharedPreferences.Editor editor = prefs.edit();
        // Totals and "lst_act" are read from the stored preferences; edits in this editor only
        // show after apply, so the same-day test compares against the previous action's time.
        editor.putFloat("ttl_cal", getTotalCalories() + calories);
        editor.putInt("ttl_act", getTotalActions() + 1);
        Date lastActDate = new Date(getLastActionTime());
        if (!DateUtils.isSameDay(tsDate, lastActDate)) {
            editor.putInt("ttl_day", getTotalDays() + 1);
        }

        // Each completed action adds a fixed 30 seconds of rest to the total time, so a 20 s
        // action adds 50.
        int restSeconds = 30;
        if (DebugConfig.DEBUG)
            Log.d(LOG_TAG, "durationSeconds:" + durationSeconds + "restSeconds:" + restSeconds);
        editor.putLong("lst_act", ts);
        editor.putLong("ttl_dur_sec", getTotalDurationSec() + durationSeconds + restSeconds);
        editor.putInt("lst_crs_i", courseIndex);
        editor.apply();

        // Negative indexes are clamped before the row is stored: dayIndex becomes 0, and
        // courseIndex becomes 0 when it is negative or when actionIndex is negative.
        if (dayIndex < 0) dayIndex = 0;
        if (actionIndex < 0) {
            courseIndex = 0;
        } else if (courseIndex < 0) {
            courseIndex = 0;
        }
        // Calories are truncated to an int here, so 7.41 is stored as 7, while "ttl_cal" keeps the
        // fraction.
        ActionEntity entity = new ActionEntity(ts, courseIndex, dayIndex,
                actionIndex, action.getValueId(), (int) calories, getWeightValue(),
                durationSeconds, times, getWeightUnit(),
                WorkoutApplication.getInstance().getPackageName(), tsDate);

        if (DebugConfig.DEBUG)
            Log.d(LOG_TAG, "onActionCompleted entity:" + entity.toString());
        daoSession.getWOLogEntityDao().insert(entity);
    }

    /**
     * Gives the same result as the calorie step of logCompletedAction, without storing anything.
     */
    public float calcCalories(Action action) {
        int secs = getDurationSeconds(action);
        if (isMale()) {
            return  (getWeight() * secs * 432f / 244800f);
        } else {
            return  (getWeight() * secs * 345f / 244800f);
        }
    }

    /**
     * Returns at once; each training day's reloadActions runs on a new background thread.
     */
    public void reloadActionDays() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i=0; i<courses.size(); i++) {
                    for(Day day : courses.get(i).getDays()) {
                        if (day instanceof TrainingDay) {
                            ((TrainingDay)day).reloadActions();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Any saved value other than "male" in any letter case counts as not male; with nothing saved
     * the default is male.
     */
    public boolean isMale() {
        String gender = prefs.getString("gender", "male");
        isMale = "male".equalsIgnoreCase(gender);
        return isMale;
    }

    /**
     * Type "t" scales the count: count 10, weight factor 1.0 and action value 20 give 10 × 1.0 ×
     * 20 / 10 = 20 seconds, with fractions cut off by the cast; any other type uses the count as
     * seconds directly.
     */
    public int getDurationSeconds(Action action) {
        int durationSeconds;
        if ("t".equals(action.getType())) {
            int dur = action.getCount();
            int actionValue = getActionValue(action.getValueId());
            durationSeconds = (int) (dur*action.getWeightFactor()*actionValue/10f);
        } else {
            durationSeconds = action.getCount();
        }
        return durationSeconds;
    }

    /**
     * Stores, under "1" to "70", the count that ImageLoader's countAssets returns for that name,
     * replacing earlier values.
     */
    public void loadActionValues() {
        int count;
        for(int i=1; i<=70; i++) {
            count = ImageLoader.getInstance(WorkoutApplication.getInstance()).countAssets(""+i);
            actionValues.put(""+i, count);
        }
    }

    /**
     * Only ids loaded by loadActionValues have entries; for any other id get returns null, and
     * unboxing it throws NullPointerException.
     */
    public int getActionValue(int id) {
        int value = actionValues.get("" + id);
        return value;
    }

    public void putAction(int id, Action action) {
        actionsById.put(id, action);
    }

    /**
     * Returns the static map itself, so changes made by a caller are seen by every user of it.
     */
    public HashMap<Integer,Action> getActionMap() {
        return actionsById;
    }

    /**
     * Rereads the saved float on each call and updates the cache that getWeightValue uses.
     */
    public float getWeight() {
        weight = prefs.getFloat("weight", 0f);
        return weight;
    }

    /**
     * Uses the cached weight, and only when it is 0 or less falls back to the saved int "w_num";
     * the result is truncated, so 70.6 gives 70.
     */
    public int getWeightValue() {
        if (weight <= 0f) {
            weight = prefs.getInt("w_num", 0);
        }
        return (int)weight;
    }

    /**
     * Preferences are read again only while the cached unit is neither "kg" nor "lb"; once one of
     * those is cached, later changes to "w_unit" are not picked up here.
     */
    public String getWeightUnit() {
        if (!"kg".equals(weightUnit) && !"lb".equals(weightUnit)) {
            weightUnit = prefs.getString("w_unit", "kg");
        }
        return weightUnit;
    }

    /**
     * Running totals written by logStartedAction and logCompletedAction; each reads as 0 when
     * never saved.
     */
    public float getTotalCalories() {
        return prefs.getFloat("ttl_cal", 0);
    }

    public int getTotalDays() {
        return prefs.getInt("ttl_day", 0);
    }

    public long getLastActionTime() {
        return prefs.getLong("lst_act", 0);
    }

    public int getTotalActions() {
        return prefs.getInt("ttl_act", 0);
    }

    public long getTotalDurationSec() {
        return prefs.getLong("ttl_dur_sec", 0);
    }

    /**
     * Clears all in-memory progress: no current day, rest days not done, pointers at 0 and every
     * action not completed; log rows in the database are left, so a later syncProgress replays
     * them.
     */
    public void resetTraining() {
        // "0,0,0" is the value that shiftCourseIndexes treats as nothing to shift.
        PreferenceHelper.getInstance(WorkoutApplication.getInstance()).putString("training", "0,0,0");
        for(int i=0; i<courses.size(); i++) {
            Course course = courses.get(i);
            course.setCurrentDay(-1);
            int count = course.getDayCount();
            for(int j=0; j<count; j++) {
                Day day = course.getDay(j);
                if (day.isRestDay()) {
                     ((RestDay)day).setDone(false);
                   } else {
                     TrainingDay trainingDay = (TrainingDay)day;
                     trainingDay.setCurrentIndex(0);
                     for(Action action : trainingDay.getActions()) {
                         action.setCompleted(false);
                     }
                }
            }
        }
    }
}
