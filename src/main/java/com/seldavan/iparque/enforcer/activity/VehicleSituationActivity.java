/*
 * Shows the situations found for the vehicle under enforcement as cards, and turns a tapped card
 * button into the next step of the enforcement flow. onClick loads the infraction for the tapped
 * situation and stores it and the amount on the shared enforcement. It may also attach the last
 * known location, then hands over to clickSituationAction. That method either opens one of three
 * confirmation dialogs built in onCreate or moves straight to another activity. Confirmed dialogs
 * start background tasks whose callbacks chain ratification, occupation registration and street
 * completion before navigating, with the inherited enforcement object carrying state between
 * screens.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.EnforcementFlow;
import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.Utils;
import com.seldavan.iparque.enforcer.adapters.VehicleSituationCardAdapter;
import com.seldavan.iparque.enforcer.asynctasks.CompleteStreetTask;
import com.seldavan.iparque.enforcer.asynctasks.RatifyWarningTask;
import com.seldavan.iparque.enforcer.asynctasks.RegisterOccupationTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IRatifyWarningTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IRegisterOccupationTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.CompleteStreetTaskDataAdapter;
import com.seldavan.iparque.enforcer.asynctasks.data.RatifyWarningTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.RegisterOccupationTaskDataAdapter;
import com.seldavan.iparque.enforcer.data.GeoLocation;
import com.seldavan.iparque.enforcer.data.Infraction;
import com.seldavan.iparque.enforcer.data.Ticket;
import com.seldavan.iparque.enforcer.data.VehicleSituationCardActionButton;
import com.seldavan.iparque.enforcer.data.VehicleSituationCardType;
import com.seldavan.iparque.enforcer.datasources.InfractionsDataSource;
import com.seldavan.iparque.enforcer.licenseplateutils.ILicensePlateFormatter;
import com.seldavan.iparque.enforcer.licenseplateutils.LicensePlateFormatterFactory;
import com.seldavan.iparque.enforcer.listeners.OnPermissionRequestResultListener;
import com.seldavan.iparque.enforcer.services.location.LocationServiceManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

/**
 * Acts as the click listener for card buttons and as the callback for ratify, register-occupation
 * and generic async tasks, so each task result lands back in this activity.
 */
