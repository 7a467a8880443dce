// Stand-in for AppLovin's AppLovinNativeAd (com.applovin.nativeAds): the interface of a loaded ad,
// which the stand-in service never delivers.
package com.applovin.nativeAds;

import android.content.Context;

public interface AppLovinNativeAd {
    String getTitle();

    String getDescriptionText();

    String getImageUrl();

    String getIconUrl();

    String getCtaText();

    String getClickUrl();

    String getZoneId();

    void launchClickTarget(Context context);
}
