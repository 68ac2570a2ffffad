/*
 * Collects free-text observations for the current enforcement and then either moves on to issuing
 * the infraction or, in the abandoned-vehicle validation flow, asks for confirmation and registers
 * an occupation. onCreate fills read-only labels from the shared enforcement object and builds the
 * confirmation dialog. proceed and viewPictures copy the edited text back into the enforcement
 * before leaving. The dialog's yes button runs RegisterOccupationTask, and its answer arrives in
 * processOccupationResponse. On the last spot that method runs CompleteStreetTask, whose answer
 * reaches processResponse; otherwise it advances to the next spot.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldavan.iparque.enforcer.EnforcementFlow;
import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.Utils;
import com.seldavan.iparque.enforcer.asynctasks.CompleteStreetTask;
import com.seldavan.iparque.enforcer.asynctasks.RegisterOccupationTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IRegisterOccupationTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.CompleteStreetTaskDataAdapter;
import com.seldavan.iparque.enforcer.asynctasks.data.RegisterOccupationTaskDataAdapter;
import com.seldavan.iparque.enforcer.licenseplateutils.ILicensePlateFormatter;
import com.seldavan.iparque.enforcer.licenseplateutils.LicensePlateFormatterFactory;

public class ObservationsActivity extends EnforcementActivity implements IRegisterOccupationTaskCallback, IAsyncTaskCallback{
    
    private EditText observationsText;

    private EditText internalObservationsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_observations);

        // The step is recorded before the validity check, so it is set even when the enforcement
        // turns out to be invalid and recovery runs.
        enforcement.setStep(EnforcementStep.OBSERVATIONS);

        // An invalid enforcement stops setup here, so none of the views below are bound and the
        // dialog is not built.
        if (!enforcement.isValid()) {
            recoverEnforcement();
            return;
        }

        TextView streetView = (TextView) findViewById(R.id.textView_street);
        streetView.setText(enforcement.getStreet().getName());

        TextView streetNumberingTextView = (TextView) findViewById(R.id.textView_street_numbering);
        streetNumberingTextView.setText(enforcement.getStreetNumberingLabel());

        TextView infractionTextView = (TextView) findViewById(R.id.textView_infraction);
        infractionTextView.setText(enforcement.getInfraction().getName());

        // The formatter is chosen by the vehicle's country id, so the plate is shown in that
        // country's display format.
        ILicensePlateFormatter formatter = LicensePlateFormatterFactory.buildFormatter(enforcement.getVehicle().getCountry().getId());
        TextView licensePlateTextView = (TextView) findViewById(R.id.textView_license_plate);
        licensePlateTextView.setText(formatter.format(enforcement.getVehicle().getLicensePlate()));

        observationsText = (EditText) findViewById(R.id.observations);
        observationsText.setText(enforcement.getObservations());

        internalObservationsText = (EditText) findViewById(R.id.internal_observations);

        // When the infraction does not allow internal observations, both the field and its label
        // are hidden, but the field still exists and its empty text is still copied into the
        // enforcement by proceed and viewPictures.
        if(enforcement.getInfraction().allowsInternalObservations()){
            internalObservationsText.setText(enforcement.getInternalObservations());
        }else{
            internalObservationsText.setVisibility(View.GONE);
            findViewById(R.id.textView_internal_observations).setVisibility(View.GONE);
        }

        // The dialog is built once, so its message uses the street name as it was when the screen
        // was created.
        prepareRegisterOccupationAlertDialog();

        // In this flow proceed opens the registration dialog instead of issuing an infraction, so
        // the button is relabelled as a confirmation.
        if(enforcement.isFlowEqual(EnforcementFlow.VALIDATE_ABANDONED_VEHICLE)) {
            Button proceed_button = (Button) findViewById(R.id.proceed_button);
            proceed_button.setText(R.string.confirm);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The pictures item is offered only in the abandoned-vehicle flow, when pictures are not
        // required and capture is supported; otherwise nothing is inflated, but true is still
        // returned.
        if (enforcement.isFlowEqual(EnforcementFlow.VALIDATE_ABANDONED_VEHICLE) && enforcement.getInfraction() != null && !enforcement.getInfraction().getPicturesRequired() && Utils.pictureCaptureIsSupported(this)) {
            this.getMenuInflater().inflate(R.menu.observations, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.pictures:
                viewPictures();
                return true;
            case android.R.id.home:
                goBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The text is saved into the enforcement first because this activity is finished and its
     * fields are lost.
     */
    private void viewPictures() {
        enforcement.setObservations(observationsText.getText().toString());
        enforcement.setInternalObservations(internalObservationsText.getText().toString());
        startActivity(new Intent(this, PicturesActivity.class));
        finish();
    }

    @Override
    protected void goBack() {
        Intent vehicleInfractionIntent = new Intent(this, InfractionAndVehicleDataActivity.class);
        // Without pictures, back goes to the vehicle situation screen in the abandoned-vehicle
        // flow and to the infraction and vehicle data screen in other flows.
        Intent previousActivity = enforcement.isFlowEqual(EnforcementFlow.VALIDATE_ABANDONED_VEHICLE) ? new Intent(this, VehicleSituationActivity.class) : vehicleInfractionIntent;
        // Required pictures with supported capture take precedence, sending back to
        // PicturesActivity whatever the flow.
        startActivity(enforcement.getInfraction().getPicturesRequired() && Utils.pictureCaptureIsSupported(this) ? new Intent(this, PicturesActivity.class) : previousActivity);
        finish();
    }
    
    public void proceed(View v){
        enforcement.setObservations(observationsText.getText().toString());
        enforcement.setInternalObservations(internalObservationsText.getText().toString());
        if(enforcement.isFlowEqual(EnforcementFlow.VALIDATE_ABANDONED_VEHICLE)){
            registerOccupationDialog.show();
        } else {
            startActivity(new Intent(this, IssueInfractionActivity.class));
            finish();
        }
    }

    /**
     * Assigned in prepareRegisterOccupationAlertDialog and shown by proceed; the button lambdas
     * dismiss it through this field.
     */
    private AlertDialog registerOccupationDialog;

    private void prepareRegisterOccupationAlertDialog() {
        final ObservationsActivity self = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(self);
        builder.setMessage(Html.fromHtml(String.format(getResources()
                .getString(R.string.validate_abandoned_vehicle_message), enforcement.getStreet().getName())))
                .setTitle(R.string.abandoned_vehicle_validation);
        // The lambda reads the field rather than its dialog parameter; the field is assigned at
        // creation, before any click can happen.
        builder.setPositiveButton(R.string.yes, (dialog, id) -> {
                registerOccupationDialog.dismiss();
                registerOccupation();
        });
        builder.setNegativeButton(R.string.no, (dialog, id) -> {
                registerOccupationDialog.dismiss();
        });
        registerOccupationDialog = builder.create();
    }

    public void registerOccupation() {
        // The activity is passed both as context and as callback, so the answer comes back to
        // processOccupationResponse.
        new RegisterOccupationTask(this, new RegisterOccupationTaskDataAdapter(enforcement), this)
                .execute();
    }

    @Override
    public void processOccupationResponse(String response) {
        sessionManager.clearTicketPicturesCache();
        // On the last spot the street is completed and processResponse takes over. Otherwise the
        // enforcement moves to the next spot and the infraction choice starts again.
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
        // The street is finished, so its state is cleared and the user returns to street
        // selection.
        enforcement.resetStreet();
        startActivity(new Intent(this, StreetActivity.class));
        finish();
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.fiscalization;
    }
}
