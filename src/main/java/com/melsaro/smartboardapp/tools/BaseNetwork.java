/*
 * Tells whether the device is online from ConnectivityManager's active network.
 */
package com.melsaro.smartboardapp.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseNetwork {

    /**
     * True while the device has a connected network.
     */
    public static boolean isNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline, as does a network still connecting.
        return networkInfo != null && networkInfo.isConnected();
    }
}
