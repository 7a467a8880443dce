// Stand-in for Google Mobile Ads' formats.NativeAd: a type only (the app keeps it in a cache map).
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
