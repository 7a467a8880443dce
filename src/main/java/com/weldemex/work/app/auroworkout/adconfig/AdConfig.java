/*
 * Turns static id tables into lists and answers lookups by ad key, preferring RemoteAdConfig
 * values where one is given. init must run before the list getters, which return null while the
 * lists are empty. Keys are 1-based: key k reads list index k-1. The order methods take an Integer
 * order from RemoteAdConfig to step from one ad type to the next and to tell whether the current
 * type is the last one.
 */
package com.weldemex.work.app.auroworkout.adconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.weldemex.work.app.auroworkout.ads.AdCodes;
import com.weldemex.work.app.auroworkout.ads.AdUnitIds;
import com.weldemex.work.app.auroworkout.ads.MopubIdTable;
import com.weldemex.work.app.auroworkout.ads.PrimaryIdTable;
import com.weldemex.work.app.auroworkout.data.DebugConfig;

import java.util.ArrayList;

public class AdConfig {
	private static final String TAG = "AdConfig";
	/**
	 * init appends to these public lists; spareIds receives nothing from it.
	 */
	public static ArrayList<String> facebookIds = new ArrayList<>();
    public static ArrayList<String> admobIds = new ArrayList<>();
    public static ArrayList<String> spareIds = new ArrayList<>();
    public static ArrayList<String> mopubIds = new ArrayList<>();
    public static ArrayList<String> daIds = new ArrayList<>();
    public static ArrayList<Integer> adIndexes = new ArrayList<>();

    public static String fbClickRateIdPrefix = "fb_ad_click_rate_id_";

    /**
     * Each call appends to the current contents, so a second call doubles every list and
     * adIndexes. The locals shadow the static fields of the same names, which is why the adds go
     * through the AdConfig prefix.
     */
    public static void init(Context context) {
        String[] facebookIds = PrimaryIdTable.ids;
        for (int i = 0; i < facebookIds.length; i++) {
            AdConfig.facebookIds.add(facebookIds[i]);
        }

        String[] admobIds = AdUnitIds.unitIds;
        for (int i = 0; i < admobIds.length; i++) {
            AdConfig.admobIds.add(admobIds[i]);
        }

        String[] mopubIds = MopubIdTable.ids;
        for (int i = 0; i < mopubIds.length; i++) {
            AdConfig.mopubIds.add(mopubIds[i]);
        }

        String[] da_ids = AdCodes.codes;
        for (int i = 0; i < da_ids.length; i++) {
            daIds.add(da_ids[i]);
        }

        // One index per slot of the longest id table.
        int count = 0;
        // count becomes the largest of the facebookIds, admobIds and da_ids lengths; the mopub
        // table length does not enter it. For lengths 3, 5 and 4, count is 5 and adIndexes holds 0
        // to 4.
        if (facebookIds.length >= admobIds.length) {
            count = facebookIds.length;
        } else {
            count = admobIds.length;
        }
        if (count < da_ids.length) {
            count = da_ids.length;
        }

        for (int i = 0; i < count; i++) {
            adIndexes.add(i);
        }
    }

