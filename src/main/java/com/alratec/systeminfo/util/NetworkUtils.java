/*
 * Names the current network connection for Unity.
 */
package com.alratec.systeminfo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Transports are tested in the order wifi, cellular, ethernet. A network that reports both wifi
 * and cellular is therefore named "wifi", and one that reports none of the three gives "other".
 */
public class NetworkUtils {

    /**
     * @return "wifi", "mobile", "ethernet", "other" or "none"
     */
    public static String networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both leave cap null, so
        // either case returns "none".
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities cap = network == null ? null : manager.getNetworkCapabilities(network);
        if (cap == null) {
            return "none";
        }
        if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "mobile";
        }
        if (cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }
}
