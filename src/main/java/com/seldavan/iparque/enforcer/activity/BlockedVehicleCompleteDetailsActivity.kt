/*
 * Shows a blocked vehicle's full record in three tabs and offers actions on it through a floating
 * action menu: improper unlocking, calling a tow truck, starting a removal and printing documents.
 * onCreate builds two view models, wires the tabs to the pager, registers every observer and then
 * requests the vehicle details. Once the details load, the title is set and the view model is
 * asked for the menu; each menu entry is added by its own observer when the matching LiveData
 * emits true. A removal or tow-truck request passes through createRemoval, the callTowTruck
 * result, the assign call, a fetch by id and an update of the session's offence cache before the
 * removal screen opens. Two in-flight flags block repeated taps until a step fails or the flow
 * finishes.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.adapters.BlockedVehicleCompleteDetailsTabAdapter
import com.seldavan.iparque.enforcer.adapters.PdfDocumentAdapter
import com.seldavan.iparque.enforcer.data.FABSection
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.layout.IParqueFabMenuLayout
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehicleCompleteDetailsViewModel
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehicleCompleteDetailsViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModel
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModelFactory
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleDetails
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.responses.enforcement.blocked.vehicles.AssignResponse
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

/**
 * The observer properties below are initialised during construction, before onCreate runs, so
 * setupObservers can register them even though they are declared later in the class.
 */
class BlockedVehicleCompleteDetailsActivity : BaseActivity() {
    private var _tabLayout: TabLayout? = null
    private var _viewPager: ViewPager? = null
    private lateinit var _infoTab: TabLayout.Tab
    private lateinit var _locationTab: TabLayout.Tab
    private lateinit var _photosTab: TabLayout.Tab
    lateinit var _fabMenu: IParqueFabMenuLayout

    /**
     * Read from the intent extra in onCreate, with 0 if the extra is absent; it is passed to both
     * view-model factories, the tab adapter and the improper-unlocking screen.
     */
    var _vehicleId: Int = 0
    /**
     * Filled from the loaded details, and an empty string until then; it is formatted into the
     * tow-truck confirmation message.
     */
    var _vehicleLicencePlate: String = ""
    private var _offenceId: Int = 0
    lateinit var _vehicleDetailsViewModel: BlockedVehicleCompleteDetailsViewModel
    private lateinit var _removalViewModel: RemovalViewModel
    /**
     * Shared state: set from a created removal's response or by startAssignObserver, and later
     * read by assignObserver to fetch that same removal.
     */
    var removalId = 0

    /**
     * These two guard flags stop a second tap from starting another request while one is still in
     * flight; every error path and the final success path reset both of them.
     */
    var _fabCallTowTruckOnGoingRequest = false
    var _fabRemovalOnGoingRequest = false
    /**
     * Decides which branch callTowTruckObserver takes, because both kinds of request report their
     * result through the same callTowTruck LiveData.
     */
    var _isRemoval = false


    private companion object {
        const val TAG = "BlockedVehicleActivity"
        const val PRINT_JOB = "Enforcer Document"
        /**
         * A comma-separated list of related collections, passed to getById so the fetched removal
         * comes back with them.
         */
        const val REMOVAL_COLLECTIONS = "notice,request,offence,towedPark"
        /**
         * The ids under which entries are registered in the FAB menu.
         */
        const val VEHICLE_REMOVAL_FAB = "vehicleRemovalFab"
        const val VEHICLE_OBR_FAB = "vehicleOBRFab"
        const val IMPROPER_UNLOCKING_FAB = "improperUnlockingFab"
        const val CALL_TOW_TRUCK_FAB = "CallTowTruckFab"
        const val PRESENTATION_GUIDE = "PresentationGuide"
        const val OFFENCE_NOTIFICATION = "OffenceNotification"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blocked_vehicle_complete_details)

        // onLogout is called for any role other than BLOCK, but the rest of onCreate still runs
        // afterwards.
        if (sessionManager.roleType != SupervisorRoleType.BLOCK) {
            onLogout()
        }

        settings = Settings(this)

        // The vehicle id must be read before the view models are built, because the details
        // factory takes it as a constructor argument.
        _vehicleId = intent.getIntExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", 0)
        _offenceId = intent.getIntExtra("com.seldavan.iparque.enforcer.OFFENCE_ID", 0)

        _vehicleDetailsViewModel = ViewModelProvider(
            this, BlockedVehicleCompleteDetailsViewModelFactory(
                application, BlockedVehiclesRepository(), RemovalRepository(), OffenceRepository(),
                sessionManager, _vehicleId, sessionManager.entity, sessionManager.userId
            )
        ).get(BlockedVehicleCompleteDetailsViewModel::class.java)