public class VehicleSituationActivity extends EnforcementActivity implements IRatifyWarningTaskCallback, IRegisterOccupationTaskCallback, IAsyncTaskCallback, View.OnClickListener {
	/**
	 * Set once in onCreate from the presence of the camera extra; read only by goBack.
	 */
	private boolean backToCameraActivity = false;
	/**
	 * Last tapped card button, kept as a field because done() reads its type after the
	 * asynchronous ratify task returns.
	 */
	private VehicleSituationCardActionButton action;
	/**
	 * Warning number taken from the tapped button's extra, or 0 when the extra is absent; both
	 * ratify dialogs send it.
	 */
	private int warningNumber;
	private AlertDialog ratifyWarningAndRegisterOccupationDialog;
	private AlertDialog ratifyWarningAndIssueInfractionDialog;
	private AlertDialog registerOccupationDialog;
	/**
	 * Starts true; cleared while a permission request is pending so onResume does not request
	 * again, and set back on rejection or permanent refusal.
	 */
	private boolean shouldVerifyLocationPermissions = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_situation);

		/**
		 * Update enforcement step.
		 */
		enforcement.setStep(EnforcementStep.VEHICLE_SITUATION);

		/**
		 * Remember whether this screen was reached from the camera reader.
		 */
		backToCameraActivity = getIntent().hasExtra("com.seldavan.iparque.enforcer.FROM_CAMERA");
		
		// The validity check runs before the dialogs are built, because the dialog builders read
		// the street name; an invalid enforcement is handed to recoverEnforcement and the views
		// are left unfilled.
		if (!enforcement.isValid()) {
			/**
			 * Invalid enforcement.
			 */
			recoverEnforcement();
			return;
		}
		else {
			// Dialogs are built once here and reused by clickSituationAction, so they must exist
			// before any card button can be tapped.
			prepareRatifyAndRegisterOccupationAlertDialog();
			prepareRatifyAndIssueInfractionAlertDialog();
			prepareRegisterOccupationAlertDialog();
		}
		
		/**
		 * Update textViews with the street name and numbering of the spot 
		 * currently associated with the enforcement.
		 */
		((TextView) findViewById(R.id.textView_street)).setText(enforcement.getStreet().getName());
		((TextView) findViewById(R.id.textView_street_numbering)).setText(enforcement.getStreetNumberingLabel());
		
		/**
		 * Update textView with the license plate of the vehicle being analyzed.
		 */
		final ILicensePlateFormatter licensePlateFormatter = LicensePlateFormatterFactory.buildFormatter(enforcement.getVehicle().getCountry().getId());
		((TextView) findViewById(R.id.textView_license_plate)).setText(licensePlateFormatter.format(enforcement.getVehicle().getLicensePlate()));
		
		/**
		 * Update list with vehicle situations card views.
		 */
		final ListView situations = (ListView) findViewById(R.id.situations);
		// The adapter is attached only when the list is non-null and non-empty; it receives this
		// activity as listener, so card buttons route to onClick.
		if (enforcement.getVehicleSituations() != null && enforcement.getVehicleSituations().size() > 0){
			situations.setAdapter(new VehicleSituationCardAdapter(this, enforcement.getVehicleSituations(), this));
			/* Check whether is possible to proceed to vehicle data collection. */
			if (enforcement.containsVehicleSituationsOf(VehicleSituationCardType.ALERT, true)) {
				// Made visible only when containsVehicleSituationsOf finds ALERT situations with
				// the flag true; otherwise the button keeps the visibility the layout gives it.
				findViewById(R.id.proceed_button).setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Permissions are rechecked on every resume while occupation-location logging is on,
		// unless a request is still pending.
		if (settings.isLoggingOccupationsLocationActive() && shouldVerifyLocationPermissions) {
			verifyAndRequestLocationPermissions();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}				
	
	@Override
	protected void goBack() {
		// Returns to the camera reader when the screen came from it, otherwise to the declared
		// parent activity; finish runs in both cases so this screen leaves the back stack.
		if (backToCameraActivity) {
			startActivity(new Intent(this, LicencePlateCameraReaderActivity.class));
		}
		else {
			startActivity(NavUtils.getParentActivityIntent(this));
		}
		finish();
	}

	private void prepareRatifyAndRegisterOccupationAlertDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(VehicleSituationActivity.this);
		// The street name is wrapped in bold tags before substitution, so a street "Rua A" becomes
		// "<b>Rua A</b>" and renders bold once parsed as HTML.
		builder.setMessage(Html.fromHtml(String.format(getResources().getString(R.string.ratify_and_register_occupation_message), "<b>" + enforcement.getStreet().getName() + "</b>")))
		.setTitle(R.string.ratify_and_register_occupation);
		// Yes sends the current warningNumber to RatifyWarningTask; its done() callback sees
		// RATIFY_AND_REGISTER_OCCUPATION and follows up with registerOccupation.
		builder.setPositiveButton(R.string.yes, (DialogInterface.OnClickListener) (dialog, id) -> {
			ratifyWarningAndRegisterOccupationDialog.dismiss();
			RatifyWarningTaskData ratifyWarningTaskData = new RatifyWarningTaskData();
			ratifyWarningTaskData.setWarning(warningNumber);

			new RatifyWarningTask(this, ratifyWarningTaskData, VehicleSituationActivity.this).execute();
		});
		builder.setNegativeButton(R.string.no, (DialogInterface.OnClickListener) (dialog, id) -> ratifyWarningAndRegisterOccupationDialog.dismiss());
		ratifyWarningAndRegisterOccupationDialog = builder.create();

	}
	
	private void prepareRatifyAndIssueInfractionAlertDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(VehicleSituationActivity.this);
		builder.setMessage(R.string.ratify_and_issue_infraction_message)
		.setTitle(R.string.ratify_and_issue_infraction);
		// Same ratify task; this time done() sees RATIFY_AND_ISSUE_INFRACTION and opens the
		// vehicle data screen.
		builder.setPositiveButton(R.string.yes,
				(DialogInterface.OnClickListener) (dialog, id) -> {
					ratifyWarningAndIssueInfractionDialog.dismiss();

					RatifyWarningTaskData ratifyWarningTaskData = new RatifyWarningTaskData();
					ratifyWarningTaskData.setWarning(warningNumber);
					new RatifyWarningTask(this, ratifyWarningTaskData, VehicleSituationActivity.this).execute();
				});
		builder.setNegativeButton(R.string.no,
				(DialogInterface.OnClickListener) (dialog, id) -> ratifyWarningAndIssueInfractionDialog.dismiss());
		ratifyWarningAndIssueInfractionDialog = builder.create();

	}	
	
	private void prepareRegisterOccupationAlertDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Unlike the ratify dialog, the street name is substituted without bold tags, though the
        // message is still parsed as HTML.
        builder.setMessage(Html.fromHtml(String.format(getResources().getString(R.string.register_occupation_message), enforcement.getStreet().getName())))
        .setTitle(R.string.register_occupation);
        builder.setPositiveButton(R.string.yes,
				(DialogInterface.OnClickListener) (dialog, id) -> {
					registerOccupationDialog.dismiss();
					// No ratification step here; the task result comes back through
					// processOccupationResponse.
					registerOccupation();
				});
        builder.setNegativeButton(R.string.no,
				(DialogInterface.OnClickListener) (dialog, id) -> registerOccupationDialog.dismiss());
        registerOccupationDialog = builder.create();
	}
	
	public void registerOccupation() {
		// The data adapter is built from the enforcement at call time, after onClick has set the
		// infraction, amount and any location.
		new RegisterOccupationTask(this, new RegisterOccupationTaskDataAdapter(enforcement), VehicleSituationActivity.this).execute();
	}
	
	/**
	 * Proceeding to vehicle data collection.
	 */
	public void presentVehicleDataActivity(View view) {
		// Finishing here keeps this screen from being returned to after data collection starts.
		startActivity(new Intent(this, InfractionAndVehicleDataActivity.class));
		finish();
	}
	
	@Override
	public void done() {
		// Dispatches on the type of the last tapped button; types other than the two ratify
		// actions do nothing.
		switch (action.getType()) {
			case RATIFY_AND_REGISTER_OCCUPATION:
				registerOccupation();
				break;
			case RATIFY_AND_ISSUE_INFRACTION:
				startActivity(new Intent(this, InfractionAndVehicleDataActivity.class));
				finish();
			default:
				break;
		}
	}

	@Override
	public void processOccupationResponse(String result) {
		/**
		 * Clear ticket pictures cache.
		 */
		sessionManager.clearTicketPicturesCache();
		// After an occupation is registered, the ticket picture cache is cleared; the last spot
		// completes the street, any other spot moves to the next one.
		if (enforcement.isLastSpot()) {
			/**
			 * Proceeding to complete street task.
			 */
			new CompleteStreetTask(this, new CompleteStreetTaskDataAdapter(enforcement), this).execute();
		} else {
			/**
			 * Change spot and start infraction activity in order
			 * to enable issuing new fines.
			 */
			enforcement.changeSpot();
			// Reopens the infraction screen for the new spot so further fines can be issued.
			startActivity(new Intent(this, InfractionActivity.class));
			finish();
		}
	}
	
	@Override
	public void processResponse(String result) {
		/**
		 * Reset street and proceed to street activity in order to
		 * allow the enforcer to choose a new street.
		 */
		enforcement.resetStreet();
		// With the street cleared, the street screen lets the enforcer pick the next one.
		startActivity(new Intent(this, StreetActivity.class));
		finish();
	}
	
	@Override
	public void onClick(View view) {
		// Views without a VehicleSituationCardActionButton tag are ignored, leaving action
		// unchanged.
		if ( !(view.getTag() instanceof VehicleSituationCardActionButton)) return;
		action = (VehicleSituationCardActionButton) view.getTag();

		// The infraction is looked up synchronously by the situation id, and the data source is
		// closed before any branching.
		final InfractionsDataSource datasource = new InfractionsDataSource(this);
		datasource.open();
		final Infraction infraction = datasource.getById(action.getSituation());
		datasource.close();
		// Stops if the activity is finishing, before a dialog is shown or the enforcement is
		// changed.
		if (isFinishing()) {
			return;
		}
		// A situation with no matching infraction shows a generic request error and leaves the
		// enforcement's infraction unset by this tap.
		if (infraction == null) {
			AlertDialogManager.showAlertDialog(this,
					getResources().getString(R.string.vehicle_situation),
					getResources().getString(R.string.request_error),
					getResources().getString(R.string.ok));
			return;
		} else {
			enforcement.setInfraction(infraction);
		}
		enforcement.setInfractionAmount(action.getAmount());
		
		// A location lookup runs only when logging is on and permission is held; otherwise the
		// action proceeds at once without a location.
		if (settings.isLoggingOccupationsLocationActive() && mLocationPermissionHelper.hasPermission(this)) {
			FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
			fusedLocationClient.getLastLocation()
					.addOnCompleteListener(task -> {
						// The last known location can be null, for example with no recent fix; a
						// toast is shown but the action still continues, so a missing location
						// never blocks the flow.
						if (task.isSuccessful() && task.getResult() != null) {
							enforcement.setGeoLocation(new GeoLocation(task.getResult()));
						} else {
							Toast.makeText(VehicleSituationActivity.this, R.string.error_obtaining_location, Toast.LENGTH_SHORT).show();
						}
						clickSituationAction(action);
					});
		} else {
			clickSituationAction(action);
		}
	}

	private void clickSituationAction(VehicleSituationCardActionButton action) {
		// Each branch first records the enforcement flow; the three dialog cases only show a
		// dialog, while the remaining cases navigate immediately.
		switch (action.getType()) {
			case RATIFY_AND_REGISTER_OCCUPATION:
				enforcement.setFlow(EnforcementFlow.REGISTER_OCCUPATION);
				/**
				 * Get warning number and display the corresponding dialog.
				 */
				warningNumber = action.getIntExtra("com.seldavan.iparque.enforcer.WARNING_NUMBER", 0);
				// Dismissing first resets the reused dialog before it is shown again.
				ratifyWarningAndRegisterOccupationDialog.dismiss();
				ratifyWarningAndRegisterOccupationDialog.show();
				break;
			case RATIFY_AND_ISSUE_INFRACTION:
				enforcement.setFlow(EnforcementFlow.ISSUE_INFRACTION);
				/**
				 * Get warning number and display the corresponding dialog.
				 */
				warningNumber = action.getIntExtra("com.seldavan.iparque.enforcer.WARNING_NUMBER", 0);
				ratifyWarningAndIssueInfractionDialog.dismiss();
				ratifyWarningAndIssueInfractionDialog.show();
				break;
			case REGISTER_OCCUPATION:
				enforcement.setFlow(EnforcementFlow.REGISTER_OCCUPATION);
				/**
				 * Display the corresponding dialog.
				 */
				registerOccupationDialog.dismiss();
				registerOccupationDialog.show();
				break;
			case ISSUE_INFRACTION:
				/**
				 * Create and assign a ticket object to the enforcement.
				 */
				enforcement.setFlow(EnforcementFlow.ISSUE_INFRACTION);
				// The ticket comes from the button extras, falling back to 0, empty strings and
				// 0.0 when an extra is missing.
				enforcement.setTicket(new Ticket.TicketBuilder()
											.id(action.getIntExtra("com.seldavan.iparque.enforcer.TICKET_ID", 0))
											.startTime(action.getStringExtra("com.seldavan.iparque.enforcer.TICKET", ""))
											.endTime(action.getStringExtra("com.seldavan.iparque.enforcer.TICKET_END_TIME", ""))
											.amount(action.getDoubleExtra("com.seldavan.iparque.enforcer.TICKET_AMOUNT", 0.0))
											.createTicket());
				/**
				 * Proceed to vehicle data collection.
				 */
				startActivity(new Intent(this, InfractionAndVehicleDataActivity.class));
				finish();
				break;
			case VALIDATE:
				/**
				 * If the infraction is associated with an abandoned vehicle.
				 */
				enforcement.setFlow(EnforcementFlow.VALIDATE_ABANDONED_VEHICLE);
				final Intent observationsActivityIntent = new Intent(this, ObservationsActivity.class);
				final Intent intentToStart;
				// The pictures screen is used only when the infraction requires pictures and the
				// device supports capture; either condition failing leads to observations.
				if (enforcement.getInfraction().getPicturesRequired() && Utils.pictureCaptureIsSupported(this)) {
					/**
					 * If pictures are required and if the picture capture is supported,
					 * proceed to captures of the corresponding infraction.
					 */
					intentToStart = new Intent(this, PicturesActivity.class);
				} else {
					/**
					 * Otherwise, proceed to the observation activity.
					 */
					intentToStart = observationsActivityIntent;
				}
				startActivity(intentToStart);
				finish();
			    break;
			default:
				break;
		}
	}

	public void verifyAndRequestLocationPermissions() {
		// On permanent refusal a notice is shown on the drawer layout, the flag stays true so the
		// next resume checks again, and the soft keyboard is hidden.
		if (mLocationPermissionHelper.hasPermanentPermissionRefusal(this)) {
			mLocationPermissionHelper.presentMissingPermissionOn(findViewById(R.id.drawer_layout));
			shouldVerifyLocationPermissions = true;
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			return;
		}
		// Cleared before the request so a resume triggered by the permission prompt does not start
		// a second request.
		shouldVerifyLocationPermissions = false;
		mLocationPermissionHelper.requestCoarseAndFineLocationPermissionIfNeeded(this,
				true,
				new OnPermissionRequestResultListener() {
					@Override
					public void onGrant() {
						// The foreground location service is started with the application context.
						LocationServiceManager.getInstance().startForegroundService(getApplicationContext());
					}
					@Override
					public void onReject(int retries) {
						// Reset so the next resume asks again.
						shouldVerifyLocationPermissions = true;
					}
				});
	}

	@Override
	protected int getSelfNavigationDrawerItem() {
		// Marks the enforcement item as current in the navigation drawer.
		return R.id.fiscalization;
	}
}
