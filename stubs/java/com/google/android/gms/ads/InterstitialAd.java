package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads interstitial, an ad service not served here. The app only declares a field of it. */
public class InterstitialAd {
}
