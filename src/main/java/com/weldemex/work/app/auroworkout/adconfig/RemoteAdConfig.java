/*
 * Reads ad settings from Firebase Remote Config through one instance that is created as soon as
 * the class loads. The constructor applies developer-mode settings and starts a fetch that
 * activates its values when it succeeds, so getters called before then see only the values already
 * active. Each getter builds a key from the app package name, with dots turned into underscores,
 * plus a suffix and the ad key, then reads a string or a long. getAdOrder turns an order string
 * into vendor codes, falling back to the order 20, 30, 10, 40 when the string is empty or odd in
 * length.
 */
package com.weldemex.work.app.auroworkout.adconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteAdConfig {
    private static final String logTag = "RemoteAdConfig";
    /**
     * Created during class initialisation, so the constructor and its fetch run on the first use
     * of the class.
     */
    private static RemoteAdConfig instance = new RemoteAdConfig();
    /**
     * Seconds that cached values stay valid before fetch goes back to the server: 10 in debug
     * builds and 1800 (30 minutes) otherwise.
     */
    long fetchIntervalSeconds = DebugConfig.DEBUG ? 10L : 1800L;
    FirebaseRemoteConfig remoteConfig;

    public static RemoteAdConfig getInstance() {
        return instance;
    }

    private RemoteAdConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(DebugConfig.DEBUG)
                .build();

        remoteConfig.setConfigSettings(remoteConfigSettings);


        Map<String, Boolean> values = new HashMap<>();
        for (int i = 0; i < AdConfig.adIndexes.size(); i++) {
            values.put("key_id_" + i, false);
        }

        // developer mode fetches without caching
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            fetchIntervalSeconds = 0;
        }

        // Fetch runs asynchronously. activateFetched in the success listener is what makes new
        // values visible to the getters, so a failed fetch leaves the active values unchanged.
        remoteConfig.fetch(fetchIntervalSeconds).
                addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        remoteConfig.activateFetched();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    /**
     * Key format: package name with dots replaced by underscores, e.g. package "a.b.c" with adKey
     * 2 gives "a_b_c_admob_2".
     */
    public String getAdMobAdKey(Context context, int adKey) {
        //packageName_admob_adKey
        String packageName = context.getPackageName().replace(".", "_");
        if (DebugConfig.DEBUG) Log.d(logTag, "getAdMobAdKey packageName:" + packageName);
        String key = packageName + "_admob_" + adKey;
        return remoteConfig.getString(key);
    }

    /**
     * adType picks the key: 10 selects the fb key and 20 the admob key, and any other type keeps
     * the fb key set at declaration. For package "a.b", adType 20 and adKey 3, the key is
     * "a_b_admob_ad_click_range_3".
     */
    public long getOutsideAdClickArea(Context context, int adType, int adKey) {
        String packageName = context.getPackageName().replace(".", "_");
        String outSideAdClickAreaKey = packageName + "_fb_ad_click_range_" + adKey;
        switch (adType) {
            case 10:
                outSideAdClickAreaKey = packageName + "_fb_ad_click_range_" + adKey;
                break;
            case 20:
                outSideAdClickAreaKey = packageName + "_admob_ad_click_range_" + adKey;
                break;
        }
        if (DebugConfig.DEBUG)
            Log.d(logTag, "=======================outSideAdClickAreaKey:" + outSideAdClickAreaKey);
        if (DebugConfig.DEBUG)
            Log.d(logTag, "=======================outSideAdClickAreavalue:" + remoteConfig.getLong(outSideAdClickAreaKey));
        return remoteConfig.getLong(outSideAdClickAreaKey);
    }

    public String getAdShowOrderKey(Context context, int adKey) {
        //packageName_ad_show_order_add_dap_id_adKey
        String packageName = context.getPackageName().replace(".", "_");
        String key = packageName + "_ad_show_order_add_dap_id_" + adKey;
        return remoteConfig.getString(key);
    }

    public Integer[] getAdOrder(Context context, int adKey) {
        String adOrder = AdConfig.getAdShowOrder(context, adKey);

        if (DebugConfig.DEBUG) Log.d(logTag, "adkey:" + adKey + "adorder:" + adOrder);

        Integer[] adOrderaddDap;
        // An odd length cannot be split into two-character codes, so it takes the default order
        // without parsing.
        if (TextUtils.isEmpty(adOrder) || (adOrder.length() % 2 != 0)) {
            adOrderaddDap = new Integer[]{20, 30, 10, 40};
        } else {

            adOrderaddDap = parseAdOrder(adOrder);
            if (adOrderaddDap == null || adOrderaddDap.length <= 0) {

                adOrderaddDap = new Integer[]{20, 30, 10, 40};
            } else {
                if (DebugConfig.DEBUG) {
                    for (int i = 0; i < adOrderaddDap.length; i++) {
                        Log.d(logTag, "============== adkey :" + adKey + ",adOrderaddDap" +
                                "position i:" + i + ",adOrderaddDapadVendor:" + adOrderaddDap[i]);
                    }
                }
            }
        }
        return adOrderaddDap;
    }

    /**
     * Splits the string into two-character codes. A code is kept only if it is all digits and ends
     * in 0; otherwise its slot stays null. For "203040" this gives [20, 30, 40], and for "2031" it
     * gives [20, null].
     */
    private Integer[] parseAdOrder(String adOrder) {
        int length = adOrder.length() / 2;
        Integer[] orders = new Integer[length];
        String order;
        for (int i = 0; i < length; i++) {
            // When the length is even, as getAdOrder ensures, the last slice is also two
            // characters; with an odd length it would take the final three.
            if (i == length - 1) {
                order = adOrder.substring(2 * i, adOrder.length());
            } else {
                order = adOrder.substring(2 * i, 2 * i + 2);
            }
            if (!TextUtils.isEmpty(order) && TextUtils.isDigitsOnly(order) && order.endsWith("0")) {
                orders[i] = Integer.parseInt(order);
            }
        }
        return orders;
    }

    public boolean isAdChannelEnabled(String adKey) {
        // any value that does not contain 'false' allows ad requests
        String adChannelConfig = remoteConfig.getString(adKey).trim().toLowerCase();
        if (DebugConfig.DEBUG)
            Log.d(logTag, "key: " + adKey + ",adChannelConfig:" + adChannelConfig);

        // The match is on "false" anywhere after trimming and lowercasing, so " FALSE" and
        // "notfalse" both disable the channel, while an empty value enables it.
        if (adChannelConfig.contains("false")) {
            return false;
        }
        return true;
    }
}
