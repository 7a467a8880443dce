// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads): a type only (the app keeps
// it in a cache map and never loads one).
package com.facebook.ads;

public class NativeAd {
}
