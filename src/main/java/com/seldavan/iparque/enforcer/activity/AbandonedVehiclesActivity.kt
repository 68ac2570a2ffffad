/*
 * Shows a paged, pull-to-refresh list of abandoned vehicles for the street whose id arrives in the
 * launching intent, and lets the enforcer open a vehicle's cancel screen or begin street
 * enforcement. onCreate builds the view model from the session entity, the street id and two
 * repositories, then setupUI wires the views and setupObservers reacts to the street name and the
 * vehicle resource. onResume calls doRefresh, which resets paging state and requests from skip 0,
 * while scrolling near the end requests the next page using the loaded item count as the skip. The
 * flag _isLoadingNewPage lets one scroll-triggered request go out at a time, and the observer sets
 * it back after success or error. The continue button hands off to StartStreetEnforcementHelper,
 * and processResponse handles the asynchronous result by starting the street and moving on.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.seldavan.iparque.enforcer.LogService
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.adapters.AbandonedVehicleAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnAbandonedVehicleItemClickListener
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.helpers.StartStreetEnforcementHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.repository.AbandonedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.StreetRepository
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.AbandonedVehiclesListViewModel
import com.seldavan.iparque.enforcer.viewmodel.AbandonedVehiclesListViewModelFactory
import com.seldavan.sdk.iparque.models.vehicles.Abandoned

import java.util.ArrayList

class AbandonedVehiclesActivity : EnforcementActivity(), OnAbandonedVehicleItemClickListener, IAsyncTaskCallback {

    /**
     * Street id read from the intent in onCreate and passed on to the view model factory and to
     * the cancel screen.
     */
    private var _streetId : Int = 0
    private lateinit var _viewModel: AbandonedVehiclesListViewModel
    private lateinit var _infoContainer: ConstraintLayout
    private lateinit var _infoText: TextView
    private lateinit var _swipeRefresh: SwipeRefreshLayout
    private lateinit var _infoMessageContainer: InfoMessageLayout
    private lateinit var _infoMessage: TextView
    private lateinit var _loading: ProgressBar
    private lateinit var _vehicleRV: RecyclerView
    private lateinit var _adapter: AbandonedVehicleAdapter
    private lateinit var _viewManager: LinearLayoutManager
    /**
     * Holds every page received since the last refresh, and the adapter is given this list after
     * each success; doRefresh replaces it with a new empty list instead of clearing it.
     */
    private var _vehicleList = ArrayList<Abandoned>()
    private var _currentPage: Int = 1
    /**
     * Total reported by the last successful page; it is zero after a refresh, so the scroll check
     * itemCount < _totalItems stays false until the first page arrives.
     */
    private var _totalItems: Int = 0
    /**
     * True means a scroll may request another page. It is set false when a page is requested and
     * true again when the observer sees SUCCESS or ERROR.
     */
    private var _isLoadingNewPage: Boolean = true
    private lateinit var _continueButton: Button


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_abandoned_vehicles)
        sessionManager = SessionManager(applicationContext)

        //Get selected Street ID from previous activity
        _streetId = intent.getIntExtra("com.seldavan.iparque.enforcer.STREET_ID", 0)
        // The extra defaults to 0 when it is missing. Without a street nothing can be loaded, so
        // the screen closes, and the view model and views are set up only in the else branch.
        if (_streetId == 0) {
            // goBack opens StreetActivity, and finish then removes this screen so back does not
            // return to an empty list.
            goBack()
            finish()
        } else {
            //ViewModel
            val factory = AbandonedVehiclesListViewModelFactory(
                sessionManager.entity,
                _streetId,
                AbandonedVehiclesRepository(),
                StreetRepository()
            )
            // The factory is needed because the view model takes constructor arguments; the
            // provider returns the same instance to this activity across configuration changes.
            _viewModel = ViewModelProvider(this, factory).get(AbandonedVehiclesListViewModel::class.java)

            //UI
            setupUI()
            // Observers
            setupObservers()

            //Get street name
            _viewModel.getStreetName()
        }

    }


    private fun setupUI() {


        //Initialize vars
        _loading = findViewById(R.id.loading)
        _infoContainer = findViewById(R.id.info_container)
        _infoText = findViewById(R.id.info)

        _infoMessageContainer = findViewById(R.id.info_message_container)
        _infoMessage = findViewById(R.id.info_message)
        _swipeRefresh = findViewById(R.id.swipe_refresh)
        _vehicleRV = findViewById(R.id.vehicles_rv)
        _continueButton = findViewById(R.id.continue_button)

        _adapter = AbandonedVehicleAdapter(this, this)
        _viewManager = LinearLayoutManager(this)
        _vehicleRV.layoutManager = _viewManager
        _vehicleRV.adapter = _adapter

        ColorSchemeHelper.setSwipeRefreshColorScheme(applicationContext, _swipeRefresh)
        _swipeRefresh.setOnRefreshListener(
            OnRefreshListener {
                doRefresh()
                // The refresh spinner stops at once, and progress is shown by the separate loading
                // bar when the LOADING status arrives.
                _swipeRefresh.isRefreshing = false
            }
        )

        _infoMessageContainer.setSwipeRefreshListener(
            OnRefreshListener {
                doRefresh()
                _infoMessageContainer.isRefreshing(false)
            }
        )

        _vehicleRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger a page load.
                if (dy > 0) {
                    val visibleItemCount = _viewManager.childCount
                    val totalItemCount = _viewManager.itemCount
                    if (_isLoadingNewPage && _viewManager.itemCount < _totalItems) {
                        //Fetch the next page when few unread items remain
                        if ((totalItemCount - _viewManager.findFirstVisibleItemPosition()) - visibleItemCount < _viewModel.minVehiclesToReload()) {
                            _isLoadingNewPage = false
                            // The skip equals the number of items already in the list, so the next
                            // page starts right after them.
                            _viewModel.getVehicles(totalItemCount)
                        }
                    }
                }
            }
        })

        //Send to next screen
        _continueButton.setOnClickListener {
            // The helper gets this activity as the async callback, and when it returns null no
            // activity is started here.
            val nextActivity: Intent? =
                StartStreetEnforcementHelper.startStreetEnforcement(settings, enforcement, this, this)
            if (nextActivity != null) {
                startActivity(nextActivity)
            }
        }

    }

    private fun setupObservers() {

        val lifeCycleOwner = this

        _viewModel.street.observe(lifeCycleOwner,  Observer { streetName: String ->
            if(streetName.isNotEmpty()){
                _infoContainer.visibility = View.VISIBLE
                _infoText.text = streetName
            }else{
                _infoContainer.visibility = View.GONE
            }
        })

        _viewModel.abandonedVehicles.observe(lifeCycleOwner, Observer { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    hideInfoMessage()
                    showLoading()
                }
                Status.SUCCESS -> {
                    // The empty message appears only when nothing was loaded before, so an empty
                    // later page leaves the existing list on screen.
                    if(resource.data?.items?.isEmpty() == true && _vehicleList.isEmpty()){
                        val message = this.resources
                            .getString(R.string.abandoned_vehicles_empty)
                        val result = String.format(message)
                        showInfoMessage(result)
                        hideLoading()
                    }else {
                        hideInfoMessage()
                        if (resource.data != null) {
                            // Pages are appended, which is why doRefresh must swap in a new list
                            // before requesting from skip 0.
                            _vehicleList.addAll(resource.data!!.items)
                            _currentPage = resource.data!!.pageIndex
                            _totalItems = resource.data!!.totalItems
                        }
                        _adapter.setVehicles(_vehicleList)
                        hideLoading()
                    }
                    // Set in both branches so a scroll can request again whether or not items came
                    // back.
                    _isLoadingNewPage = true
                }
                Status.ERROR -> {
                    // With no argument the default request_error text is shown.
                    showInfoMessage()
                    hideLoading()
                    _isLoadingNewPage = true
                }
            }
        })

    }

    private fun doRefresh() {
        // _isLoadingNewPage is not touched here, and the new list reaches the adapter only on the
        // next SUCCESS.
        _vehicleList = ArrayList()
        _currentPage = 1
        _totalItems = 0
        _viewModel.getVehicles(0)
    }


    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    /**
     * Showing a message hides the swipe list, and the message container has its own refresh
     * listener, so a pull can still retry.
     */
    private fun showInfoMessage(messageText: String = getString(R.string.request_error)) {
        _infoMessageContainer.visibility = View.VISIBLE
        _infoMessageContainer.setMessage(messageText)
        _swipeRefresh.visibility = View.GONE
    }

    private fun hideInfoMessage() {
        _infoMessageContainer.visibility = View.GONE
        _swipeRefresh.visibility = View.VISIBLE
    }

    override fun goBack() {
        val intent = Intent(this, StreetActivity::class.java)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // This also performs the first load after onCreate and reloads the list whenever the
        // screen returns, such as after the cancel screen.
        doRefresh()
    }

    override fun onCancelClick(item: Abandoned) {
        val goToCancelIntent = Intent(this, AbandonedVehicleCancelActivity::class.java)
        // The cancel screen receives both the vehicle id and this street id under the same extra
        // keys used here.
        goToCancelIntent.putExtra("com.seldavan.iparque.enforcer.VEHICLE_ID", item.id)
        goToCancelIntent.putExtra("com.seldavan.iparque.enforcer.STREET_ID", _streetId)
        startActivity(goToCancelIntent)
    }

    override fun processResponse(result: String?) {

        //save startStreetId
        this.enforcement.setStartStreetId(result!!.toInt())

        //startStreet
        this.enforcement.startStreet()
        // Saved after startStreet so the stored enforcement holds the started state that the next
        // screen reads.
        mEnforcementSharedPreferencesStorage.save(this.enforcement)

        //Send to vehicle removal select situation
        val nextPageIntent = Intent(this, InfractionActivity::class.java)
        // The extra set to true tells InfractionActivity to open in removal situation selection.
        nextPageIntent.putExtra("com.seldavan.iparque.enforcer.ENFORCEMENT_REMOVAL_SELECT_SITUATION", true)
        startActivity(nextPageIntent)

        //Launch log service task
        val logService = Intent(this, LogService::class.java)
        // The log service starts only after the enforcement is saved and the next screen is
        // launched.
        startService(logService)

    }


    companion object {
        private  const val INITIAL_SKIP_VALUE = 0
    }
}
