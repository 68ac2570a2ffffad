/*
 * Shows a tabbed list of pending, ongoing and completed vehicle removals for supervisors whose
 * role is REMOVAL or BLOCK; only the REMOVAL role gets the ongoing tab. onCreate builds a
 * RemovalViewModel and links the tabs to a ViewPager. It then registers LiveData observers that
 * rewrite the tab labels with counts and react to assignment and enforcement-start results.
 * refresh() is reached from four paths: the REFRESH intent extra, an RxBus RefreshRemovalEvent, a
 * local broadcast received while the activity is resumed, and the refresh menu item. Other intent
 * extras can open a pending vehicle, open completed details, or assign and open a removal at once.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.RxBus
import com.seldavan.iparque.enforcer.adapters.RemovalVehiclesTabAdapter
import com.seldavan.iparque.enforcer.adapters.UnblockingVehiclesTabAdapter
import com.seldavan.iparque.enforcer.data.EnforcementStartData
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.events.RefreshRemovalEvent
import com.seldavan.iparque.enforcer.helpers.VehicleHelper
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModel
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.responses.enforcement.blocked.vehicles.AssignResponse
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RemovalActivity : BaseActivity() {

    /**
     * Built in setupBroadcastReceivers during onCreate, so it is initialised before onResume
     * registers it.
     */
    private lateinit var refreshReceiver: BroadcastReceiver

    private lateinit var _removalViewModel: RemovalViewModel
    /**
     * Holds the RxBus subscription from setupEventListeners; onDestroy disposes it.
     */
    private lateinit var _removalVehiclesDisposable: Disposable
    /**
     * The tab fields are created in setupUi. Every observer writes to them, so setupUi must run
     * before setupObservers.
     */
    private lateinit var _pendingTab: TabLayout.Tab
    private lateinit var _ongoingTab: TabLayout.Tab
    private lateinit var _completedTab: TabLayout.Tab
    private lateinit var _tabLayout: TabLayout
    private lateinit var _viewPager: ViewPager

    /**
     * Null until onCreateOptionsMenu runs, which can happen after the first tab selection, so the
     * tab listener checks it first.
     */
    private var refreshMenuItem: MenuItem? = null

    /**
     * On success, an empty list shows the plain pending label. Otherwise the count label is
     * formatted with the list size, for example 4 removals gives the count label with "4". Any
     * other status falls back to the plain label.
     */
    private val pendingRemovalObserver = Observer<Resource<List<Removal>>> { resource ->
        when (resource.status) {
            Status.SUCCESS -> {
                val pendingRemovals = resource.data
                if (pendingRemovals?.isEmpty()!!) {
                    _pendingTab.text = String.format(resources.getString(R.string.removal_vehicles_pending_tab_label))
                } else {
                    val count = resources.getString(R.string.removal_vehicles_pending_tab_count_label)
                    _pendingTab.text = String.format(count, pendingRemovals!!.size.toString())
                }
            }
            else -> _pendingTab.text = String.format(resources.getString(R.string.removal_vehicles_pending_tab_label))
        }
    }

    /**
     * A successful count that differs from EMPTY_VALUE, for example 3, fills the count label with
     * "3". A count of 0 or any non-success status shows the plain completed label.
     */
    private val completeRemovalObserver = Observer<Resource<Int>> { resource ->
        when (resource.status) {
            Status.SUCCESS -> {
                val completeRemovals = resource.data
                if (completeRemovals == null || completeRemovals != EMPTY_VALUE) {
                    _completedTab.text = String.format(resources.getString(R.string.removal_vehicles_complete_tab_count_label), resource.data.toString())
                } else {
                    _completedTab.text = String.format(resources.getString(R.string.removal_vehicles_complete_tab_label))
                }
            }
            else -> _completedTab.text = String.format(resources.getString(R.string.removal_vehicles_complete_tab_label))
        }
    }

    /**
     * Uses the same rule as the completed tab: a non-zero count goes into the ongoing count label,
     * and zero or a non-success status shows the plain label.
     */
    private val ongoingRemovalObserver = Observer<Resource<Int>> { resource ->
        when (resource.status) {
            Status.SUCCESS -> {
                val ongoingRemovals = resource.data
                if (ongoingRemovals == null || ongoingRemovals != EMPTY_VALUE) {
                    _ongoingTab.text = String.format(resources.getString(R.string.removal_vehicles_ongoing_tab_count_label), resource.data.toString())
                } else {
                    _ongoingTab.text = String.format(resources.getString(R.string.removal_vehicles_ongoing_tab_label))
                }
            }
            else -> _ongoingTab.text = String.format(resources.getString(R.string.removal_vehicles_ongoing_tab_label))
        }
    }

    /**
     * A successful assignment opens the removal using the id from the response. An error shows its
     * message in a dialog only when a message is present. Other statuses are ignored.
     */
    private val assignObserver = Observer<Resource<AssignResponse>> { resource ->
        if (resource.status == Status.SUCCESS) {
            _removalViewModel.openRemovalOrStartEnforcement(resource.data!!.id)
        } else if (resource.status == Status.ERROR) {
            resource.message?.also { AlertDialogManager.showAlertDialog(this, resources.getString(R.string.enforcement_removal), it, resources.getString(R.string.ok)) }
        }
    }

    /**
     * Enforcement starts with street, zone and plate only when both streetId and zoneId are
     * present. Null data or a missing id starts a plain enforcement instead.
     */
    private val startEnforcementObserver = Observer<EnforcementStartData?> { data ->
        if ((data?.streetId != null) && (data.zoneId != null)) {
            enforcementWithData(data.streetId, data.zoneId, data.licensePlate)
        } else {
            enforcement()
        }
    }

    /**
     * Only a true value shows the dialog; false is ignored.
     */
    private val assignErrorLabelNumberObserver = Observer<Boolean> { value ->
        if (value) {
            AlertDialogManager.showAlertDialog(this, resources.getString(R.string.start_removal), resources.getString(R.string.assign_error_label_number), resources.getString(R.string.ok))
        }
    }

    /**
     * Set once in onCreate from the session role. setupUi reads both flags to choose the title,
     * tabs and adapter.
     */
    private var isBlock = false
    private var isRemoval = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_removal)

        // At most one flag can be true. A role that is neither REMOVAL nor BLOCK leads to
        // onLogout.
        isRemoval = sessionManager.roleType == SupervisorRoleType.REMOVAL
        isBlock = sessionManager.roleType == SupervisorRoleType.BLOCK

        if (!isRemoval && !isBlock)
            onLogout()

        val entity = sessionManager.entity
        val entityId = sessionManager.team.id
        val roleType = sessionManager.roleType
        // The view model must exist before setupObservers subscribes to its LiveData.
        val factory = RemovalViewModelFactory(entity, entityId, roleType, RemovalRepository(), AttachmentsRepository(), sessionManager)
        _removalViewModel = ViewModelProvider(this, factory).get(RemovalViewModel::class.java)
        // Marks the session as being in the removal context before any screen is opened from here.
        sessionManager.setRemovalContext(true)
        setupUi()
        setupObservers()
        setupEventListeners()
        setupBroadcastReceivers()

        // The refresh runs after setupObservers, so the observers are registered when its results
        // arrive.
        if (intent.getBooleanExtra("com.seldavan.iparque.enforcer.REFRESH", false)) {
            refresh()
        }

        // Display the pending vehicle if the following data was passed in
        // - removal id
        // - open pending details flag
        val removalId = intent.getIntExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", 0)
        // A REMOVAL_ID of 0 means the extra was absent, so a pending vehicle is shown only with a
        // non-zero id and the flag set.
        val openFurtherDetails = intent.getBooleanExtra("com.seldavan.iparque.enforcer.OPEN_PENDING_DETAILS", false)
        if (openFurtherDetails && removalId != 0) {
            _removalViewModel.displayPendingVehicle(removalId)
        }

        if (intent.getBooleanExtra("com.seldavan.iparque.enforcer.OPEN_DETAILS", false)) {
            // This local intent shadows the activity's intent, so the extras are read through
            // getIntent(). Missing ids are forwarded as 0.
            val intent = Intent(this, RemovalVehiclesCompleteDetailsActivity::class.java)
            intent.putExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", getIntent().getIntExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", 0))
            intent.putExtra("com.seldavan.iparque.enforcer.OFFENCE_ID", getIntent().getIntExtra("com.seldavan.iparque.enforcer.OFFENCE_ID", 0))
            startActivity(intent)
        }

        if (intent.getBooleanExtra("com.seldavan.iparque.enforcer.REMOVE_PENDING_REMOVAL", false) && intent.hasExtra("com.seldavan.iparque.enforcer.REMOVAL")) {
            val removal = intent.getSerializableExtra("com.seldavan.iparque.enforcer.REMOVAL") as Removal

            // A removal in state 1 is assigned first, and assignObserver then opens it with the id
            // returned by the assignment. Any other state opens the removal or starts enforcement
            // directly.
            if (removal.vehicleRemovalStateId != 1) {
                _removalViewModel.openRemovalOrStartEnforcement(removal.id)
            } else {
                _removalViewModel.assign(removal.id, sessionManager.teamCompositionId, sessionManager.userId, 2)
            }
        }
    }

    private fun setupUi() {
        // The BLOCK role gets the unblocking title; every other role gets the removals title.
        title = if (isBlock) resources.getString(R.string.unblocking) else resources.getString(R.string.enforcement_removals)
        _tabLayout = findViewById(R.id.tabLayout)
        _viewPager = findViewById(R.id.viewPager)
        _pendingTab = _tabLayout.newTab()
        _ongoingTab = _tabLayout.newTab()
        _completedTab = _tabLayout.newTab()
        // The ongoing tab is added only for REMOVAL. Completed is therefore at position 1 for
        // BLOCK and at position 2 for REMOVAL, and the adapter chosen below must match that order.
        _tabLayout.addTab(_pendingTab)
        if (isRemoval) {
            _tabLayout.addTab(_ongoingTab)
            _ongoingTab.text = String.format(resources.getString(R.string.removal_vehicles_ongoing_tab_label))
        }
        _tabLayout.addTab(_completedTab)
        _tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        _pendingTab.text = String.format(resources.getString(R.string.removal_vehicles_pending_tab_label))
        _completedTab.text = String.format(resources.getString(R.string.removal_vehicles_complete_tab_label))
        val adapter =
            if (isRemoval)
                RemovalVehiclesTabAdapter(supportFragmentManager)
            else
                UnblockingVehiclesTabAdapter(supportFragmentManager)

        _viewPager.adapter = adapter
        // Swiping the pager updates the selected tab, and the tab listener below moves the pager
        // when a tab is tapped.
        _viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(_tabLayout))

        _tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                _viewPager.currentItem = tab.position

                if (refreshMenuItem != null) {
                    // The refresh item is visible only on position 0, the pending tab.
                    refreshMenuItem!!.isVisible = (tab.position == 0)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        val fab = findViewById<FloatingActionButton>(R.id.fab_action_issue_new_notice)
        fab.setOnClickListener {
            // Clears the stored removal so the new notice starts without one.
            sessionManager.clearRemoval()
            enforcement()
        }

        // The new-notice button stays visible only when towTruckTypeId is 2.
        if (sessionManager.towTruckTypeId != 2) {
            fab.visibility = View.GONE
        }

        // The TAB extra chooses the initial tab. A missing or unknown value selects pending.
        val tab = intent?.getStringExtra("com.seldavan.iparque.enforcer.TAB")
        when (tab) {
            "RemovalVehiclesOngoingTab" -> _ongoingTab.select()
            "RemovalVehiclesCompletedTab" -> _completedTab.select()
            else -> _pendingTab.select()
        }
    }

    private fun setupObservers() {
        // Each observer is bound to this activity's lifecycle. LiveData delivers only while the
        // activity is started and drops the observers when it is destroyed.
        _removalViewModel.pendingRemovals.observe(this, pendingRemovalObserver)
        _removalViewModel.allOngoingRemovals.observe(this, ongoingRemovalObserver)
        _removalViewModel.allCompleteRemovals.observe(this, completeRemovalObserver)
        _removalViewModel.assign.observe(this, assignObserver)
        _removalViewModel.assignError.observe(this, assignErrorLabelNumberObserver)
        _removalViewModel.startEnforcement.observe(this, startEnforcementObserver)
    }

    private fun setupEventListeners() {
        // Every RefreshRemovalEvent is handled. Delivery is moved to the main thread before
        // refresh touches the view model.
        val observable = RxBus
            .listen(RefreshRemovalEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Only events with refresh set trigger a reload; the rest are ignored.
        _removalVehiclesDisposable = observable.subscribe { event ->
            if (event.refresh)
                refresh()
        }
    }

    private fun setupBroadcastReceivers() {
        refreshReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The action is checked again even though the IntentFilter in onResume already
                // limits delivery to this action.
                if (intent?.action == "com.seldavan.iparque.enforcer.REFRESH_REMOVAL")
                    refresh()
            }
        }
    }

    private fun refresh() {
        // Reloads the completed list for the vehicle removal type derived from towTruckTypeId,
        // then the pending list. The new counts reach the tabs through the observers.
        _removalViewModel.getCompletedToday(
            VehicleHelper.getVehicleRemovalType(sessionManager.towTruckTypeId),
            "notice,offence,towedPark,vehicleRemovalState,request",
            EMPTY_VALUE)
        _removalViewModel.getAllPendingToday(VehicleHelper.getVehicleRemovalType(sessionManager.towTruckTypeId), FILL_COLLECTIONS)
    }

    override fun onResume() {
        super.onResume()

        // Registered here and unregistered in onPause, so broadcast refreshes reach the activity
        // only while it is in the foreground. The two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, IntentFilter("com.seldavan.iparque.enforcer.REFRESH_REMOVAL"))
    }

    override fun onPause() {
        super.onPause()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The lateinit disposable is always set in onCreate, so this read does not fail. Disposing
        // it stops RxBus from calling refresh after destruction.
        if (!_removalVehiclesDisposable.isDisposed)
            _removalVehiclesDisposable.dispose()
    }

    override fun getSelfNavigationDrawerItem(): Int {
        return R.id.removal
    }

    override fun goBack() {
        // Back opens the navigation drawer instead of closing this screen.
        openNavigationDrawer()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.refresh_menu, menu)
        // Kept so the tab listener can hide the refresh item outside the pending tab.
        refreshMenuItem = menu.findItem(R.id.refresh)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            android.R.id.home -> {
                // The home button finishes the activity, unlike goBack, which opens the drawer.
                finish()
                true
            }
            R.id.refresh -> {
                refresh()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Comma-separated list passed to getAllPendingToday; the completed query passes its own
         * list inline.
         */
        const val FILL_COLLECTIONS = "notice,request,offence,vehicle"
        /**
         * Passed as the last argument of getCompletedToday. The ongoing and completed observers
         * also compare against it to choose the plain label over the count label.
         */
        const val EMPTY_VALUE = 0
    }
}
