// Stand-in for DU Ad Platform's native ad (com.duapps.ad.DuNativeAd). No ad server can be had, so
// every load answers "no fill" through DuAdListener.onError, later on the main thread; no ad is
// ever loaded, so the getters have nothing to give.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DuNativeAd {
    private DuAdListener listener;

    public DuNativeAd(Context context, int pid) {
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(DuNativeAd.this, AdError.NO_FILL_ERROR);
                }
            }
        });
    }

    public String getTitle() {
        return null;
    }

    public String getShortDesc() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    /**
     * This method is empty in the stub, so no view gets click handling and DuAdListener.onClick is
     * never called.
     */
    public void registerViewForInteraction(View view) {
    }
}
