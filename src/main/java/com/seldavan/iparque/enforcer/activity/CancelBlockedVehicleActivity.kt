/*
 * Lets the user cancel a blocked vehicle, with written observations as the reason. onCreate binds
 * the views and reads the vehicle id from the launching intent. It then gets a
 * BlockedVehiclesViewModel and subscribes cancelObserver to its cancel result. Pressing confirm
 * builds a CancelRequest from the observations and session data and passes it to the view model.
 * cancelObserver then switches the button, spinner and error views as the request moves through
 * its statuses. The lateinit views must be bound before the observer is registered, because the
 * observer touches them.
 */
package com.seldavan.iparque.enforcer.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.RxBus
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.events.RefreshBlockedEvent
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehiclesViewModel
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehiclesViewModelFactory
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.CancelRequest
import com.seldavan.sdk.iparque.responses.SaveResponse

class CancelBlockedVehicleActivity : AppCompatActivity() {

    private lateinit var _loading: ProgressBar
    private lateinit var _errorMessageContainer: View
    private lateinit var _errorMessage: TextView
    private lateinit var _confirmButton: Button


    /**
     * LOADING hides the button and any old error and shows the spinner. SUCCESS publishes a
     * RefreshBlockedEvent on RxBus so subscribers can reload, then closes the screen. ERROR shows
     * the button again so the user can retry. Any other status is ignored.
     */
    private val cancelObserver = Observer<Resource<SaveResponse>> { result ->
        when (result.status) {
            Status.LOADING -> {
                _confirmButton.visibility = View.INVISIBLE
                hideErrorMessage()
                showLoading()
            }
            Status.SUCCESS -> {
                hideLoading()
                RxBus.publish(RefreshBlockedEvent())
                finish()
            }
            Status.ERROR -> {
                _confirmButton.visibility = View.VISIBLE
                showErrorMessage()
                hideLoading()
            }
            else -> { }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cancel_blocked_vehicle)

        val toolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)

        _loading = findViewById(R.id.loading)
        _errorMessageContainer = findViewById(R.id.error_message_container)
        _errorMessage = findViewById(R.id.error_message)
        val observations = findViewById<EditText>(R.id.observations)
        _confirmButton = findViewById(R.id.confirm_button)
        _confirmButton.visibility = View.VISIBLE

        // The toolbar is looked up by id and may be absent from the layout, so up navigation is
        // enabled only when it exists.
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        val sessionManager = SessionManager(applicationContext)

        // If the extra is missing the id is 0, and it is passed to cancel unchanged.
        val vehicleId = intent.getIntExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", 0)

        val blockedVehiclesViewModelFactory = BlockedVehiclesViewModelFactory(
            sessionManager.entity,
            sessionManager.team.id,
            BlockedVehiclesRepository(),
            AttachmentsRepository()
        )
        // ViewModelProvider returns the same view model for this activity across configuration
        // changes, so the factory's session values are used only on first creation.
        val blockedVehiclesViewModel = ViewModelProvider(this,blockedVehiclesViewModelFactory).get(
            BlockedVehiclesViewModel::class.java)
        // The observation is bound to this activity's lifecycle, so updates stop once it is
        // destroyed.
        blockedVehiclesViewModel.cancelObserver.observe(this, cancelObserver)

        _confirmButton.setOnClickListener {
            // isBlank also rejects whitespace-only input such as "   ", so no request is sent
            // without real observations.
            if (observations.text.isBlank()) {

                AlertDialogManager.showAlertDialog(
                    this,
                    resources.getString(R.string.cancel_blocked_vehicle),
                    resources.getString(R.string.required_observations),
                    resources.getString(R.string.ok)
                )
            }
            else{
                // Hiding the button right away stops a second tap before the LOADING status
                // arrives.
                _confirmButton.visibility = View.INVISIBLE

                val cancelRequest = CancelRequest()
                cancelRequest.observations = observations.text.toString()
                // 2 identifies the enforcer user type
                cancelRequest.userTypeId = 2
                // The request is tied to the logged-in user and the session's team composition.
                cancelRequest.userId = sessionManager.userId
                cancelRequest.enforcementTeamCompositionId = sessionManager.teamCompositionId
                blockedVehiclesViewModel.cancel(vehicleId, cancelRequest)

            }
        }
    }

    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    /**
     * With no argument, the generic request-error string is shown.
     */
    private fun showErrorMessage(message: String = getString(R.string.request_error)) {
        _errorMessageContainer.visibility = View.VISIBLE
        _errorMessage.text = message
    }

    private fun hideErrorMessage() {
        _errorMessageContainer.visibility = View.GONE
    }
}
