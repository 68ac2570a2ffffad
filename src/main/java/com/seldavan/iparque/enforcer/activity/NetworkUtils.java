package com.seldavan.iparque.enforcer.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the network the device is using, for the network logs and the network state screen.
 */
public final class NetworkUtils {

    /**
     * Mobile networks are named by their technology ("LTE", "HSPA+", "EDGE"...), other networks by
     * their type ("WIFI"). "NONE" when no network is active.
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            return "NONE";
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                && networkInfo.getSubtypeName() != null && !networkInfo.getSubtypeName().isEmpty()) {
            return networkInfo.getSubtypeName();
        }

        return networkInfo.getTypeName();
    }
}
