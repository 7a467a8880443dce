// Stand-in for AppLovin's SDK entry point (com.applovin.sdk.AppLovinSdk): hands out the native-ad
// service stand-in.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinNativeAdService nativeAdService = new AppLovinNativeAdService();

    /**
     * The context is ignored here; the real SDK reads its key through it.
     */
    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }
}
