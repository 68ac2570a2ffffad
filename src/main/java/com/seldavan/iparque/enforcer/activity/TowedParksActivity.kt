/*
 * Lists the active tow parks for the session's entity and lets the user pick one to operate. Each
 * resume binds the views, attaches a fresh adapter and observes the view model's getAll result,
 * whose LOADING, SUCCESS and ERROR states switch between the spinner, the list container and the
 * error message. A tap remembers the item and observes assign, a successful assign triggers a role
 * log call, and a successful log starts TowedVehiclesActivity. Back presses are swallowed, so the
 * user leaves this screen only through that chain.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.adapters.TowParkAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnTowParkItemClickListener
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.repository.SupervisorRolesRepository
import com.seldavan.iparque.enforcer.repository.TowParkRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.TowParkListViewModel
import com.seldavan.iparque.enforcer.viewmodel.TowParkListViewModelFactory
import com.seldavan.sdk.iparque.models.location.TowPark
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse

class TowedParksActivity : AppCompatActivity(), OnTowParkItemClickListener {

    companion object {
        /**
         * Passed to getAll as the state filter, so only parks in this state are requested.
         */
        private const val STATE_ACTIVE = 1
    }

    private lateinit var _sessionManager: SessionManager

    private lateinit var _towParkListViewModel: TowParkListViewModel

    private lateinit var _adapter: TowParkAdapter
    private lateinit var _list: RecyclerView

    /**
     * Collects the items from every SUCCESS update and is handed to the adapter as the full list.
     */
    private var _towParksList = ArrayList<TowPark>()
    /**
     * Holds the tapped park until assign finishes, because assignObserver receives only the save
     * response.
     */
    private var _selectedTowPark: TowPark? = null

    private lateinit var _towParksContainer: ConstraintLayout
    private lateinit var _loading: ProgressBar
    private lateinit var _messageContainer: ConstraintLayout
    private lateinit var _message: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_towed_parks)

        val myToolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)
        setSupportActionBar(myToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        _sessionManager = SessionManager(this)

        // A provider tied to this activity keeps one view model across configuration changes. It
        // is built in onCreate so that onResume can use it.
        _towParkListViewModel = ViewModelProvider(this, TowParkListViewModelFactory(TowParkRepository(),
            SupervisorRolesRepository()
        )
        ).get(TowParkListViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()

        // The views, adapter and list are looked up and rebuilt on every resume, not once in
        // onCreate.
        _loading = findViewById(R.id.loading)

        _messageContainer = findViewById(R.id.error_message_container)
        _message = findViewById(R.id.error_message)

        _towParksContainer = findViewById(R.id.towparks_container)
        _list = findViewById(R.id.towparks)

        _adapter = TowParkAdapter(this, this)
        val layoutManager = LinearLayoutManager(this)

        _list.adapter = _adapter
        _list.layoutManager = layoutManager

        // The list is emptied before the new request. Without this, addAll would append to the
        // items from the previous resume and show duplicates.
        _towParksList = ArrayList()

        // The observation is tied to this activity's lifecycle.
        _towParkListViewModel.getAll(_sessionManager.entity, STATE_ACTIVE, 0).observe(this, towParkObserver)
    }

    /**
     * An empty override means the system back action does nothing on this screen.
     */
    override fun onBackPressed() {
        //prevent going back
    }

    /**
     * The !! means a null Resource throws instead of being ignored.
     */
    private val towParkObserver = Observer<Resource<PaginationResponse<TowPark>>?> { response ->
        when (response!!.status) {

            Status.LOADING -> {
                hideErrorMessage()
                hideList()
                showLoading()
            }

            Status.SUCCESS -> {
                hideErrorMessage()

                // When data is null, no items are added, but the adapter still gets the current
                // list and the list is shown.
                response.data?.let {
                    _towParksList.addAll(response.data.items)
                }

                _adapter.setTowParks(_towParksList)
                showList()
                hideLoading()
            }

            Status.ERROR -> {

                // With no argument, this shows the request_error string.
                showErrorMessage()

                hideList()
                hideLoading()
            }
        }
    }

    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    private fun showErrorMessage(message : String = getString(R.string.request_error)) {
        _messageContainer.visibility = View.VISIBLE
        _message.text = message
    }

    private fun hideErrorMessage() {
        _messageContainer.visibility = View.GONE
    }

    private fun showList() {
        _towParksContainer.visibility = View.VISIBLE
    }

    private fun hideList() {
        _towParksContainer.visibility = View.GONE
    }

    override fun onItemClick(item: TowPark) {
        // The chosen id is written to the session only once the assignment succeeds.
        _selectedTowPark = item

        // The request uses the session's entity and user with the tapped park's id.
        _towParkListViewModel.assign(_sessionManager.entity, _sessionManager.userId, item.id).observe(this, assignObserver)
    }

    private val assignObserver = Observer<Resource<SaveResponse>?> { response ->
        when (response!!.status) {

            Status.LOADING -> {
                hideErrorMessage()
                showLoading()
            }

            Status.SUCCESS -> {
                // Only a SUCCESS writes the park id into the session. If no park was remembered,
                // nothing is stored.
                _selectedTowPark?.let { _sessionManager.towParkId = it.id }
                hideErrorMessage()
                hideLoading()

                // log may return null through the safe call. In that case nothing is observed, no
                // navigation happens, and the spinner stays hidden.
                _towParkListViewModel.log(
                    _sessionManager.entity,
                    mutableListOf(_sessionManager.userId),
                    SupervisorRoleType.PARK_OPERATOR.ordinal
                )?.observe(this, logSupervisorRoleObserver)
            }

            Status.ERROR -> {

                showErrorMessage()
                hideLoading()
            }
        }
    }

    /**
     * Navigation happens only after both assign and the role log succeed. A log error hides
     * loading and shows the error message, leaving the user on the list.
     */
    private val logSupervisorRoleObserver = Observer<Resource<SaveResponse>> { response ->
        when (response.status) {

            // The spinner is shown again because the assign success has just hidden it.
            Status.LOADING -> {
                showLoading()
            }

            Status.SUCCESS -> {
                // The spinner is not hidden and finish is not called before the next screen
                // starts.
                startActivity(Intent(this, TowedVehiclesActivity::class.java))
            }

            Status.ERROR -> {

                showErrorMessage()
                hideLoading()
            }
        }
    }
}
