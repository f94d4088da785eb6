/*
 * Reports whether the device has an active network, using NetworkCapabilities from API 29 and the
 * older NetworkInfo before that.
 */
package it.company.api.hard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class InternetConnectionValid {


    @SuppressLint("MissingPermission")
    public static boolean isInternetOn(Context appcontext) {
        boolean hasInternet = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) appcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 29, a network counts only when its capabilities include a Wi-Fi, cellular,
        // Ethernet or Bluetooth transport. A missing active network or missing capabilities gives
        // false. Only the transport is checked, not whether the network has been validated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network network = connectivityManager.getActiveNetwork();

            if (network == null) {
                return false;
            }
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities != null) {
                hasInternet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);

            }

        } else {
            // Below API 29, returns true when an active network exists and reports itself
            // connected.
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            hasInternet = activeNetwork != null && activeNetwork.isConnected();
        }


        return hasInternet;
    }
}
