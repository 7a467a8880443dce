/*
 * Loads an ad into a caller's slot for a numeric ad key, trying ad networks in the order the
 * remote config returns and reporting results through one callback per key. loadAd registers the
 * callback in listeners and passes the first configured network type to loadAdByType, which
 * dispatches to one network loader. Each loader first checks NativeAdCache and shows a cached ad
 * at once. Otherwise it starts an SDK request: success caches and reports the ad, and failure
 * starts the next type from AdConfig unless a self ad is configured. Native ads (AppLovin, DU) are
 * bound into the children of the given view, while banner ads (MoPub, AdMob) are handed back as
 * their own view for the caller to attach. Because listeners is keyed only by adKey, a second
 * loadAd with the same key replaces the callback that any request still in flight will use.
 */
package com.weldemex.work.app.auroworkout.adconfig;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weldemex.work.app.auroworkout.ads.AdUnitIds;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.display.DisplayUtil;
import com.weldemex.work.app.auroworkout.threading.ThreadManager;
import com.weldemex.work.app.auroworkout.view.CornerTransform;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.nxtech.workout.f2.R;

import java.util.HashMap;
import java.util.List;

public class AdLoader {
    private static final String TAG = "AdLoader";
    private Context context;
    private static AdLoader instance;
    /**
     * Holds one callback per ad key, so a put for an existing key replaces the earlier callback;
     * nothing in this class removes entries.
     */
    private HashMap<Integer, AdCallback> listeners = new HashMap<>();

    private AdLoader(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their context
     * argument, so the first context passed stays in use for every later request.
     */
    public static AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader(context);
        }

