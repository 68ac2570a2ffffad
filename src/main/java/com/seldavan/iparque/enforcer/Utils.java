/*
 * Static helpers with no shared state: device capability checks (activity resolution, external
 * storage, Play Services), the app's version code, reading streams into strings or bytes, battery
 * and heap measurements, scaling a decimal by 100 into a string, and reading the success/error
 * shape of JSON API responses. pictureCaptureIsSupported combines two of the capability checks,
 * and hasApiError can guard getApiError, which throws when the error structure is absent.
 */
package com.seldavan.iparque.enforcer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.MediaStore;

import com.seldavan.iparque.enforcer.data.MemoryInfo;
import com.seldavan.sdk.iparque.responses.ApiError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * True when at least one activity matches the bare action under MATCH_DEFAULT_ONLY, which
     * keeps only activities that can take an implicit intent.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Only MEDIA_MOUNTED counts, so storage mounted read-only gives false.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Any result other than SUCCESS, such as missing or outdated services, gives false; no
     * resolution dialog is shown.
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity.getApplicationContext());
        return resultCode == ConnectionResult.SUCCESS;
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // The lookup targets this app's own package; the catch returns 0 if it cannot be
            // found.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * To convert the InputStream to String we use the
     * BufferedReader.readLine() method. We iterate until the BufferedReader
     * return null which means there's no more data to read. Each line will
     * appended to a StringBuilder and returned as String.
     * 
     * @param is inputStream
     * @return The String conversion from the inputStream
     */
    public static String convertStreamToString(InputStream is)
            throws java.io.IOException {
        // InputStreamReader decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // readLine drops line terminators, so lines are joined with no separator: "a\nb"
            // becomes "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            // The stream is closed whether reading ends normally or with an IOException.
            is.close();
        }
        return sb.toString();
    }

    /**
     * To know the current battery level.
     * 
     * @param context
     * @return battery percentage
     */
    public static int getCurrentBatteryLevel(Context context) {
    // With a null receiver nothing is registered; the call returns the last sticky
    // ACTION_BATTERY_CHANGED intent.
    Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

    // Level is scaled to a percentage: level 45 on scale 50 gives 90.
    return Math.round(((float)level / (float)scale) * 100.0f);
    }

	public static String decimalToServerFormat(double encodedDecimal) {
		// Multiplies by 100, rounds half up to the nearest whole number and narrows the long from
		// Math.round to int: 3.75 gives "375".
		return String.valueOf((int)Math.round(encodedDecimal * 100));
	}

    public static MemoryInfo getMemoryInfo() {
        Runtime rt = Runtime.getRuntime();
        // Dividing by 1048576 (1024 × 1024) gives whole mebibytes, truncated.
        long total = rt.totalMemory() / 1048576L;
        long free = rt.freeMemory() / 1048576L;
        // Used is the allocated heap minus its free part, and available is the room left up to the
        // maximum: total 64, free 20, max 256 gives used 44, available 212.
        long used = total - free;
        long max = rt.maxMemory() / 1048576L;
        // The builder's allocated field receives used, not total.
        return new MemoryInfo.MemoryInfoBuilder().free((int)free).allocated((int)used).max((int)max).available((int)(max - used)).createMemoryInfo();
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        // Reads to end of stream in 1024-byte chunks; writing only len bytes keeps a short last
        // read from copying leftover buffer contents. The stream is left open here.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    public static boolean hasApiError(JSONObject jsonResponse) {
        try {
            // True only when "success" is false and an "error" key exists; a missing or
            // non-boolean "success" throws JSONException, which is swallowed so the result is
            // false.
            if (!jsonResponse.getBoolean("success") && jsonResponse.has("error")) {
                return true;
            }
        } catch (JSONException e) {

        }
        return false;
    }

    public static ApiError getApiError(JSONObject jsonResponse) throws JSONException {
        ApiError error = new ApiError();
        // Only the first entry of error.errors is read, and msg and code come from that same
        // entry; a missing level or empty array throws JSONException.
        error.setMsg(jsonResponse.getJSONObject("error").getJSONArray("errors").getJSONObject(0).getString("msg"));
        error.setCode(jsonResponse.getJSONObject("error").getJSONArray("errors").getJSONObject(0).getString("code"));
        return error;
    }

    public static boolean pictureCaptureIsSupported(Context context) {
        // Needs both an activity for ACTION_IMAGE_CAPTURE and mounted external storage.
        return isIntentAvailable(context, MediaStore.ACTION_IMAGE_CAPTURE) && isExternalStorageAvailable();
    }
}
