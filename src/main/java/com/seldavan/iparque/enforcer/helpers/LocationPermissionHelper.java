/*
 * Drives location access for an activity in two stages: first the runtime coarse and fine location
 * permissions, then the device's location settings, checked against the given LocationRequest.
 * Results arrive asynchronously. The host activity must forward onRequestPermissionsResult and
 * onActivityResult to the two handle methods, which continue the flow and end by calling onGrant
 * or onReject on the stored listener. Each request overwrites that shared listener field, so only
 * the latest caller hears the outcome. Two snackbar methods show messages when access is missing.
 */
package com.seldavan.iparque.enforcer.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.listeners.OnPermissionRequestResultListener;
import com.seldavan.iparque.enforcer.listeners.RequestPermissionsMessageListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

public class LocationPermissionHelper {

    /**
     * Reason codes passed to onReject. The first is used when location settings are not satisfied,
     * the second when the runtime permissions are refused.
     */
    public static final int LOCATION_SERVICES_REFUSAL = 425;
    public static final int LOCATION_PERMISSIONS_REFUSAL = 333;

    private static final String TAG = "LocationPermissionHelper";
    /**
     * Request code for the settings resolution dialog. handleActivityResult reacts only to this
     * code, so it must differ from every other request code the host activity uses.
     */
    private static final int REQUEST_CHECK_LOCATION_SETTINGS = 199;
    // Request code for location permission request.
    private static final int RC_LOCATION_PERMISSIONS = 412;

    /**
     * The request the settings check compares the device state against. It is set once, in the
     * constructor.
     */
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Listener for the current flow. Every request call replaces it, and the asynchronous callback
     * and both handle methods read it.
     */
    private OnPermissionRequestResultListener mPermissionRequestResultListener;

    public LocationPermissionHelper(LocationRequest locationRequest) {
        mLocationRequest = locationRequest;
    }

    /**
     * Checks whether the device settings meet the location request. The outcome reaches the
     * listener either from the completion callback or, when a resolution dialog is shown, later
     * through handleActivityResult.
     */
    public void requestLocationSettingsIfNeeded(final Activity activity, final OnPermissionRequestResultListener listener)
    {
        mPermissionRequestResultListener = listener;

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        SettingsClient mSettingsClient = LocationServices.getSettingsClient(activity);
        mSettingsClient.checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(Task<LocationSettingsResponse> task) {
                        try {
                            // getResult rethrows a failed check as ApiException. Success therefore
                            // goes straight to onGrant and any settings problem goes to the catch
                            // below; the response itself is not read.
                            LocationSettingsResponse response = task.getResult(ApiException.class);
                            mPermissionRequestResultListener.onGrant();
                        } catch (ApiException exception) {
                            switch (exception.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied. But could be fixed by showing the user
                                    // a dialog.
                                    try {
                                        // Cast to a resolvable exception.
                                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                                        // Show the dialog by calling startResolutionForResult(),
                                        // and check the result in onActivityResult().
                                        resolvable.startResolutionForResult(activity, REQUEST_CHECK_LOCATION_SETTINGS);
                                    } catch (IntentSender.SendIntentException e) {

                                        // Ignore the error.
                                    } catch (ClassCastException e) {
                                        // Ignore the error.
                                    }
                                    break;
                                // This case falls through to default on purpose. An unfixable
                                // settings state and any unknown status code are both reported as
                                // a settings refusal.
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    // Location settings are not satisfied. However, we have no way to fix the
                                    // settings so we won't show the dialog.
                                default:
                                    mPermissionRequestResultListener.onReject(LOCATION_SERVICES_REFUSAL);
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Entry point of the flow. Without both permissions, the system dialog is requested and its
     * answer arrives in handleRequestPermissionsResult. With both, checkServices decides whether
     * to continue to the settings check or to grant at once.
     */
    public void requestCoarseAndFineLocationPermissionIfNeeded(Activity activity, boolean checkServices, OnPermissionRequestResultListener listener) {


        mPermissionRequestResultListener = listener;


        boolean hasPermission = hasPermission(activity);
        if (!hasPermission) {
            // Both permissions go into one request, so a single result callback covers them.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    RC_LOCATION_PERMISSIONS);
        } else {
            if (checkServices)
            {
                requestLocationSettingsIfNeeded(activity, listener);
            }
            else
            {
                mPermissionRequestResultListener.onGrant();
            }
        }
    }

    /**
     * Shows an indefinite snackbar about the missing permission, with a settings action handled by
     * RequestPermissionsMessageListener; a null view is ignored. Allowing up to five lines keeps
     * the longer message from being cut short.
     */
    public void presentMissingPermissionOn(View view) {
        if (view == null)
            return;

        final Snackbar snackbar = Snackbar.make(view, R.string.request_location_permissions_message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.settings, new RequestPermissionsMessageListener());
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        if (tv != null) {
            tv.setMaxLines(5);
        }
        snackbar.show();
    }

    /**
     * Same snackbar style but with no action, so the message stays until it is dismissed
     * elsewhere.
     */
    public void presentServicesAcceptanceRequestOn(View view) {
        if (view == null)
            return;

        final Snackbar snackbar = Snackbar.make(view, R.string.request_google_location_services_activation, Snackbar.LENGTH_INDEFINITE);
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        if (tv != null) {
            tv.setMaxLines(5);
        }
        snackbar.show();

    }

    /**
     * True only when both coarse and fine location are granted; holding only one counts as not
     * having permission.
     */
    public boolean hasPermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when permission is missing and the system would show no rationale for either
     * permission, as after a "don't ask again" answer. This is also true before the permission has
     * ever been requested, since no rationale is offered then.
     */
    public boolean hasPermanentPermissionRefusal(Activity activity)
    {
        return !this.hasPermission(activity) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Finishes the settings stage. RESULT_OK from the resolution dialog grants, and any other
     * result code rejects with the settings reason. Other request codes are ignored, and so is
     * every call made while no flow has set a listener.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPermissionRequestResultListener == null)
            return;

        switch (requestCode) {
            case REQUEST_CHECK_LOCATION_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:

                        mPermissionRequestResultListener.onGrant();
                        break;
                    default:
                        mPermissionRequestResultListener.onReject(LOCATION_SERVICES_REFUSAL);
                        break;
                }
                break;
        }
    }

    /**
     * Finishes the permission stage. When permission is granted, the flow always continues to the
     * settings check, whatever checkServices was, and returns true. Every other path, including an
     * unrelated request code, ends in onReject with the permission reason and returns false.
     */
    public boolean handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RC_LOCATION_PERMISSIONS) {
            // Both coarse and fine location must be granted, as in hasPermission.
            if (grantResults.length > 0 && hasPermission(activity)) {
                Log.d(TAG, "Location permissions were granted");
                this.requestLocationSettingsIfNeeded(activity, mPermissionRequestResultListener);
                return true;
            } else {
                // The rationale check only chooses the log message; both kinds of refusal are
                // reported the same way below.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION))
                    Log.d(TAG, "Location permissions were refused, at least one of the permissions");
                else
                    Log.d(TAG, "Location permissions were refused, never ask again selected");
            }
        } else {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
        }

        if (mPermissionRequestResultListener != null)
            mPermissionRequestResultListener.onReject(LOCATION_PERMISSIONS_REFUSAL);

        return false;
    }

}
