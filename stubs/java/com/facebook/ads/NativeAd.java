package com.facebook.ads;

/** Stand-in for the Facebook Audience Network native ad, an ad service not served here. The app only declares a field of it. */
public class NativeAd {
}