        _removalViewModel = ViewModelProvider(
            this, RemovalViewModelFactory(
                sessionManager.entity, sessionManager.team.id, sessionManager.roleType,
                RemovalRepository(), AttachmentsRepository(), sessionManager
            )
        ).get(RemovalViewModel::class.java)

        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // The order matters: the views and observers must exist before getVehicleDetails starts,
        // so the first emission is not missed.
        setupUI()
        setupObservers()

        _vehicleDetailsViewModel.getVehicleDetails()
    }

    private fun setupUI() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The toolbar's up arrow behaves like the back button instead of navigating to a parent
        // activity.
        actionBarToolbar.setNavigationOnClickListener { super.onBackPressed() }

        _tabLayout = findViewById(R.id.tabLayout)
        _viewPager = findViewById(R.id.viewPager)
        _fabMenu = findViewById(R.id.fab_menu)

        //Create the tabs
        _infoTab = _tabLayout!!.newTab().also { it.setIcon(R.drawable.ic_warning_white_24dp) }
        _locationTab = _tabLayout!!.newTab().also { it.setIcon(R.drawable.ic_location) }
        _photosTab = _tabLayout!!.newTab().also { it.setIcon(R.drawable.ic_action_camera) }

        // Tabs are added in the order info, location, photos, so each tab's position matches the
        // page index in the pager adapter.
        _tabLayout!!.addTab(_infoTab)
        _tabLayout!!.addTab(_locationTab)
        _tabLayout!!.addTab(_photosTab)

        _tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL

        _viewPager!!.adapter = BlockedVehicleCompleteDetailsTabAdapter(
            supportFragmentManager,
            _vehicleId
        )
        // Syncing works both ways: this listener moves the selected tab when the user swipes the
        // pager, and the tab listener below moves the pager when a tab is tapped.
        _viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(_tabLayout))
        _tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                //Set the current page according to the position of the tab
                _viewPager!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun setupObservers() {
        // Observers are bound to this activity's lifecycle, so they only receive values while it
        // is started.
        _vehicleDetailsViewModel.vehicleData.observe(this, vehicleDetailsObserver)
        _vehicleDetailsViewModel.callTowTruck.observe(this, callTowTruckObserver)
        _vehicleDetailsViewModel.showImproperUnlockingFab.observe(this, improperUnlockingFabObserver)
        _vehicleDetailsViewModel.showCallTowTruckFab.observe(this, callTowTruckFabObserver)
        _vehicleDetailsViewModel.showVehicleRemovalFab.observe(this, vehicleRemovalFabObserver)
        _vehicleDetailsViewModel.showOffenceBlockedRemovalDocumentFab.observe(
            this,
            showOBRFabObserver
        )
        _vehicleDetailsViewModel.showPresentationGuideFab.observe(
            this,
            showPresentationGuideFabObserver
        )
        _vehicleDetailsViewModel.startAssign.observe(this, startAssignObserver)
        _vehicleDetailsViewModel.filesToPrint.observe(this, printObserver)
        _vehicleDetailsViewModel.showOffenceNotificationFab.observe(
            this,
            showOffenceNotificationFabObserver
        )

        _removalViewModel.assign.observe(this, assignObserver)
        _removalViewModel.assignError.observe(this, assignErrorLabelNumberObserver)
        _removalViewModel.removalById.observe(this, getByIdObserver)
    }

    /**
     * Each FAB observer adds its entry only when the value is true and never removes one; false
     * leaves the menu as it is.
     */
    private val improperUnlockingFabObserver = Observer<Boolean> { show ->
        if (show == true) {
            // The entry is added inside lifecycleScope, which ties the coroutine to this
            // activity's lifecycle.
            lifecycleScope.launch {
                _fabMenu.addEntry(
                    IMPROPER_UNLOCKING_FAB,
                    resources.getString(R.string.fab_menu_improper_unlocking),
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_warning_white_24dp,
                        null
                    ),
                    View.OnClickListener {
                        val intent = Intent(
                            this@BlockedVehicleCompleteDetailsActivity,
                            ImproperUnlockingActivity::class.java
                        )
                        // The vehicle id and a navigation target are passed on so the
                        // improper-unlocking screen knows which vehicle it is working on.
                        intent.putExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", _vehicleId)
                        intent.putExtra(
                            "com.seldavan.iparque.enforcer.NAVIGATE_TO",
                            "blocking_screen"
                        )
                        startActivity(intent)
                    },
                    FABSection.SECTION_2
                )
            }
        }
    }

    private val callTowTruckFabObserver = Observer<Boolean> { show ->
        if (show == true) {
            lifecycleScope.launch {
                _fabMenu.addEntry(
                    CALL_TOW_TRUCK_FAB,
                    resources.getString(R.string.fab_menu_call_towtruck),
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_action_vehicle,
                        null
                    ),
                    View.OnClickListener {
                        // A confirmation dialog comes first; the request only starts from its
                        // positive-button callback.
                        AlertDialogManager.showCustomAlertDialog(
                            this@BlockedVehicleCompleteDetailsActivity,
                            resources.getString(
                                R.string.dialog_request_towtruck_title
                            ),
                            String.format(
                                resources.getString(
                                    R.string.dialog_request_towtruck_message
                                ), _vehicleLicencePlate
                            ), resources.getString(
                                R.string.dialog_request_towtruck_negative_button
                            ), null, resources.getString(
                                R.string.dialog_request_towtruck_possitive_button
                            )
                        ) { _ ->
                            if (!_fabCallTowTruckOnGoingRequest) {
                                // The in-flight check runs inside the callback, so confirming
                                // twice while a request is pending does nothing. _isRemoval is set
                                // to false so the result returns to the list instead of assigning.
                                _isRemoval = false
                                _fabCallTowTruckOnGoingRequest = true
                                // These arguments differ from the vehicle-removal entry's call;
                                // both results arrive in callTowTruckObserver.
                                _vehicleDetailsViewModel.createRemoval(2, true)
                            }
                        }
                    },
                    FABSection.SECTION_1
                )
            }
        }
    }

    private val vehicleRemovalFabObserver = Observer<Boolean> { show ->
        if (show == true) {
            lifecycleScope.launch {
                _fabMenu.addEntry(
                    VEHICLE_REMOVAL_FAB,
                    resources.getString(R.string.fab_menu_vehicle_removal),
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_lock_white_24dp,
                        null
                    ),
                    View.OnClickListener {
                        // Unlike the tow-truck entry, this starts straight away with no dialog.
                        // The flag blocks repeats until assign, getById or an error clears it.
                        if (!_fabRemovalOnGoingRequest) {
                            _isRemoval = true
                            _fabRemovalOnGoingRequest = true
                            _vehicleDetailsViewModel.createRemoval(1)
                        }
                    },
                    FABSection.SECTION_4
                )
            }
        }
    }

    private val showOBRFabObserver = Observer<Boolean> { show ->
        if (show) {
            lifecycleScope.launch {
                _fabMenu.addEntry(
                    VEHICLE_OBR_FAB,
                    resources.getString(R.string.fab_menu_entry_obr),
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_action_ticket,
                        null
                    ),
                    View.OnClickListener { _vehicleDetailsViewModel.printOffenceBlockedRemovalDocument() },
                    FABSection.SECTION_3
                )
            }
        }
    }

    private val showPresentationGuideFabObserver = Observer<Boolean> { show ->
        if (show) {
            lifecycleScope.launch {
                _fabMenu.addEntry(
                    PRESENTATION_GUIDE,
                    resources.getString(R.string.fab_menu_entry_presentation_guide),
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_action_ticket,
                        null
                    ),
                    View.OnClickListener { _vehicleDetailsViewModel.printPresentationGuide() },
                    FABSection.SECTION_3
                )
            }
        }
    }

    private val showOffenceNotificationFabObserver = Observer<Boolean> { show ->
        if (show) {
            lifecycleScope.launch {
                _fabMenu.addEntry(
                    OFFENCE_NOTIFICATION,
                    resources.getString(R.string.fab_menu_entry_offence_notification),
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_action_ticket,
                        null
                    ),
                    View.OnClickListener { _vehicleDetailsViewModel.printOffenceNotification() },
                    FABSection.SECTION_3
                )
            }
        }
    }

    /** Observers **/
    private val vehicleDetailsObserver =
        Observer<Resource<BlockedVehicleDetails>> { result ->
            val status = result.status
            when (status) {
                Status.SUCCESS -> {
                    // The notice number is inserted into the title format, or an empty string when
                    // the details have no notice.
                    actionBarToolbar.title = String.format(
                        applicationContext.getString(R.string.blocked_vehicle_blocking_number),
                        "${result.data?.notice?.number ?: ""}"
                    )
                    _vehicleLicencePlate = result.data?.vehicle?.licensePlate ?: ""
                    // The menu is requested only after a successful load, so the licence plate is
                    // already set when the tow-truck entry can be tapped.
                    _vehicleDetailsViewModel.getFabMenu()
                }
                else -> actionBarToolbar.title = ""
            }
        }

    private val callTowTruckObserver = Observer<Resource<SaveResponse>> { result ->
        when (result.status) {
            Status.SUCCESS -> {
                // Removal path: the response id becomes removalId and is then assigned to the
                // session's team composition and user.
                if (_isRemoval) {
                    removalId = result.data?.id!!
                    _removalViewModel.assign(
                            removalId,
                            sessionManager.teamCompositionId,
                            sessionManager.userId,
                            2
                    )
                } else {
                    // Tow-truck path: once the request is saved, the flags are reset and the
                    // blocked vehicles list is opened on its complete tab with a refresh request.
                    // CLEAR_TOP brings back an existing instance of that activity and removes the
                    // activities above it.
                    _fabRemovalOnGoingRequest = false
                    _fabCallTowTruckOnGoingRequest = false

                    val intent = Intent(this, BlockedVehiclesActivity::class.java)
                    intent.putExtra(
                            "com.seldavan.iparque.enforcer.TAB",
                            "BlockedVehiclesCompleteTab"
                    )
                    intent.putExtra("com.seldavan.iparque.enforcer.REFRESH", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            }
            // On error, both flags are reset so the user can try again. Other statuses, such as
            // loading, leave the flags set.
            Status.ERROR -> {
                _fabRemovalOnGoingRequest = false
                _fabCallTowTruckOnGoingRequest = false
            }
            else -> {
            }
        }
    }

    /**
     * The view model can supply a removal id directly, which skips creation. The lambda parameter
     * shadows the field, so this.removalId is needed for assignObserver to see the value.
     */
    private val startAssignObserver = Observer<Int> { removalId ->
        this.removalId = removalId
        _removalViewModel.assign(
            removalId,
            sessionManager.teamCompositionId,
            sessionManager.userId,
            2
        )
    }

    private val assignObserver = Observer<Resource<AssignResponse>> { result ->
        when (result.status) {
            // Once the assignment succeeds, the same removal is fetched again with its related
            // collections before the removal screen opens.
            Status.SUCCESS -> _removalViewModel.getById(
                removalId,
                REMOVAL_COLLECTIONS
            )
            Status.ERROR -> {
                _fabRemovalOnGoingRequest = false
                _fabCallTowTruckOnGoingRequest = false
            }
            else -> {
            }
        }
    }

    /**
     * This separate LiveData signals an assignment error about the label number. It ends the flow
     * by resetting the flags and showing an alert; false does nothing.
     */
    private val assignErrorLabelNumberObserver = Observer<Boolean> { start ->
        if (start) {
            _fabRemovalOnGoingRequest = false
            _fabCallTowTruckOnGoingRequest = false

            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.start_removal),
                resources.getString(R.string.assign_error_label_number), resources.getString(
                    R.string.ok
                )
            )
        }
    }

    private val getByIdObserver = Observer<Resource<Removal>> { result ->
        when (result.status) {
            Status.SUCCESS -> {
                // Both flags are reset before the cache work, so a null result that returns early
                // below still leaves the menu usable.
                _fabRemovalOnGoingRequest = false
                _fabCallTowTruckOnGoingRequest = false

                // system must clear offence cache if offence removal detected is not equal with the offence cache removal id
                if (sessionManager.offenceCache?.removal != null) {
                    if (result.data != null) {
                        if (sessionManager.offenceCache?.removal!!.id != result.data!!.id) {
                            sessionManager.clearOffenceCache(false)
                        }
                    } else {
                        sessionManager.clearOffenceCache(false)
                    }
                }

                // system must override offence cache if service return a valid object
                if (result.data != null && result.data!!.id != 0) {
                    val offenceCache = sessionManager.offenceCache

                    offenceCache.removal = result.data
                    if (result.data?.notice != null) {
                        offenceCache.notice = result!!.data!!.notice!!
                        offenceCache.noticeId = result!!.data!!.notice!!.id
                    }

                    // The cache object is written back to the session so the change takes effect
                    // there, not only on the local reference.
                    sessionManager.offenceCache = offenceCache
                }

                // With no data, the observer returns without navigating. A removal with id 0 still
                // opens the removal screen, even though the cache was not updated for it.
                val removal = result.data ?: return@Observer
                val intent = Intent(this, VehicleRemovalActivity::class.java)
                intent.putExtra("com.seldavan.iparque.enforcer.REMOVAL", removal)
                // This flag tells the removal screen that it was opened from the blocking flow.
                intent.putExtra("com.seldavan.iparque.enforcer.REMOVAL_FROM_BLOCKING", true)
                startActivity(intent)
            }
            Status.ERROR -> {
                _fabRemovalOnGoingRequest = false
                _fabCallTowTruckOnGoingRequest = false
            }
            else -> {
            }
        }
    }

    /**
     * Each list of file paths starts one print job, named by PRINT_JOB, using default print
     * attributes.
     */
    private val printObserver = Observer<ArrayList<String>> { filePaths ->
        // Gets a PrintManager from the activity
        val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager

        // A failure to start printing is only logged, so the screen stays open and the user gets
        // no message.
        try {
            printManager.print(
                PRINT_JOB,
                PdfDocumentAdapter(filePaths, application),
                PrintAttributes.Builder().build()
            )
        } catch (e: Exception) {
            Log.e(TAG, "Print Error:$e")
        }
    }
}
