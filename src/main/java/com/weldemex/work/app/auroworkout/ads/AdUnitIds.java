/*
 * Holds a static application id string and an eight-entry array of ad unit strings read by
 * position; the first five entries share one value and the last three another.
 */
package com.weldemex.work.app.auroworkout.ads;

public class AdUnitIds {

    public static String appId = "YOUR_ADMOB_APP_ID";

    public static String[] unitIds = {
            "YOUR_AD_UNIT_ID_1",
            "YOUR_AD_UNIT_ID_1",
            "YOUR_AD_UNIT_ID_1",
            "YOUR_AD_UNIT_ID_1",
            "YOUR_AD_UNIT_ID_1",
            "YOUR_AD_UNIT_ID_2",
            "YOUR_AD_UNIT_ID_2",
            "YOUR_AD_UNIT_ID_2",
    };
}
