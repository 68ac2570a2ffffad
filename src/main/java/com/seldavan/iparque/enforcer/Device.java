/*
 * Reads details of the device it runs on through the Context given at construction: an id, a brand
 * and model name, and the Android release string.
 */
package com.seldavan.iparque.enforcer;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Device {

    private Context context;

    public Device(Context context) {
        this.context = context;
    }


    public String getUniqueID() {
        String id = null;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            try {
                // getDeviceId throws SecurityException when the phone-state permission is not
                // granted. The exception is swallowed so that the method falls back below.
                id = telephonyManager.getDeviceId();
            } catch (SecurityException e) {}
        }

        // Falls back to Settings.Secure.ANDROID_ID when there is no telephony service, no
        // permission, or a null or empty id.
        if (id == null || id.length() == 0) {

            id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        return id;
    }

    /**
     * Return device name as brand + model
     */
    public String getName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Return the Android OS version
     */
    public String getOperatingSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

}
