/*
 * Captures occupation data for the current infraction: number of spots, license plate and
 * observations. Only the fields that the infraction flags ask for are shown. registerOccupation
 * validates the input and writes it into the shared enforcement. It may attach the device's last
 * known location, then shows the confirmation dialog built in onCreate, whose yes button runs
 * RegisterOccupationTask. processOccupationResponse marks the enforcement's pictures for upload,
 * may queue a background upload, and then either completes the street through CompleteStreetTask,
 * ending in processResponse, or advances to the next spot. When occupation location logging is on,
 * onResume checks location permission and disables the confirm button while it is missing.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.Utils;
import com.seldavan.iparque.enforcer.asynctasks.CompleteStreetTask;
import com.seldavan.iparque.enforcer.asynctasks.RegisterOccupationTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IRegisterOccupationTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.CompleteStreetTaskDataAdapter;
import com.seldavan.iparque.enforcer.asynctasks.data.RegisterOccupationTaskDataAdapter;
import com.seldavan.iparque.enforcer.data.GeoLocation;
import com.seldavan.iparque.enforcer.data.Infraction;
import com.seldavan.iparque.enforcer.data.PictureState;
import com.seldavan.iparque.enforcer.data.Vehicle;
import com.seldavan.iparque.enforcer.datasources.PicturesDataSource;
import com.seldavan.iparque.enforcer.listeners.OnPermissionRequestResultListener;
import com.seldavan.iparque.enforcer.pictures.PicturesUploaderWorker;
import com.seldavan.iparque.enforcer.services.location.LocationServiceManager;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class OccupationDataActivity extends EnforcementActivity implements IRegisterOccupationTaskCallback, IAsyncTaskCallback {

    private final String TAG = OccupationDataActivity.class.getSimpleName();

    private EditText numberSpotsText;

    private EditText licensePlateText;

    private EditText observationsText;

    private Infraction infraction;

    private Button confirmButton;

    private AlertDialog dialog;

    /**
     * Starts true so the first onResume checks permission. It is cleared while a request is
     * pending, so resuming after the system prompt does not request again. It is set back to true
     * on permanent refusal or rejection, so the check repeats on the next resume.
     */
    private boolean shouldVerifyLocationPermissions =  true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_occupation_data);

        enforcement.setStep(EnforcementStep.OCCUPATION_DATA);

        if (!enforcement.isValid()) {
            recoverEnforcement();
            return;
        }

        // Built before the infraction is read, with the street name current at creation.
        prepareRegisterOccupationAlertDialog();
        infraction = enforcement.getInfraction();

        confirmButton = (Button)findViewById(R.id.confirm_occupation_button);
        ((TextView) findViewById(R.id.textView_street)).setText(enforcement.getStreet().getName());
        TextView streetNumberingTextView = (TextView) findViewById(R.id.textView_street_numbering);
        streetNumberingTextView.setText(enforcement.getStreetNumberingLabel());
        ((TextView) findViewById(R.id.textView_infraction)).setText(infraction.getName());

        TextView licensePlatelabel = (TextView) findViewById(R.id.textView_enter_license_plate);
        licensePlateText = (EditText) findViewById(R.id.license_plate);
        // The infraction flags are ints: 0 hides the field, while registerOccupation validates
        // only when the flag is exactly 1.
        if(infraction.getBooleanLicensePlate() == 0){
            licensePlatelabel.setVisibility(View.GONE);
            licensePlateText.setVisibility(View.GONE);
        }

        TextView numberSpotslabel = (TextView) findViewById(R.id.textView_enter_number_spots);
        LinearLayout numberSpotsLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_number_spots);
        numberSpotsText = (EditText) findViewById(R.id.number_spots);
        if(infraction.getBooleanNumberSpots() == 0){
            numberSpotslabel.setVisibility(View.GONE);
            numberSpotsLinearLayout.setVisibility(View.GONE);
        }else{
            // Puts the cursor after any text already in the field.
            numberSpotsText.setSelection(numberSpotsText.getText().length());
        }

        TextView observationslabel = (TextView) findViewById(R.id.textView_observations);
        observationsText = (EditText) findViewById(R.id.observations);
        if(infraction.getBooleanObservations() == 0){
            observationslabel.setVisibility(View.GONE);
            observationsText.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is checked on every resume while logging is active and no request is pending,
        // so returning from settings re-evaluates it.
        if(settings.isLoggingOccupationsLocationActive() && shouldVerifyLocationPermissions) {
            verifyAndRequestLocationPermissions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The pictures item appears only when pictures are optional, an image-capture intent can
        // be handled and external storage is available.
        if (infraction != null && !infraction.getPicturesRequired() && Utils.isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE) && Utils.isExternalStorageAvailable()) {
            this.getMenuInflater().inflate(R.menu.occupation_data, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // After opening pictures the item still falls through to the superclass handler, as
            // every other item does.
            case R.id.pictures:
                viewPictures();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewPictures() {
        // This activity is not finished, so it stays on the back stack with the entered data
        // intact.
        startActivity(new Intent(OccupationDataActivity.this, PicturesActivity.class));
    }

    private void prepareRegisterOccupationAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Html.fromHtml(String.format(getResources().getString(R.string.register_occupation_message), enforcement.getStreet().getName()))).setTitle(
                R.string.register_occupation);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User confirmed the registration
                dialog.dismiss();
                // The activity acts as callback, so the answer arrives in
                // processOccupationResponse.
                new RegisterOccupationTask(OccupationDataActivity.this, new RegisterOccupationTaskDataAdapter(enforcement), OccupationDataActivity.this).execute();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });
        dialog = builder.create();
    }

    public void registerOccupation(View v) {
        // Stays 1 when the infraction does not ask for a number of spots.
        int numberSpots = 1;

        if(infraction.getBooleanNumberSpots() == 1){
            if (numberSpotsText.getText().toString().equals("")) {
                AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.occupation_data), getResources().getString(R.string.occupation_data_required),
                        getResources().getString(R.string.ok));

                return;
            }
            numberSpots = Integer.parseInt(numberSpotsText.getText().toString());
            // The count may not exceed the spots left to the street end. For example, with
            // numberSpotsEnd() at 3, entering 5 shows the invalid-number alert, while entering 3
            // passes.
            if(enforcement.numberSpotsEnd() < numberSpots){
                AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.occupation_data), getResources().getString(R.string.number_spots_invalid),
                        getResources().getString(R.string.ok));
                return;
            }
        }

        if(infraction.getBooleanLicensePlate() == 1 && licensePlateText.getText().toString().equals("")){
            AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.occupation_data), getResources().getString(R.string.occupation_data_required),
                    getResources().getString(R.string.ok));

            return;
        }

        enforcement.setNumberSpots(numberSpots);

        // A vehicle is built from the plate text even when the plate field is hidden, in which
        // case the plate is empty.
        enforcement.setVehicle(new Vehicle(licensePlateText.getText().toString()));

        enforcement.setObservations(observationsText.getText().toString());

        // With logging active and permission held, the dialog opens only after the last-location
        // lookup completes, so the location is stored before the user can confirm. A failed or
        // empty lookup shows a toast and still opens the dialog, without a location.
        if (settings.isLoggingOccupationsLocationActive() && mLocationPermissionHelper.hasPermission(this)) {
            LocationServices.getFusedLocationProviderClient(OccupationDataActivity.this)
                    .getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        enforcement.setGeoLocation(new GeoLocation(task.getResult()));
                    } else {
                        Toast.makeText(OccupationDataActivity.this, R.string.error_obtaining_location, Toast.LENGTH_SHORT).show();
                    }
                    dialog.show();
                }
            });
        }else {
            dialog.show();
        }
    }

    @Override
    protected void goBack() {
        Intent infractionIntent = new Intent(this, InfractionActivity.class);

        // Back goes to PicturesActivity when pictures are required and capture and storage are
        // available, otherwise to the infraction choice.
        startActivity(enforcement.getInfraction().getPicturesRequired() && Utils.isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE) && Utils.isExternalStorageAvailable() ? new Intent(this, PicturesActivity.class) : infractionIntent);
        finish();
    }

    @Override
    public void processOccupationResponse(String response) {
        // Mark this enforcement's pictures with state 2
        new PicturesDataSource(this).updateStateByUUID(enforcement.getUUID(), PictureState.TO_UPLOAD);

        // Upload the pictures
        if(Utils.isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE) && Utils.isExternalStorageAvailable()) {
            // A one-time WorkManager request runs PicturesUploaderWorker in the background, apart
            // from this activity's lifetime. It is queued only when capture and storage are
            // available.
            WorkRequest picturesWorkRequest = new OneTimeWorkRequest.Builder(PicturesUploaderWorker.class).build();
            WorkManager.getInstance(getApplicationContext())
                    .enqueue(picturesWorkRequest);
        }

        // The picture cache is cleared before branching, so the next spot or street starts without
        // cached pictures.
        sessionManager.clearTicketPicturesCache();
        // On the last spot the street is completed and processResponse handles the answer;
        // otherwise the enforcement moves to the next spot and infraction selection restarts.
        if (enforcement.isLastSpot()) {
            new CompleteStreetTask(this,
                    new CompleteStreetTaskDataAdapter(enforcement), this).execute();
        } else {
            enforcement.changeSpot();
            startActivity(new Intent(this, InfractionActivity.class));
            finish();
        }
    }

    @Override
    public void processResponse(String response) {
        // Completing the street clears its state and returns to street selection.
        enforcement.resetStreet();
        startActivity(new Intent(this, StreetActivity.class));
        finish();
    }

    public void verifyAndRequestLocationPermissions() {
        // After a permanent refusal, confirming is blocked and a missing-permission notice is
        // shown on the drawer layout. The flag stays true so the check repeats, and the soft
        // keyboard is hidden.
        if (mLocationPermissionHelper.hasPermanentPermissionRefusal(this)) {
            confirmButton.setEnabled(false);
            mLocationPermissionHelper.presentMissingPermissionOn(findViewById(R.id.drawer_layout));
            shouldVerifyLocationPermissions = true;
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            shouldVerifyLocationPermissions = false;
            // Granting starts the foreground location service and re-enables confirming; rejecting
            // disables it and re-arms the check for the next resume.
            mLocationPermissionHelper.requestCoarseAndFineLocationPermissionIfNeeded(this, true, new OnPermissionRequestResultListener() {
                @Override
                public void onGrant() {
                    LocationServiceManager.getInstance().startForegroundService(getApplicationContext());
                    if (confirmButton != null) {
                        confirmButton.setEnabled(true);
                    }
                }

                @Override
                public void onReject(int requestCode) {
                    shouldVerifyLocationPermissions = true;
                    if (confirmButton != null) {
                        confirmButton.setEnabled(false);
                    }
                }
            });
        }
    }

    public void numberSpotsUntilEnd(View v){
        // Fills in the remaining spot count, the same upper bound that registerOccupation
        // enforces, and moves the cursor to the end.
        numberSpotsText.setText(String.valueOf(enforcement.numberSpotsEnd()));
        numberSpotsText.setSelection(numberSpotsText.getText().length());
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.fiscalization;
    }
}