    /**
     * A non-empty remote id for the key wins. Otherwise the local list is used with a 1-based key,
     * so key 1 gives admobIds.get(0), and key 0 or a key past the list size gives null.
     */
    public static String getAdmobId(Context context, int adKey) {
        String remoteAdMobIdByKey = RemoteAdConfig.getInstance().getAdMobAdKey(context, adKey);
        if (!TextUtils.isEmpty(remoteAdMobIdByKey)) {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "adkey : " + adKey + ",remote admobId:" + remoteAdMobIdByKey);
            }
            return remoteAdMobIdByKey;
        }

        adKey = adKey - 1;
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "adkey:" + adKey + ",admobids.size:" + admobIds.size());
        }
        if (adKey < 0 || adKey >= admobIds.size()) {
            return null;
        }

        if (DebugConfig.DEBUG) {
            Log.d(TAG, "adkey:" + adKey + ",locale admobId:" + admobIds.get(adKey));
        }
        return admobIds.get(adKey);
    }

    /**
     * Same 1-based lookup with no remote override: key 2 gives mopubIds.get(1).
     */
    public static String getMopubId(int adKey) {
        adKey = adKey - 1;
        if (adKey < 0 || adKey >= mopubIds.size()) {
            return null;
        }

        if (DebugConfig.DEBUG) {
            Log.d(TAG, "adkey:" + adKey + ",locale mopubId:" + mopubIds.get(adKey));
        }
        return mopubIds.get(adKey);
    }

    public static String getDaId(Context context, int adkey) {
        adkey = adkey - 1;
        if (adkey < 0 || adkey >= daIds.size()) {
            return null;
        }

        return daIds.get(adkey);
    }

    /**
     * Resolution order is a non-empty remote order, then a string resource named ad_show_order_id_
     * followed by the key, then a fixed default string.
     */
    public static String getAdShowOrder(Context context, int adKey) {
        String remoteAdOrderByid = RemoteAdConfig.getInstance().getAdShowOrderKey(context, adKey);

        if (DebugConfig.DEBUG) {
            Log.d(TAG, "============adkey:" + adKey + ",remoteAdOrderByid:" + remoteAdOrderByid);
        }

        if (!TextUtils.isEmpty(remoteAdOrderByid)) {
            return remoteAdOrderByid;
        }

        String key = "ad_show_order_id_";
        String package_name = context.getPackageName();

        // getIdentifier gives 0 when no such resource exists, and getString then throws, so a
        // resource must be defined for every key that reaches this line.
        int resId = context.getResources().getIdentifier(key + adKey, "string", package_name);
        String localAdOrderByid = context.getResources().getString(resId);
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "===========adkey:" + adKey + ",localeAdOrderByid:" + localAdOrderByid);
        }
        if (!TextUtils.isEmpty(localAdOrderByid)) {
            return localAdOrderByid;
        }

        return "20301050";
    }

    /**
     * Returns the entry after currentApId in the order, or 0 when it is the last. With {2, 3, 1},
     * current 3 sits at index 1 and gives 1, while current 1 is last and gives 0. A value that is
     * not in the order leaves the index at 0, so the second entry is returned.
     */
    public static int getNextAdType(Context context, int adkey, int currentApId) {
        int nextApId = 0;

        int currentIndex = 0;

        Integer[] adorder = RemoteAdConfig.getInstance().getAdOrder(context, adkey);
        for (int i = 0; i < adorder.length; i++) {
            if (adorder[i] == currentApId) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex == adorder.length - 1) {
            nextApId = 0;
        } else {
            nextApId = adorder[currentIndex + 1];
        }

        if (DebugConfig.DEBUG) {
            Log.d(TAG, "==============adkey:" + adkey + ",adType:" + nextApId + "adorder.length:" + adorder.length + "index:" + currentIndex);
        }
        return nextApId;
    }

    /**
     * True when currentApId is the last entry: with {2, 3, 1}, 1 gives true and 3 gives false. A
     * value that is not in the order counts as index 0, which is true only for a one-entry order.
     */
    public static boolean getIsShowSelfAd(Context context, int adkey, int currentApId) {

        if (DebugConfig.DEBUG) {
            Log.d(TAG, "================getIsShowSelfAd adType:" + currentApId);
        }

        int currentIndex = 0;

        Integer[] adorder = RemoteAdConfig.getInstance().getAdOrder(context, adkey);
        for (int i = 0; i < adorder.length; i++) {
            if (adorder[i] == currentApId) {
                currentIndex = i;
                break;
            }
        }

        if (DebugConfig.DEBUG) {
            Log.d(TAG, "===============position:" + currentIndex);
        }

        return currentIndex == adorder.length - 1;
	}
}
