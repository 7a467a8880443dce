// Stand-in for MoPub's banner view (com.mopub.mobileads.MoPubView). No ad server can be had, so
// every load answers "no fill" through BannerAdListener.onBannerFailed, later on the main thread.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MoPubView extends View {
    private BannerAdListener bannerAdListener;

    public MoPubView(Context context) {
        super(context);
    }

    /**
     * The stub drops the unit id and, below, the autorefresh flag; the real view uses both to
     * request and refresh banners.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bannerAdListener != null) {
                    bannerAdListener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
