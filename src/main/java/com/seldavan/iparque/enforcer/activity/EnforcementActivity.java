package com.seldavan.iparque.enforcer.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.seldavan.iparque.enforcer.helpers.LocationPermissionHelper;
import com.seldavan.iparque.enforcer.services.location.LocationServiceManager;

/**
 * Base for the screens of one enforcement step. The enforcement is loaded from storage when the
 * screen is created and saved back whenever it pauses, so a step can change it and start the next
 * screen, which then loads the updated copy.
 */
public abstract class EnforcementActivity extends BaseActivity {

    /**
     * Same request code LocationPermissionHelper uses for the location permission prompt. Other
     * permission results are left to the subclasses, since the helper rejects any code it does
     * not know.
     */
    private static final int RC_LOCATION_PERMISSIONS = 412;

    protected LocationPermissionHelper mLocationPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enforcement = mEnforcementSharedPreferencesStorage.load();
        mLocationPermissionHelper =
                new LocationPermissionHelper(LocationServiceManager.getInstance().getLocationRequest());
    }

    /**
     * A.onPause runs before B.onCreate, so the next screen always loads what this one changed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mEnforcementSharedPreferencesStorage.save(enforcement);
    }

    /**
     * Passes the location settings dialog result on to the helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLocationPermissionHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_LOCATION_PERMISSIONS) {
            mLocationPermissionHelper.handleRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }
}
