/*
 * Activates the device from a typed code. validate sends the code through EnforcementDeviceService
 * on a new thread, keeps a progress dialog up until the call ends, and turns failures into alert
 * dialogs. On success, processResponse compares the returned entity with the one held by
 * SessionManager; if they differ, stored data is reset, the new entity is saved to the database
 * and the session, and MainActivity starts with the REQUEST_CONFIGS extra set to true, otherwise
 * MainActivity starts without it.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.data.Entity;
import com.seldavan.iparque.enforcer.datasources.EntitiesDataSource;
import com.seldavan.iparque.enforcer.datasources.GeneralDataSource;
import com.seldavan.sdk.iparque.ApiObserver;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.InvalidActivateDeviceException;
import com.seldavan.sdk.iparque.requests.enforcement.device.EnforcementDeviceActivationRequest;
import com.seldavan.sdk.iparque.responses.enforcement.device.EnforcementDeviceActivationResponse;
import com.seldavan.sdk.iparque.services.EnforcementDeviceService;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ActivationActivity extends AppCompatActivity {
    /**
     * Created in validate for each submission and dismissed when that request terminates.
     */
    private ProgressDialog progressDialog;
    private EditText activationCodeText;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        activationCodeText = (EditText) findViewById(R.id.activation_code);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
	@Override
	protected void onPause() {
		super.onPause();
	}  
	
	/**
	 * The view argument is unused; the code is taken from activationCodeText.
	 */
	public void validate(View activtyRef) {
		String enteredActivationCode = activationCodeText.getText().toString();
		// Only an exactly empty string is refused; a whitespace-only code is still sent.
		if (enteredActivationCode.equals("")) {
			AlertDialogManager.showAlertDialog(ActivationActivity.this,
					getResources().getString(R.string.activation),
					getResources().getString(R.string.activation_code_required),
					getResources().getString(R.string.ok));
		} else {
			// Indeterminate and not cancelable, so the user cannot dismiss it while the request
			// runs.
			progressDialog = ProgressDialog.show(
					ActivationActivity.this,
					getResources().getString(R.string.activation),
					getResources().getString(R.string.wait_message), true, false);

			EnforcementDeviceActivationRequest activationRequest = new EnforcementDeviceActivationRequest(enteredActivationCode);
			// The request runs on a new thread, and results come back on the main thread so
			// dialogs and startActivity can touch the UI.
			ServiceManager.getService(EnforcementDeviceService.class).activate(activationRequest)
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnTerminate(new Action0() {
						@Override public void call() {
							progressDialog.dismiss();
						}
					})
					.subscribe(new ApiObserver<EnforcementDeviceActivationResponse>() {
						@Override
						public void onError(Throwable e) {
							try {
								// A rejected code gets its own message; any other ApiException
								// shows the generic request error.
								throwApiExceptions(e);
							} catch (InvalidActivateDeviceException ex) {
								AlertDialogManager.showAlertDialog(ActivationActivity.this,
										getResources().getString(R.string.activation),
										getResources().getString(R.string.invalid_activation_code),
										getResources().getString(R.string.ok));
							} catch (ApiException ex) {
								AlertDialogManager.showAlertDialog(ActivationActivity.this,
										getResources().getString(R.string.activation),
										getResources().getString(R.string.request_error),
										getResources().getString(R.string.ok));
							}
						}

						@Override
						public void onNext(EnforcementDeviceActivationResponse response) {
							// Only the id and name from the response are kept.
							Entity entity = new Entity(response.getId(), response.getName());
							processResponse(entity);
						}
					});
		}
	}
    
    public void processResponse(Entity entity) {
    	SessionManager sessionManager = new SessionManager(getApplicationContext());
    	Intent launchIntent = new Intent(ActivationActivity.this, MainActivity.class);
    	// Stored data is reset only when the activated entity differs from the session's;
    	// activating the same entity again keeps existing data.
    	if(sessionManager.getEntity() != entity.getId()){
    		// reset stored data
    		GeneralDataSource generalDataSource = new GeneralDataSource(getApplicationContext());
    		generalDataSource.open();
            // The reset runs before the insert so the newly stored entity is not wiped by it.
            generalDataSource.resetData();
            generalDataSource.close();
    		// store entity
            EntitiesDataSource entitiesDataSource = new EntitiesDataSource(getApplicationContext());
            entitiesDataSource.open();
            entitiesDataSource.insert(entity);
            entitiesDataSource.close();
            // update session entity information
            sessionManager.storeEntity(entity.getId(), entity.getName());
            // The extra is added only on an entity change.
            launchIntent.putExtra("com.seldavan.iparque.enforcer.REQUEST_CONFIGS", true);
    	}
		startActivity(launchIntent);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }
}
