// Stand-in for AppLovin's native-ad service (com.applovin.nativeAds). No ad server can be had, so
// every load answers "no fill" through onNativeAdsFailedToLoad, later on the main thread.
package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

public class AppLovinNativeAdService {
    /** AppLovinErrorCodes.NO_FILL of the real SDK. */
    private static final int NO_FILL = 204;

    /**
     * The count is ignored; unlike the real service, this stub never sends a request.
     */
    public void loadNativeAds(int count, final AppLovinNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdsFailedToLoad(NO_FILL);
            }
        });
    }
}
