/*
 * Answers whether the device has network access by asking the system's connectivity service afresh
 * on each call, keeping no state between calls.
 */
package com.evvenia.autocutout.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetChecker {
    /**
     * A network that is still connecting counts as connected. With no active network the result is
     * false.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The null check comes first, so the connection test only runs when an active network
        // exists.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
