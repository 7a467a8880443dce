/*
 * Process-wide cache that holds one loaded ad object per ad key for each ad network kind, so a
 * loaded ad can be reused instead of reloaded. Every kind keeps two maps under the same key: the
 * ad, and the time it was stored. A put with a non-null ad stores it and restarts its clock, and a
 * put with null drops both entries. A get returns the ad only while its stored time is no older
 * than the limit, and it leaves expired entries in place.
 */
package com.weldemex.work.app.auroworkout.adconfig;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.Map;

// Cached ads are handed out for 30 minutes after they were stored.
public class NativeAdCache {
	
	private static final String TAG = "NativeAdCache";
	private static NativeAdCache instance;
	private Context context;
	/**
	 * Each ad map pairs with the times map after it, keyed by the same adkey.
	 */
	private Map<Integer, NativeAd> facebookAds = new HashMap<>();
	private Map<Integer, Long> facebookTimes = new HashMap<>();
	
	private Map<Integer, com.google.android.gms.ads.formats.NativeAd> admobNativeAds = new HashMap<>();
	private Map<Integer, Long> admobNativeTimes = new HashMap<>();

	private Map<Integer, UnifiedNativeAd> unifiedAds = new HashMap<>();
	private Map<Integer, Long> unifiedTimes = new HashMap<>();

	private Map<Integer, MoPubView> mopubViews = new HashMap<>();
	private Map<Integer, Long> mopubTimes = new HashMap<>();

	private Map<Integer, DuNativeAd> duAds = new HashMap<>();
	private Map<Integer, Long> duTimes = new HashMap<>();

	/**
	 * spareTimes has no ad map beside it.
	 */
	private Map<Integer, Long> spareTimes = new HashMap<>();

	private Map<Integer, AdView> adViews = new HashMap<>();
	private Map<Integer, Long> adViewTimes = new HashMap<>();

	private Map<Integer, AppLovinNativeAd> appLovinAds = new HashMap<>();
	private Map<Integer, Long> appLovinTimes = new HashMap<>();
	
	private NativeAdCache(Context context) {
		this.context = context;
	}
	
	/**
	 * The first call's context is kept for good; contexts passed in later calls are ignored.
	 */
	public static NativeAdCache getInstance(Context context) {
		if (instance == null) {
			instance = new NativeAdCache(context);
		}
		return instance;
	}

	/**
	 * Storing under the same key again replaces the view and resets its time, so the 30-minute
	 * window starts over.
	 */
	public void putMoPubView(int adkey, MoPubView mopubView) {
		if (mopubView != null) {
			mopubViews.put(adkey, mopubView);
			mopubTimes.put(adkey, System.currentTimeMillis());
		} else {
			if (mopubViews.containsKey(adkey)) {
				mopubViews.remove(adkey);
			}
			if (mopubTimes.containsKey(adkey)) {
				mopubTimes.remove(adkey);
			}
		}
	}

	/**
	 * The limit is 30*60*1000 = 1,800,000 ms and the check is inclusive: for a view stored at time
	 * t, it is returned at t+1,800,000 and null from t+1,800,001 on. An expired entry is not
	 * removed, so it stays until the next put for that key.
	 */
	public MoPubView getMoPubView(int adkey) {
		if (mopubTimes.containsKey(adkey)) {
			Long last = mopubTimes.get(adkey);
			if (System.currentTimeMillis() - last <= 30*60*1000) {
				if (mopubViews.containsKey(adkey)) {
					return mopubViews.get(adkey);
				}
			}
		}
		return null;
	}

	public void putDuAd(int adkey, DuNativeAd duAd) {
		if (duAd != null) {
			duAds.put(adkey, duAd);
			duTimes.put(adkey, System.currentTimeMillis());
		} else {
			if (duAds.containsKey(adkey)) {
				duAds.remove(adkey);
			}
			if (duTimes.containsKey(adkey)) {
				duTimes.remove(adkey);
			}
		}
	}

	/**
	 * Same inclusive 30-minute expiry as getMoPubView.
	 */
	public DuNativeAd getDuAd(int adkey) {
		if (duTimes.containsKey(adkey)) {
			Long last = duTimes.get(adkey);
			if (System.currentTimeMillis() - last <= 30*60*1000) {
				if (duAds.containsKey(adkey)) {
					return duAds.get(adkey);
				}
			}
		}
		return null;
	}

	public AdView getAdView(int adkey) {
		if (adViewTimes.containsKey(adkey)) {
			Long last = adViewTimes.get(adkey);
			if (System.currentTimeMillis() - last <= 30*60*1000) {
				if (adViews.containsKey(adkey)) {
					return adViews.get(adkey);
				}
			}
		}
		return null;
	}
	
	/**
	 * Null clears the key, as in putMoPubView.
	 */
	public void putAdView(int adkey, AdView admobView) {
		if (admobView != null) {
			adViews.put(adkey, admobView);
			adViewTimes.put(adkey, System.currentTimeMillis());
		} else {
			if (adViews.containsKey(adkey)) {
				adViews.remove(adkey);
			}
			if (adViewTimes.containsKey(adkey)) {
				adViewTimes.remove(adkey);
			}
		}
	}

	public void putAppLovinAd(int adkey, AppLovinNativeAd appLovinNativeAd) {
		if (appLovinNativeAd != null) {
			appLovinAds.put(adkey, appLovinNativeAd);
			appLovinTimes.put(adkey, System.currentTimeMillis());
		} else {
			if (appLovinAds.containsKey(adkey)) {
				appLovinAds.remove(adkey);
			}
			if (appLovinTimes.containsKey(adkey)) {
				appLovinTimes.remove(adkey);
			}
		}
	}

	public AppLovinNativeAd getAppLovinAd(int adkey) {
		if (appLovinTimes.containsKey(adkey)) {
			// The stored Long is unboxed straight into the subtraction here, where the other
			// getters first read it into a local.
			if (System.currentTimeMillis() - appLovinTimes.get(adkey) <= 30*60*1000) {
				if (appLovinAds.containsKey(adkey)) {
					return appLovinAds.get(adkey);
				}
			}
		}
		return null;
	}
}
