/*
 * Supplies screen sizes, density and dp-to-pixel conversion through a lazily created singleton
 * that keeps the first Context it gets, plus static helpers for a darker status bar color and the
 * status bar height. Width and height are read once from the default display's metrics and kept in
 * static fields. Density is read again on each call, and both conversions go through it.
 */
package com.weldemex.work.app.auroworkout.display;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {
    private static final String TAG = "DisplayUtil";

    private static DisplayUtil instance = null;
    private static Context appContext = null;

    private DisplayUtil (Context context) {
        appContext = context;
    }

    /**
     * Only the first call creates the instance; a Context passed on later calls is ignored, and
     * every instance method reads the display through that first Context.
     */
    public static DisplayUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayUtil(context);
        }
        return instance;
    }

    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public int getScreenWidth() {
        // Zero means not yet read, so the metrics are fetched once and cached; a display reporting
        // zero width would be queried again on every call.
        if (screenWidth == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
        }
        return screenWidth;
    }

    public float getDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public int getScreenHeight() {
        if (screenHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }
        return screenHeight;

    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5
     * + 0.5 = 5.0, so 5 px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    /**
     * Takes fractional dp; Math.round rounds half up, so 3 dp at density 1.5 also gives 5.
     */
    public int dpToPxRounded(float dp) {
        return Math.round(dp *  getDensity());
    }


    public static int darkenColor(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // alpha is 31, so each channel is scaled by 1 - 31/255, about 0.878, and rounded: a red of
        // 200 gives 175.7 + 0.5, truncated to 176; the result is always fully opaque.
        int alpha = Color.alpha(31 << 24);
        float factor = 1 - alpha / 255f;
        double red = r * factor;
        double green = g * factor;
        double blue = b * factor;
        return Color.argb(255, (int) (red + 0.5), (int) (green + 0.5), (int) (blue + 0.5));
    }



    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimension is not found, leaving the height at 0.
        if (resourceId > 0) {
            result = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