        return instance;
    }

    /**
     * SDK objects and the cache use the context kept by the singleton. The context passed here is
     * only used for the destroyed/finishing checks, image loading and launching click targets.
     * cornerRadiusDp is used as the image corner radius in dp, not as a list index.
     */
    public void loadAd(final Context context, final int cornerRadiusDp, final View view, final int adKey, AdCallback callback) {
        // The callback is registered before loading starts so that both the immediate cache-hit
        // paths and the later SDK callbacks can find it through listeners.containsKey.
        listeners.put(adKey, callback);
        // Only the first entry of the configured order is used here; later networks are reached
        // only through AdConfig.getNextAdType in the fallback paths. An empty order array makes
        // this index throw ArrayIndexOutOfBoundsException.
        int adType = RemoteAdConfig.getInstance().getAdOrder(this.context, adKey)[0];
        loadAdByType(context, cornerRadiusDp, view, adKey, adType);
    }

    // When a network is disabled, falls through to the next configured network for this ad key.
    private void loadAdByType(final Context context, final int cornerRadiusDp, final View view, final int adKey, int adType) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "requestAdWithReserved =====adkey:" + adKey + ",type:" + adType);
        }
        // Type codes are 20 AdMob banner, 30 MoPub banner, 40 DU native and 50 AppLovin native;
        // any other value matches no case, so the request ends with no load and no callback.
        switch (adType) {
            case 20:
                // Returns with no fallback and no callback when adKey is greater than the length
                // of AdUnitIds.unitIds; for example, with 5 ids key 6 stops here while key 5 goes
                // on.
                if (adKey > AdUnitIds.unitIds.length) {
                    return;
                }
                // Switch names are passed without a prefix because AdSwitcher.isAdEnabled adds the
                // package-name prefix; AdSwitcher.init must have run first, since getInstance
                // otherwise returns null.
                if (AdSwitcher.getInstance().isAdEnabled(this.context, "admob_ad_enable")) {
                    loadAdMobAd(context, cornerRadiusDp, view, adKey);
                } else {
                    // When the network is switched off and a self ad is configured for this key
                    // and type, loading stops here with no callback; otherwise the next configured
                    // type is tried through a recursive call.
                    if (!AdConfig.getIsShowSelfAd(this.context, adKey, 20)) {
                        loadAdByType(context, cornerRadiusDp, view, adKey, AdConfig.getNextAdType(this.context, adKey, 20));
                    }
                }
                break;
            case 40:
                if (AdSwitcher.getInstance().isAdEnabled(this.context, "duapp_ad_enable")) {
                    loadDuAd(context, cornerRadiusDp, view, adKey);
                } else {
                    if (!AdConfig.getIsShowSelfAd(this.context, adKey, 40)) {
                        loadAdByType(context, cornerRadiusDp, view, adKey, AdConfig.getNextAdType(this.context, adKey, 40));
                    }
                }

                break;
            case 30:
                if (AdSwitcher.getInstance().isAdEnabled(this.context, "mopub_ad_enable")) {
                    loadMoPubAd(context, cornerRadiusDp, view, adKey);
                } else {
                    if (!AdConfig.getIsShowSelfAd(this.context, adKey, 30)) {
                        loadAdByType(context, cornerRadiusDp, view, adKey, AdConfig.getNextAdType(this.context, adKey, 30));
                    }
                }

                break;
            case 50:
                if (AdSwitcher.getInstance().isAdEnabled(this.context, "applovin_ad_enable")) {
                    loadAppLovinAd(context, cornerRadiusDp, view, adKey);
                } else {
                    if (!AdConfig.getIsShowSelfAd(this.context, adKey, 50)) {
                        loadAdByType(context, cornerRadiusDp, view, adKey, AdConfig.getNextAdType(this.context, adKey, 50));
                    }
                }

                break;
        }
    }


    /**
     * Fills the native layout in view from an AppLovin ad, taken from the cache or requested from
     * the SDK, and makes both the whole view and the button open the ad's click target.
     */
    private void loadAppLovinAd(final Context context, final int cornerRadiusDp, final View view, final int adKey) {
        final TextView titleView = view.findViewById(R.id.ad_title);
        final TextView descView = view.findViewById(R.id.ad_desc);
        final Button ctaButton = view.findViewById(R.id.ad_button);
        final ImageView imageView = view.findViewById(R.id.ad_image);
        final ImageView iconView = view.findViewById(R.id.ad_icon);
        final ImageView choiceView = view.findViewById(R.id.ad_choices);

        final RelativeLayout adChoicesView = view.findViewById(R.id.ad_choices_container);
        iconView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);

        final AppLovinNativeAd ad = NativeAdCache.getInstance(this.context).getAppLovinAd(adKey);
        if (ad != null) {
            NativeAdCache.getInstance(this.context).putAppLovinAd(adKey, ad);
            titleView.setText(ad.getTitle());
            descView.setText(ad.getDescriptionText());
            // The text is already set, but image loading, click binding and onAdLoaded are all
            // skipped when the context is null or is an Activity that is destroyed or finishing.
            // Glide rejects loads for a destroyed Activity, and the caller gets no callback in
            // this case.
            if (context == null || ((context instanceof Activity && ((Activity) context).isDestroyed()) || (context instanceof Activity && ((Activity) context).isFinishing()))) {
                return;
            }

            // Rounds only the top corners of the main image. For example, cornerRadiusDp 8 gives an
            // 8 dp radius converted to pixels.
            RequestOptions options = RequestOptions.bitmapTransform(new CornerTransform(DisplayUtil.getInstance(context).dpToPx(cornerRadiusDp), 0, CornerTransform.CornerPosition.TOP));
            Glide.with(imageView).load(ad.getImageUrl()).apply(options).into(imageView);
            // The icon is loaded without the corner transform, so only the main image gets rounded
            // top corners.
            Glide.with(iconView).load(ad.getIconUrl()).into(iconView);
            ctaButton.setText(ad.getCtaText());
            // The listener captures the caller's context, so the view keeps that context reachable
            // for as long as the listener stays attached.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.launchClickTarget(context);
                }
            });
            ctaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.launchClickTarget(context);
                }
            });
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "getCtaText" + ad.getCtaText() + ",getClickUrl:" + ad.getClickUrl() + ",getZoneId:" + ad.getZoneId());
            }

            // Reports the caller's own layout view, now filled in, with type 50.
            if (listeners.containsKey(adKey)) {
                listeners.get(adKey).onAdLoaded(adKey, view, 50);
            }

        } else {
            // Asks the SDK for two native ads, but the success path below reads only the first
            // element of the list.
            AppLovinSdk.getInstance(this.context).getNativeAdService().loadNativeAds(2, new AppLovinNativeAdLoadListener() {
                @Override
                public void onNativeAdsLoaded(final List<AppLovinNativeAd> ads) {
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "onNativeAdsLoaded");
                    }

                    // View updates are handed to ThreadManager.post rather than made directly
                    // inside the SDK callback; the posted runnable then repeats the cache-hit
                    // binding steps.
                    ThreadManager.post(new Runnable() {
                        @Override
                        public void run() {
                            final AppLovinNativeAd ad = ads.get(0);
                            // The ad is cached before the destroyed check, so an ad that loads for
                            // a closing screen can still be reused by the next request with the
                            // same key.
                            NativeAdCache.getInstance(context).putAppLovinAd(adKey, ad);
                            titleView.setText(ad.getTitle());
                            descView.setText(ad.getDescriptionText());
                            if (context == null || ((context instanceof Activity && ((Activity) context).isDestroyed()) || (context instanceof Activity && ((Activity) context).isFinishing()))) {
                                return;
                            }

                            RequestOptions options = RequestOptions.bitmapTransform(new CornerTransform(DisplayUtil.getInstance(AdLoader.this.context).dpToPx(cornerRadiusDp), 0, CornerTransform.CornerPosition.TOP));
                            Glide.with(imageView).load(ad.getImageUrl()).apply(options).into(imageView);
                            Glide.with(iconView).load(ad.getIconUrl()).into(iconView);
                            ctaButton.setText(ad.getCtaText());
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ad.launchClickTarget(context);
                                }
                            });

                            ctaButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ad.launchClickTarget(context);
                                }
                            });
                            if (DebugConfig.DEBUG) {
                                Log.d(TAG, "getCtaText" + ad.getCtaText() + ",getClickUrl:" + ad.getClickUrl() + ",getZoneId:" + ad.getZoneId());
                            }
                            if (listeners.containsKey(adKey)) {
                                listeners.get(adKey).onAdLoaded(adKey, view, 50);
                            }
                        }
                    });
                }

                @Override
                public void onNativeAdsFailedToLoad(final int errorCode) {
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "onNativeAdsFailedToLoad errorCode:" + errorCode);
                    }
                    ThreadManager.post(new Runnable() {
                        @Override
                        public void run() {
                            // The next network is requested before onAdFailed fires. A caller can
                            // therefore get onAdFailed(50) followed by onAdLoaded from another
                            // type.
                            int nextAdType = AdConfig.getNextAdType(AdLoader.this.context, adKey, 50);
                            if (!AdConfig.getIsShowSelfAd(AdLoader.this.context, adKey, 50)) {
                                loadAdByType(context, cornerRadiusDp, view, adKey, nextAdType);
                            }
                            if (DebugConfig.DEBUG) {
                                Log.e(TAG, "adkey: " + adKey + ",Duapp ERROR CODE: " + errorCode);
                            }
                            if (listeners.containsKey(adKey)) {
                                listeners.get(adKey).onAdFailed(adKey, 50);
                            }
                        }
                    });
                }
            });

        }
    }


    /**
     * Binds a DU native ad into view in the same way as the AppLovin path, but leaves click
     * handling to the SDK through registerViewForInteraction instead of setting click listeners.
     */
    private void loadDuAd(final Context context, final int cornerRadiusDp, final View view, final int adKey) {
        final TextView titleView = view.findViewById(R.id.ad_title);
        final TextView descView = view.findViewById(R.id.ad_desc);
        final Button ctaButton = view.findViewById(R.id.ad_button);
        final ImageView imageView = view.findViewById(R.id.ad_image);
        final ImageView iconView = view.findViewById(R.id.ad_icon);
        final ImageView choiceView = view.findViewById(R.id.ad_choices);
        final RelativeLayout adChoicesView = view.findViewById(R.id.ad_choices_container);
        final DuNativeAd ad = NativeAdCache.getInstance(this.context).getDuAd(adKey);
        if (ad != null) {
            // A cached ad gets a fresh listener whose load and error callbacks do nothing, so a
            // cached DU ad never starts a fallback; clicks are only logged and never reach
            // onAdClicked.
            ad.setMobulaAdListener(new DuAdListener() {
                @Override
                public void onAdLoaded(DuNativeAd duNativeAd) {

                }

                @Override
                public void onError(DuNativeAd duNativeAd, AdError adError) {

                }

                @Override
                public void onClick(DuNativeAd duNativeAd) {
                    if (listeners.containsKey(adKey)) {
                        if (DebugConfig.DEBUG) {
                            Log.d(TAG, "dapAd onclick");
                        }
                    }

                }
            });
            titleView.setText(ad.getTitle());
            descView.setText(ad.getShortDesc());
            // Returning here skips view registration and onAdLoaded, so a cached DU ad for a
            // closing screen produces no callback.
            if (context == null || ((context instanceof Activity && ((Activity) context).isDestroyed()) || (context instanceof Activity && ((Activity) context).isFinishing()))) {
                return;
            }

            RequestOptions options = RequestOptions.bitmapTransform(new CornerTransform(DisplayUtil.getInstance(context).dpToPx(cornerRadiusDp), 0, CornerTransform.CornerPosition.TOP));
            Glide.with(imageView).load(ad.getImageUrl()).apply(options).into(imageView);
            Glide.with(iconView).load(ad.getIconUrl()).into(iconView);
            ctaButton.setText(ad.getCallToAction());
            long adClickArea = RemoteAdConfig.getInstance().getOutsideAdClickArea(this.context, 20, adKey);
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "==================adClickArea:" + adClickArea + ",adkey:" + adKey);
            }
            if (adClickArea == 0L) {
                ad.registerViewForInteraction(view);
            } else if (adClickArea == 3L) {
                ad.registerViewForInteraction(view);
            } else {
                ad.registerViewForInteraction(view);
            }

            // Reported as type 40 with the caller's layout view, after the view has been
            // registered for clicks.
            if (listeners.containsKey(adKey)) {
                listeners.get(adKey).onAdLoaded(adKey, view, 40);
            }

        } else {
            // The DU placement id comes from config as a string and is parsed only when every
            // character is a digit; for example "1234" gives 1234, while "ab12" leaves the id at
            // 0.
            String duappId = AdConfig.getDaId(this.context, adKey);
            int duappAdkey = 0;
            if (TextUtils.isDigitsOnly(duappId)) {
                duappAdkey = Integer.parseInt(duappId);
            }
            // The ad object is built with the singleton's context; only the listener below uses
            // the caller's context.
            final DuNativeAd nativeAd = new DuNativeAd(this.context, duappAdkey);
            nativeAd.setMobulaAdListener(new DuAdListener() {
                @Override
                public void onAdLoaded(final DuNativeAd duNativeAd) {
                    // The ad is cached before the destroyed check, as in the AppLovin path.
                    NativeAdCache.getInstance(context).putDuAd(adKey, duNativeAd);
                    titleView.setText(duNativeAd.getTitle());
                    descView.setText(duNativeAd.getShortDesc());
                    if (context == null || ((context instanceof Activity && ((Activity) context).isDestroyed()) || (context instanceof Activity && ((Activity) context).isFinishing()))) {
                        return;
                    }

                    RequestOptions options = RequestOptions.bitmapTransform(new CornerTransform(DisplayUtil.getInstance(context).dpToPx(cornerRadiusDp), 0, CornerTransform.CornerPosition.TOP));
                    Glide.with(imageView).load(duNativeAd.getImageUrl()).apply(options).into(imageView);
                    Glide.with(iconView).load(duNativeAd.getIconUrl()).into(iconView);
                    ctaButton.setText(duNativeAd.getCallToAction());
                    long adClickArea = RemoteAdConfig.getInstance().getOutsideAdClickArea(AdLoader.this.context, 20, adKey);
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "==================adClickArea:" + adClickArea + ",adkey:" + adKey);
                    }
                    if (adClickArea == 0L) {
                        duNativeAd.registerViewForInteraction(view);
                    } else if (adClickArea == 3L) {
                        duNativeAd.registerViewForInteraction(view);
                    } else {
                        duNativeAd.registerViewForInteraction(view);
                    }

                    if (listeners.containsKey(adKey)) {
                        listeners.get(adKey).onAdLoaded(adKey, view, 40);
                    }
                }

                @Override
                public void onError(DuNativeAd duNativeAd, AdError adError) {
                    // The fallback request is started before onAdFailed(adKey, 40) is delivered,
                    // the same order the other networks use.
                    int nextAdType = AdConfig.getNextAdType(AdLoader.this.context, adKey, 40);
                    if (!AdConfig.getIsShowSelfAd(AdLoader.this.context, adKey, 40)) {
                        loadAdByType(context, cornerRadiusDp, view, adKey, nextAdType);
                    }
                    if (DebugConfig.DEBUG) {
                        Log.e(TAG, "adkey: " + adKey + ",Duapp ERROR CODE: " + adError.getErrorCode() + ",Duapp Error Message:" + adError.getErrorMessage());
                    }
                    if (listeners.containsKey(adKey)) {
                        listeners.get(adKey).onAdFailed(adKey, 40);
                    }
                }

                @Override
                public void onClick(DuNativeAd duNativeAd) {
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "dapad onClick adkey:" + adKey);
                    }
                }
            });
            // Starts the request; results arrive only through the listener attached above, which
            // is why the listener has to be set before this call.
            nativeAd.load();
        }
    }

    /**
     * MoPub banners are returned as their own view through onAdLoaded rather than drawn into view;
     * view and cornerRadiusDp are only passed on to a fallback network.
     */
    private void loadMoPubAd(final Context context, final int cornerRadiusDp, final View view, final int adKey) {
        final MoPubView cacheMopub = NativeAdCache.getInstance(this.context).getMoPubView(adKey);
        if (cacheMopub != null) {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "=============mopub show from cache adkey:" + adKey);
            }
            // Replaces the listener from the original request, so a reused banner still reports
            // clicks but can no longer start a fallback or report a failure.
            cacheMopub.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView moPubView) {

                }

                @Override
                public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {

                }

                @Override
                public void onBannerClicked(MoPubView moPubView) {

                    if (listeners.containsKey(adKey)) {
                        listeners.get(adKey).onAdClicked(adKey);
                    }
                }

                @Override
                public void onBannerExpanded(MoPubView moPubView) {

                }

                @Override
                public void onBannerCollapsed(MoPubView moPubView) {

                }
            });

            // A cached banner may still be attached to the screen that first showed it, so it is
            // detached before it is handed out. Android throws IllegalStateException when adding a
            // view that already has a parent. With no registered callback, the banner is neither
            // detached nor reported.
            if (listeners.containsKey(adKey)) {
                if (cacheMopub.getParent() != null) {
                    ((ViewGroup) cacheMopub.getParent()).removeView(cacheMopub);
                }
                listeners.get(adKey).onAdLoaded(adKey, cacheMopub, 30);

            }
        } else {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "=============mopub request ad adkey:" + adKey);
            }
            // Built with the singleton's context rather than the caller's, and cached after
            // loading so that a later request with the same key can reuse it.
            final MoPubView mopubView = new MoPubView(this.context);
            mopubView.setAdUnitId(AdConfig.getMopubId(adKey));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.getInstance(this.context).getScreenWidth(), DisplayUtil.getInstance(this.context).dpToPx(250));
            layoutParams.height = DisplayUtil.getInstance(this.context).getScreenHeight();
            layoutParams.width = DisplayUtil.getInstance(this.context).dpToPx(250);
            mopubView.setLayoutParams(layoutParams);
            // With auto-refresh turned off, a banner keeps its one ad, including when it is reused
            // from the cache.
            mopubView.setAutorefreshEnabled(false);
            mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView moPubView) {
                    // Cached before the callback fires, unlike the AdMob path, so a reload started
                    // inside onAdLoaded finds this banner in the cache.
                    NativeAdCache.getInstance(AdLoader.this.context).putMoPubView(adKey, mopubView);
                    if (listeners.containsKey(adKey)) {
                        listeners.get(adKey).onAdLoaded(adKey, mopubView, 30);
                    }
                }

                @Override
                public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                    if (DebugConfig.DEBUG) {
                        Log.e(TAG, "MOPUB ERROR CODE: " + moPubErrorCode.toString());
                    }

                    int nextAdType = AdConfig.getNextAdType(AdLoader.this.context, adKey, 30);
                    if (!AdConfig.getIsShowSelfAd(AdLoader.this.context, adKey, 30)) {
                        loadAdByType(context, cornerRadiusDp, view, adKey, nextAdType);
                    }
                    if (listeners.containsKey(adKey)) {
                        listeners.get(adKey).onAdFailed(adKey, 30);
                    }
                }

                @Override
                public void onBannerClicked(MoPubView moPubView) {
                    if (listeners.containsKey(adKey)) {
                        listeners.get(adKey).onAdClicked(adKey);
                    }
                }

                @Override
                public void onBannerExpanded(MoPubView moPubView) {

                }

                @Override
                public void onBannerCollapsed(MoPubView moPubView) {

                }
            });
            mopubView.loadAd();
        }
    }

    /**
     * AdMob banners follow the MoPub pattern: a cached AdView is detached and reused, and
     * otherwise a new medium-rectangle banner is requested. Here too, view is used only for a
     * fallback network.
     */
    private void loadAdMobAd(final Context context, final int cornerRadiusDp, final View view, final int adKey) {
        AdView adView = NativeAdCache.getInstance(this.context).getAdView(adKey);
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "=======admob:" + adView + ",adkey:" + adKey);
        }
        if (adView != null) {
            // The reused banner's new listener only logs, so no fallback or callback follows any
            // of its events; neither AdMob path ever calls onAdFailed or onAdClicked.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "=============onAdClosed adKey:" + adKey);
                    }


                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "=================onAdFailedToLoad adkey:" + adKey);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "========================onAdLeftApplication adkey:" + adKey);
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "===========================onAdOpened adkey:" + adKey);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "=======================onAdLoaded adkey:" + adKey);
                    }
                }
            });

            if (listeners.containsKey(adKey)) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Reported as type 20 with the banner itself as the view; the caller is expected
                // to add it to a parent.
                listeners.get(adKey).onAdLoaded(adKey, adView, 20);

            }
        } else {
            final AdView admobAdView = new AdView(this.context);
            // MEDIUM_RECTANGLE is AdMob's fixed 300x250 dp banner size.
            admobAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            admobAdView.setAdUnitId(AdConfig.getAdmobId(this.context, adKey));

            if (DebugConfig.DEBUG) {
                Log.d(TAG, "=======admob:" + adView + ",adkey:" + adKey + ",admobAdkey:" + AdConfig.getAdmobId(this.context, adKey));
            }

            admobAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    // A failed AdMob request only starts the fallback and never reports
                    // onAdFailed, so the caller hears nothing unless another network later loads.
                    int nextAdType = AdConfig.getNextAdType(AdLoader.this.context, adKey, 20);
                    if (!AdConfig.getIsShowSelfAd(AdLoader.this.context, adKey, 20)) {
                        loadAdByType(context, cornerRadiusDp, view, adKey, nextAdType);
                    }

                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "=================onAdFailedToLoad adkey:" + adKey + ",failed:" + errorCode);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The callback runs before the view is cached, so a reload started inside
                    // onAdLoaded misses the cache.
                    if (listeners.containsKey(adKey)) {
                        listeners.get(adKey).onAdLoaded(adKey, admobAdView, 20);
                    }
                    NativeAdCache.getInstance(AdLoader.this.context).putAdView(adKey, admobAdView);
                }
            });
            AdRequest.Builder builder = new AdRequest.Builder();

            if (DebugConfig.DEBUG) {
                builder.addTestDevice("YOUR_TEST_DEVICE_ID");
            }
            admobAdView.loadAd(builder.build());
        }
    }


    /**
     * For onAdLoaded and onAdFailed, adType is one of the codes 20, 30, 40 or 50. The view in
     * onAdLoaded is the caller's filled layout for 40 and 50, and the banner view itself for 20
     * and 30.
     */
    public interface AdCallback {

        void onAdLoaded(int adKey, View view, int adType);

        void onAdFailed(int adKey, int adType);

        void onAdClicked(int adKey);
    }

    public void release() {

    }


}
