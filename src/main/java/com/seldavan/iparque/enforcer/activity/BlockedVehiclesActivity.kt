/*
 * Shows blocked vehicles for users with the BLOCK supervisor role, split into a pending tab and a
 * completed tab whose labels carry counts. onCreate builds the view model from the session's
 * entity and team, then wires the tabs and pager, the LiveData observers that relabel the tabs,
 * and the refresh triggers. A refresh can come from a launch extra, the refresh menu item, an
 * RxBus RefreshBlockedEvent, or a local broadcast received while the activity is resumed. Every
 * trigger calls refresh(), which asks the view model to reload both lists, and the observers then
 * rewrite the tab labels.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.RxBus
import com.seldavan.iparque.enforcer.adapters.BlockedVehiclesTabAdapter
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.events.RefreshBlockedEvent
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehiclesViewModel
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehiclesViewModelFactory
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleACO
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BlockedVehiclesActivity : BaseActivity() {
    private var _tabLayout: TabLayout? = null
    private var _viewPager: ViewPager? = null
    private var refreshMenuItem: MenuItem? = null
    private lateinit var _pendingTab: TabLayout.Tab
    private lateinit var _completedTab: TabLayout.Tab
    private lateinit var _blockedVehiclesViewModel: BlockedVehiclesViewModel
    private lateinit var _blockedVehiclesDisposable: Disposable
    private lateinit var refreshReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blocked_vehicles)

        // Users without the BLOCK role are sent through onLogout; the setup below follows that
        // call in the same onCreate.
        if (sessionManager.getRoleType() != SupervisorRoleType.BLOCK) {
            onLogout()
        }

        val factory = BlockedVehiclesViewModelFactory(
            _entityId = sessionManager.getEntity(),
            _teamCompositionId = sessionManager.getTeam().id,
            _blockedVehiclesRepository = BlockedVehiclesRepository(),
            _attachmentsRepository = AttachmentsRepository()
        )
        // ViewModelProvider hands back the existing view model when this activity is recreated, so
        // the factory's session values are read only when a new one is created.
        _blockedVehiclesViewModel =
            ViewModelProvider(this, factory).get(BlockedVehiclesViewModel::class.java)

        sessionManager.setRemovalContext(false)

        // This order matters. The tabs must exist before the observers write their labels, and
        // refreshReceiver must be assigned before onResume registers it. The disposable must also
        // be set before onDestroy reads it.
        setupUI()
        setupObservers()
        setupEventListeners()
        setupBroadcastReceivers()

        // A launcher can ask for an immediate reload by setting the REFRESH extra to true.
        val intentRefresh = intent.getBooleanExtra("com.seldavan.iparque.enforcer.REFRESH", false)
        if (intentRefresh) {
            refresh()
        }

        val intentPlateId =
            intent.getIntExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", EMPTY_VALUE)
        val intentOpenPendingDetails = intent.getBooleanExtra(
            "com.seldavan.iparque.enforcer.OPEN_PENDING_DETAILS",
            false
        )
        // The pending vehicle is opened only when the flag is set and an id was supplied. A
        // missing id falls back to EMPTY_VALUE (0), so an extra of 42 with the flag true calls
        // displayPendingVehicle(42).
        if (intentOpenPendingDetails && intentPlateId != EMPTY_VALUE) {
            _blockedVehiclesViewModel.displayPendingVehicle(intentPlateId)
        }
    }

    private fun setupUI() {
        _tabLayout = findViewById(R.id.tabLayout)
        _viewPager = findViewById(R.id.viewPager)

        // The pending tab is added first, so it sits at position 0, and the completed tab sits at
        // position 1. onTabSelected relies on that order.
        _pendingTab = _tabLayout!!.newTab()
        _completedTab = _tabLayout!!.newTab()
        _tabLayout!!.addTab(_pendingTab)
        _tabLayout!!.addTab(_completedTab)
        _tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL

        /* Set tabs labels */
        _pendingTab.text = String.format(resources.getString(R.string.blocked_vehicles_pending_tab_label))
        _completedTab.text = String.format(resources.getString(R.string.blocked_vehicles_complete_tab_label))

        _viewPager!!.adapter = BlockedVehiclesTabAdapter(this.supportFragmentManager)
        // The listener here and the tab listener below keep both views in step: a swipe selects
        // the matching tab, and a tab tap moves the pager.
        _viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(_tabLayout))
        _tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                _viewPager!!.currentItem = tab.position
                if (refreshMenuItem != null)
                    // The refresh action is shown only on the pending tab. Before
                    // onCreateOptionsMenu runs, refreshMenuItem is null, so the first selection
                    // does not change it.
                    refreshMenuItem!!.isVisible = if (tab.position == 0) true else false
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        val openCompleteTabs = intent.getStringExtra("com.seldavan.iparque.enforcer.TAB")

        // The complete tab opens only when the TAB extra equals "BlockedVehiclesCompleteTab"; a
        // missing or different value selects the pending tab.
        if ("BlockedVehiclesCompleteTab" == openCompleteTabs) {
            _completedTab.select()
        } else {
            _pendingTab.select()
        }

        val fabActionIssueNewNotice = findViewById<FloatingActionButton>(R.id.fab_action_issue_new_notice)
        fabActionIssueNewNotice.setOnClickListener { enforcement() }
    }

    private fun setupObservers() {
        // Both observers are tied to this activity's lifecycle, so label updates arrive only while
        // it is at least started.
        _blockedVehiclesViewModel.blockedVehiclesPending.observe(this, blockedVehiclesPendingObserver)
        _blockedVehiclesViewModel.allBlockedVehiclesCompleted.observe(this, blockedVehiclesCompletedObserver)
    }

    /**
     * Every RefreshBlockedEvent triggers a refresh for the life of this activity.
     */
    private fun setupEventListeners() {
        /* Set up event bus listener */
        _blockedVehiclesDisposable = RxBus.listen(RefreshBlockedEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (event.refresh) refresh()
            }
    }

    private fun setupBroadcastReceivers() {
        // Other actions reaching this receiver are ignored; only REFRESH_BLOCKED triggers a
        // reload.
        refreshReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "com.seldavan.iparque.enforcer.REFRESH_BLOCKED") refresh()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The subscription is disposed here to stop a refresh after destroy.
        if (!_blockedVehiclesDisposable.isDisposed)
            _blockedVehiclesDisposable.dispose()
    }

    override fun onResume() {
        super.onResume()

        // The receiver is registered here and unregistered in onPause, so refresh broadcasts are
        // handled only while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            refreshReceiver, IntentFilter("com.seldavan.iparque.enforcer.REFRESH_BLOCKED")
        )
    }

    override fun onPause() {
        super.onPause()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver)
    }

    /* topBar Actions */
    override fun goBack() {
        // The top bar's back action opens the navigation drawer instead of leaving the screen.
        openNavigationDrawer()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.refresh_menu, menu)
        refreshMenuItem = menu.findItem(R.id.refresh)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The home button finishes the activity, unlike goBack.
                finish()
                true
            }

            R.id.refresh -> {
                refresh()

                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private val blockedVehiclesPendingObserver =
        Observer { resource: Resource<List<BlockedVehicleACO>> ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // An empty list restores the plain label, while a list of, say, 3 vehicles
                    // fills the count label with "3".
                    if (resource.data?.isEmpty()!!) {
                        /* Pending tab blank label formatting */
                        _pendingTab.text =
                            String.format(resources.getString(R.string.blocked_vehicles_pending_tab_label))
                    } else {
                        /* Pending tab count label formatting */
                        _pendingTab.text =
                            String.format(resources.getString(R.string.blocked_vehicles_pending_tab_count_label),
                                resource.data?.size.toString())
                    }
                }

                else -> {
                    /* Pending tab blank label formatting */
                    _pendingTab.text =
                        String.format(resources.getString(R.string.blocked_vehicles_pending_tab_label))
                }
            }
        }

    private val blockedVehiclesCompletedObserver =
        Observer { resource: Resource<Int> ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // A count equal to EMPTY_VALUE (0) shows the plain label, while a count of 5
                    // fills the count label with "5".
                    if (resource.data != EMPTY_VALUE) {
                        /* "Complete" tab count label formatting */
                        _completedTab.text =
                            String.format(resources.getString(R.string.blocked_vehicles_complete_tab_count_label),
                                resource.data.toString())
                    } else {
                        /* "Complete" tab blank label formatting */
                        _completedTab.text =
                            String.format(resources.getString(R.string.blocked_vehicles_complete_tab_label))
                    }
                }

                else -> {
                    /* "Complete" tab blank label formatting */
                    _completedTab.text =
                        String.format(resources.getString(R.string.blocked_vehicles_complete_tab_label))
                }
            }
        }

    // -- Refresh
    private fun refresh() {
        // Reloads the pending list with the "vehicle,location,state" argument and EMPTY_VALUE,
        // then reloads the team's assignments for the day. Their results reach the observers
        // above, which relabel the tabs.
        _blockedVehiclesViewModel.getBlockedToday("vehicle,location,state", EMPTY_VALUE)
        _blockedVehiclesViewModel.getAllAssignedToTeamForDay()
    }

    // -- Menu
    override fun getSelfNavigationDrawerItem(): Int {
        // This marks the blocked vehicles entry as the current screen in the navigation drawer.
        return R.id.blocked_vehicles
    }

    /* Constants */
    companion object {
        /**
         * Zero serves three purposes here: the default for a missing vehicle id extra, the count
         * that selects the plain completed label, and the value passed to getBlockedToday.
         */
        const val EMPTY_VALUE = 0
    }
}
