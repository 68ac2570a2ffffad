/*
 * Lets the user cancel a removal, given an id from the launching intent and typed observations.
 * onCreate sets up the session objects inherited from BaseActivity and the views. It also builds a
 * RemovalViewModel and subscribes cancelObserver to its cancel result. onResume wires the confirm
 * button to call cancel with the removal id, user id, user type 2 and the observations. On success
 * the observer returns to RemovalActivity, and on error it shows a message.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModel
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModelFactory
import com.seldavan.sdk.iparque.responses.SaveResponse

class CancelRemovalActivity : BaseActivity() {

    private lateinit var _errorMessageContainer: View
    private lateinit var _errorMessage: TextView
    private lateinit var _observations: EditText
    private lateinit var _confirmButton: Button
    private lateinit var _removalViewModel: RemovalViewModel
    var removalId: Int = 0

    /**
     * SUCCESS starts RemovalActivity with FLAG_ACTIVITY_CLEAR_TOP. If RemovalActivity is already
     * in the back stack, the activities above it, this one included, are cleared. LOADING only
     * hides an earlier error, and no spinner is shown.
     */
    private val cancelObserver = Observer<Resource<SaveResponse>> { result ->
        when (result.status) {
            Status.LOADING -> hideErrorMessage()
            Status.SUCCESS -> {
                val intent = Intent(this, RemovalActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                startActivity(intent)
            }
            Status.ERROR -> {
                showErrorMessage()
            }
            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cancel_removal)

        // Set the action bar title
        val supportActionBar = supportActionBar
        supportActionBar?.title = resources.getString(R.string.enforcement_removals_cancel)

        // These inherited fields must be assigned before entity, team and roleType are read below.
        sessionManager = SessionManager(applicationContext)
        settings = Settings(applicationContext)

        _errorMessageContainer = findViewById(R.id.error_message_container)
        _errorMessage = findViewById(R.id.error_message)
        _observations = findViewById(R.id.observations_container)
        _confirmButton = findViewById<Button>(R.id.observations_button)

        val enforcementEntity = sessionManager.entity
        val teamId = sessionManager.team.id
        val roleType = sessionManager.roleType

        val removalRepository = RemovalRepository()
        val attachmentsRepository = AttachmentsRepository()
        // Unlike the plain repositories, the factory also receives the session's role type and the
        // session manager itself.
        val removalViewModelFactory = RemovalViewModelFactory(enforcementEntity, teamId, roleType, removalRepository, attachmentsRepository, sessionManager)
        _removalViewModel = ViewModelProvider(this, removalViewModelFactory).get(RemovalViewModel::class.java)
        _removalViewModel.cancel.observe(this, cancelObserver)

        // A missing extra leaves 0, which the click handler treats as no removal and so sends
        // nothing.
        removalId = intent.getIntExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", 0)
    }

    override fun onResume() {
        super.onResume()

        // Setting the listener again on each resume replaces the previous one, so only one is
        // active. Observations are sent as typed, even when empty.
        _confirmButton.setOnClickListener { v ->
            if (removalId != 0) {
                // 2 identifies the enforcer user type
                _removalViewModel.cancel( removalId,  sessionManager.userId, 2, _observations.text.toString())
            }
        }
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
