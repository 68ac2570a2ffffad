/*
 * Screen for cancelling an abandoned-vehicle record. It reads the vehicle and street ids from the
 * launching intent, builds a view model from them plus the session and two repositories, and shows
 * the street name. The typed observations are passed to the view model's confirm call. onCreate
 * must create the view model before setupUI and setupObservers run, because both use _viewModel.
 * Results come back through two LiveData streams: the street name toggles the info panel, and the
 * update status drives the spinner, then either closes the screen or shows an error dialog.
 */
package com.seldavan.iparque.enforcer.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.AbandonedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.StreetRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.AbandonedVehicleCancelViewModel
import com.seldavan.iparque.enforcer.viewmodel.AbandonedVehicleCancelViewModelFactory
import com.seldavan.sdk.iparque.responses.SaveResponse

class AbandonedVehicleCancelActivity : EnforcementActivity() {

    private lateinit var _viewModel : AbandonedVehicleCancelViewModel
    private lateinit var _loading : ProgressBar
    private lateinit var _infoContainer : ConstraintLayout
    private lateinit var _infoText : TextView
    private lateinit var _observationsLabel : TextView
    private lateinit var _observations : EditText
    private lateinit var _confirmButton : Button

    /**
     * An empty name hides the whole info panel instead of showing a blank label.
     */
    private val streetNameObserver = Observer<String> { streetName ->
        if(streetName.isNotEmpty()){
            _infoContainer.visibility = View.VISIBLE
            _infoText.text = streetName
        }
        else {
            _infoContainer.visibility = View.GONE
        }
    }

    /**
     * LOADING shows the spinner. SUCCESS hides it and finishes the activity. ERROR hides it and
     * shows a dialog while leaving the screen open, so the user can retry. Any other status is
     * ignored.
     */
    private val vehicleStateUpdateObserver = Observer<Resource<SaveResponse>> {
        when(it.status){

            Status.LOADING ->{
                showLoading()
            }

            Status.SUCCESS ->{
                hideLoading()
                this@AbandonedVehicleCancelActivity.finish()
            }

            Status.ERROR ->{

                hideLoading()
                AlertDialogManager.showAlertDialog(this@AbandonedVehicleCancelActivity, resources.getString(R.string.abandoned_vehicles_cancel), resources.getString(R.string.error_change_abandoned_vehicle_state), resources.getString(R.string.ok))
            }

            else -> { /* NOOP */ }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_abandoned_vehicles)
        this.sessionManager = SessionManager(applicationContext)
        // A missing extra reads as 0. For the vehicle id, 0 means there is nothing to cancel. A
        // street id of 0 is passed on to the factory unchanged.
        val vehicleId = intent.getIntExtra("com.seldavan.iparque.enforcer.VEHICLE_ID", 0)
        val streetId = intent.getIntExtra("com.seldavan.iparque.enforcer.STREET_ID", 0)
        if(vehicleId != 0 ){

            val abandonedVehicleCancelFactory = AbandonedVehicleCancelViewModelFactory(streetId, vehicleId, this.sessionManager, AbandonedVehiclesRepository(), StreetRepository())
            // ViewModelProvider uses the factory only when no view model is already stored for
            // this activity.
            _viewModel = ViewModelProvider(this, abandonedVehicleCancelFactory)[AbandonedVehicleCancelViewModel::class.java]
            setupUI()
            setupObservers()

            // This runs after the observers are registered, so the street name they receive fills
            // the panel.
            _viewModel.getStreetName()
        }
        else {
            // On this path no view model, views or observers are set up.
            goBack()
        }
    }

    private fun setupUI(){
        _loading = findViewById(R.id.loading)
        _infoContainer = findViewById(R.id.info_container)
        _infoText = findViewById(R.id.info)
        _observationsLabel = findViewById(R.id.observations_label)
        _observations = findViewById(R.id.observations)
        _confirmButton = findViewById(R.id.confirm_button)

        _confirmButton.setOnClickListener{
            // Whitespace-only input counts as empty, so "   " shows the required-observations
            // dialog. Any other text is sent untrimmed.
            if(_observations.text.isBlank()){
                AlertDialogManager.showAlertDialog(this, resources.getString(R.string.abandoned_vehicles_cancel), resources.getString(R.string.required_observations), resources.getString(R.string.ok))
            }
            else{
                _viewModel.confirm(_observations.text.toString())
            }
        }
    }

    private fun setupObservers(){

        val streetNameReaderLiveData = _viewModel.street
        // Observers are bound to this activity's lifecycle, so they stop when it is destroyed.
        streetNameReaderLiveData.observe(this, streetNameObserver)

        val vehicleStateUpdaterLiveData = _viewModel.updateVehicleState
        vehicleStateUpdaterLiveData.observe(this, vehicleStateUpdateObserver)
    }

    private fun showLoading(){
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading(){
        _loading.visibility = View.GONE
    }
}
