// Stand-in for the Audience Network SDK, which no registry here serves: no ads, only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    /**
     * This does nothing here, while the real call starts the SDK.
     */
    public static void initialize(Context context) {
    }

    /**
     * Answers a load later on the main looper, never inside the call: with no active network an
     * error, else an ad with no content.
     */
    static void answer(Context context, Ad ad, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network != null && network.isConnectedOrConnecting()) {
                listener.onAdLoaded(ad);
            } else {
                listener.onError(ad, new AdError(1000, "Network Error"));
            }
        });
    }
}
