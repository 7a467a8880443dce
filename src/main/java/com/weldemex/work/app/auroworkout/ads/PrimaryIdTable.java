/*
 * Keeps a public static table of primary ad placement ids, indexed 0 to 7. The array is not final,
 * so any caller can read or replace entries.
 */
package com.weldemex.work.app.auroworkout.ads;

/**
 * Indexes 0 to 4 give the first id and 5 to 7 the second, the same grouping as MopubIdTable.
 */
public class PrimaryIdTable {

    /**
     * Placeholders. The first five entries share one id, and the last three share another.
     */
    public static String[] ids = {
            "YOUR_PRIMARY_PLACEMENT_ID_1",
            "YOUR_PRIMARY_PLACEMENT_ID_1",
            "YOUR_PRIMARY_PLACEMENT_ID_1",
            "YOUR_PRIMARY_PLACEMENT_ID_1",
            "YOUR_PRIMARY_PLACEMENT_ID_1",
            "YOUR_PRIMARY_PLACEMENT_ID_2",
            "YOUR_PRIMARY_PLACEMENT_ID_2",
            "YOUR_PRIMARY_PLACEMENT_ID_2",
    };
}
