/*
 * Keeps the ad placement ids in public mutable statics for the ad code to read; the class
 * overrides nothing, so the application starts with the platform's default behaviour.
 */
package com.evvenia.autocutout;

import android.app.Application;

/**
 * The application the manifest names. It holds the Audience Network placement ids, which are
 * placeholders: no account stands behind them.
 */
public class MyApplication extends Application {
    public static String bannerAdId = "BANNER_PLACEMENT_ID";
    public static String interstitialAdId = "INTERSTITIAL_PLACEMENT_ID";
    public static String nativeAdId = "NATIVE_PLACEMENT_ID";
    public static String nativeBannerAdId = "NATIVE_BANNER_PLACEMENT_ID";
}
