/*
 * Keeps a public static table of MoPub ad unit ids looked up by slot number. The array is not
 * final, so any caller can read or replace entries while the app runs.
 */
package com.weldemex.work.app.auroworkout.ads;

/**
 * Slot n is read from index n - 1, so the eight entries cover slots 1 to 8. For example, slot 6 is
 * the first entry of the second id.
 */
public class MopubIdTable {

    /**
     * Placeholders, read 1-based by AdConfig.getMopubId. The first five entries share one id, and
     * the last three share another.
     */
    public static String[] ids = {
            "YOUR_MOPUB_AD_UNIT_ID_1",
            "YOUR_MOPUB_AD_UNIT_ID_1",
            "YOUR_MOPUB_AD_UNIT_ID_1",
            "YOUR_MOPUB_AD_UNIT_ID_1",
            "YOUR_MOPUB_AD_UNIT_ID_1",
            "YOUR_MOPUB_AD_UNIT_ID_2",
            "YOUR_MOPUB_AD_UNIT_ID_2",
            "YOUR_MOPUB_AD_UNIT_ID_2",
    };
}
