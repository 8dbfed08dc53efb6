package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads banner view, an ad service not served here. The app only declares fields of it. */
public class AdView {
}
