/*
 * Holds a static key string and an eight-entry array of placement strings read by position; the
 * first five entries share one value and the last three another.
 */
package com.weldemex.work.app.auroworkout.ads;

public class AdCodes {

    public static String key = "YOUR_APP_KEY";

    public static String[] codes = {
            "YOUR_PLACEMENT_ID_1",
            "YOUR_PLACEMENT_ID_1",
            "YOUR_PLACEMENT_ID_1",
            "YOUR_PLACEMENT_ID_1",
            "YOUR_PLACEMENT_ID_1",
            "YOUR_PLACEMENT_ID_2",
            "YOUR_PLACEMENT_ID_2",
            "YOUR_PLACEMENT_ID_2",
    };
}
