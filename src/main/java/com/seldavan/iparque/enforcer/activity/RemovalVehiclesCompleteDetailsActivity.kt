/*
 * Shows one vehicle removal as tabbed detail pages plus a floating action menu whose entries are
 * driven by a RemovedVehicleCompleteDetailsViewModel. onCreate reads the removal id, offence id
 * and towed park from the launching intent and hands them to the ViewModel factory. It then builds
 * the tabs and subscribes to the ViewModel's LiveData streams. Every onResume asks the ViewModel
 * to reload the removal. Each emitted value then reaches an observer here, which retitles the
 * screen, asks for documents and invoices, adds or removes menu entries by key, starts a print job
 * or shows an error dialog.
 */
package com.seldavan.iparque.enforcer.activity

import android.os.Bundle
import android.os.StrictMode
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.PdfDocumentAdapter
import com.seldavan.iparque.enforcer.adapters.RemovalVehiclesCompleteDetailsDefendantTabAdapter
import com.seldavan.iparque.enforcer.adapters.RemovalVehiclesCompleteDetailsTabAdapter
import com.seldavan.iparque.enforcer.data.RemovalInvoice
import com.seldavan.iparque.enforcer.data.VehicleRemovalState
import com.seldavan.iparque.enforcer.enums.OffenceState
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.layout.IParqueFabMenuLayout
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.IdentificationRepository
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.repository.PaymentRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.repository.SeizedRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.RemovedVehicleCompleteDetailsViewModel
import com.seldavan.iparque.enforcer.viewmodel.RemovedVehicleCompleteDetailsViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

class RemovalVehiclesCompleteDetailsActivity : BaseActivity(){

    /**
     * Removal id from the intent; it is 0 when the extra is absent, and the same value is passed
     * to the ViewModel factory.
     */
    internal var _removalId: Int = 0
    private var _offenceId: Int = 0

    //Main layout components
    private lateinit var _tabLayout : TabLayout
    private lateinit var _viewPager: ViewPager
    private lateinit var _vehicleTab : TabLayout.Tab
    /**
     * Assigned only when there is no towed park, so reading it after a towed-park launch throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _defendantTab : TabLayout.Tab
    private lateinit var _photosTab : TabLayout.Tab


    //FabMenu
    internal lateinit var _fabMenu : IParqueFabMenuLayout

    /** ViewModel that provides the removal data to the Activity */
    internal lateinit var _vehicleDetailsViewModel : RemovedVehicleCompleteDetailsViewModel

    /**
     * Stays empty unless the intent carries a non-null towed park; an empty value selects the
     * layout that includes the defendant tab.
     */
    private var _towedPark : String = ""

    /**
     * Keys that identify entries in the floating action menu, so that an observer can later remove
     * the entry it added.
     */
    private companion object {
        private const val ALL_DOCUMENTS_FAB = "allDocumentsFab"
        private const val OFFENCE_FAB = "Offence_FAB"
        /**
         * The invoice observer uses the same text as a literal, and builds per-invoice keys from
         * it, such as "InvoiceFab_12" for invoice id 12.
         */
        private const val INVOICE_FAB = "InvoiceFab"
        private const val REPLACEMENT_DOCUMENTS_FAB = "ReplacementDocumentFab"
        private const val OFFENCE_BLOCKED_REMOVAL_DOCUMENT = "ABR"
        private const val CHANGE_VEHICLE_DATA_FAB = "ChangeVehicleDataFab"
        private const val CHANGE_DEFENDANT_DATA_FAB = "ChangeDefendantDataFab"
        private const val PRESENTATION_GUIDE = "PresentationGuide"
        private const val OFFENCE_NOTIFICATION = "OffenceNotification"
        private const val CAPTURE_PARK_ENTRY_PHOTOS = "CaptureParkEntryPhotos"

        /**
         * Job name given to the system print service for every print request.
         */
        private const val PRINT_JOB = "Enforcer Document"

        private const val TAG = "RemovalVehiclesActivity"
    }

    /**
     * Builds the ViewModel before calling setupUI and setupObservers, because every observer reads
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_removal_vehicles_complete_details)

        // Missing extras fall back to 0 for both ids.
        _removalId = intent.getIntExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", 0)
        _offenceId = intent.getIntExtra("com.seldavan.iparque.enforcer.OFFENCE_ID", 0)

        // Both checks must pass, so an extra that is present but null leaves _towedPark empty.
        if (intent.hasExtra("com.seldavan.iparque.enforcer.TOWED_PARK") && intent.getStringExtra("com.seldavan.iparque.enforcer.TOWED_PARK")!= null)
            _towedPark = intent.getStringExtra("com.seldavan.iparque.enforcer.TOWED_PARK")!!

        val removalRepository = RemovalRepository()
        val offenceRepository = OffenceRepository()
        val seizedRepository = SeizedRepository()
        val blockedVehiclesRepository = BlockedVehiclesRepository()
        val identificationRepository = IdentificationRepository()
        val paymentRepository = PaymentRepository()
        val entity = sessionManager.getEntity()

        val vehicleDetailsModelFactory = RemovedVehicleCompleteDetailsViewModelFactory(application, sessionManager, removalRepository, offenceRepository, seizedRepository, blockedVehiclesRepository, identificationRepository, paymentRepository, entity, _removalId, _offenceId, _towedPark)
        // ViewModelProvider returns the existing ViewModel for this activity across configuration
        // changes, so the factory arguments only take effect when the instance is first created.
        _vehicleDetailsViewModel = ViewModelProvider(this, vehicleDetailsModelFactory).get(RemovedVehicleCompleteDetailsViewModel::class.java)

        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        //Handle the UI
        setupUI()

        //Handle the listeners and callbacks for the ViewModel
        setupObservers()
    }

    /**
     * Runs on the first start and on every return to the screen. Each load comes back through
     * vehicleData to vehicleDetailsObserver, which was registered earlier in onCreate.
     */
    override fun onResume() {
        super.onResume()

        // Refresh the vehicle data
        _vehicleDetailsViewModel.getVehicleData()
    }

    /**
     * Clears the session's cached photo URLs before the normal back handling.
     */
    override fun onBackPressed() {
        sessionManager.clearCachedPhotosUrls()
        super.onBackPressed()
    }

    /**
     * Clears the cached photo URLs again here, covering exits that did not pass through
     * onBackPressed.
     */
    override fun onDestroy() {
        sessionManager.clearCachedPhotosUrls()
        super.onDestroy()
    }

    /**
     * Tabs are added in a fixed order: vehicle, then defendant (only without a towed park), then
     * photos. That gives two tabs or three, and the adapter chosen below must supply a matching
     * page count.
     */
    private fun setupUI()
    {
        //Add back button to actionbar
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        //Overwrite back button to handle back action
        actionBarToolbar.setNavigationOnClickListener { super.onBackPressed() }

        //Get all views
        _tabLayout  = findViewById(R.id.tabLayout)
        _viewPager  = findViewById(R.id.viewPager)
        _fabMenu    = findViewById(R.id.fab_menu)

        //Add custom adapters to use fragments in the tabs
        _vehicleTab = _tabLayout.newTab()
        _vehicleTab.setIcon(R.drawable.ic_info_white_24dp)
        _tabLayout.addTab(_vehicleTab)

        // Different tabs adapter depending on whether there is a towed park
        if(_towedPark.isNotEmpty())
        {
            // Used when a towed park is set; no defendant tab is added in this branch.
            val customPagerTabAdapter = RemovalVehiclesCompleteDetailsTabAdapter(supportFragmentManager)
            _viewPager.adapter = customPagerTabAdapter
        }
        else
        {
            // The defendant tab sits between the vehicle and photos tabs, so the photos tab is at
            // position 2 here and at position 1 in the towed-park layout.
            _defendantTab = _tabLayout.newTab()
            _defendantTab.setIcon(R.drawable.ic_id_card_white)
            _tabLayout.addTab(_defendantTab)

            val customPagerTabAdapter = RemovalVehiclesCompleteDetailsDefendantTabAdapter(supportFragmentManager)
            _viewPager.adapter = customPagerTabAdapter
        }

        // Blanked until vehicleDetailsObserver sets a title from the loaded removal.
        title = ""

        _photosTab = _tabLayout.newTab()
        _photosTab.setIcon(R.drawable.ic_action_camera)
        _tabLayout.addTab(_photosTab)

        _tabLayout.tabGravity = TabLayout.GRAVITY_FILL

        // This listener and the tab listener below keep the pager and the tabs in step: swiping
        // selects the tab, and tapping a tab moves the pager.
        _viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(_tabLayout))

        _tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // Tab positions map straight to pager pages, which relies on the tab order above
            // matching the adapter's page order.
            override fun onTabSelected(tab: TabLayout.Tab) {
                _viewPager.currentItem = tab.position
            }
        })
    }

    /**
     * Sets the title from each load result and, for removals in the remaining states, starts the
     * document and invoice requests that later drive the menu observers.
     */
    private val vehicleDetailsObserver = Observer<Resource<Removal>>
    {
        vehicleData ->

        when (vehicleData.status)
        {
            Status.SUCCESS ->
            {
                // A missing notice or notice number gives "", so the title still formats, just
                // with an empty number.
                val noticeNumber = if(vehicleData.data?.notice?.number == null) "" else vehicleData.data?.notice?.number

                // Set the name of view to "UNLOCK DETAILS" if it came from a Supervisor
                when (sessionManager.getRoleType())
                {
                    SupervisorRoleType.BLOCK ->
                        title = String.format(resources.getString(R.string.unlock_details_title), noticeNumber.toString())
                    else ->
                        title = String.format(resources.getString(R.string.removal_details_title), noticeNumber.toString())
                }

                when
                {
                    // Cancelled, ongoing, and removed-with-towed-park removals return here, so
                    // they request no documents, and the blocked-vehicle invoice lookup below is
                    // skipped as well.
                    vehicleData.data?.vehicleRemovalStateId == VehicleRemovalState.CANCELED.stateId ->
                    {
                        return@Observer
                    }

                    // Both conditions are needed: a REMOVED removal with a null towedParkId falls
                    // through to the else branch.
                    vehicleData.data?.vehicleRemovalStateId == VehicleRemovalState.REMOVED.stateId && vehicleData.data?.towedParkId != null ->
                    {
                        return@Observer
                    }
                    vehicleData.data?.vehicleRemovalStateId == VehicleRemovalState.ONGOING.stateId ->
                    {
                        return@Observer
                    }
                    else ->
                    {

                        //We want to hide the document buttons for documents, only in the case that the offence is in a document seized context
                        _vehicleDetailsViewModel.getOffenceDocument(null)


                        // A missing offence or state also yields true, since null differs from the
                        // paid id.
                        val isInDocumentSeizedContext = vehicleData.data?.offence?.state?.id != OffenceState.PAID.id
                        _vehicleDetailsViewModel.updateIsInDocumentsSeizedContext(isInDocumentSeizedContext)

                        // Request the replacement guide unless the offence is paid or waiting for defense
                        if (vehicleData.data?.offence?.state?.id != OffenceState.PAID.id && vehicleData.data?.offence?.state?.id != OffenceState.WAITING_DEFENSE.id)
                            // A missing offence state also passes both checks, so the guide is
                            // requested in that case too.
                            _vehicleDetailsViewModel.getOffenceDocumentReplacementGuide(null)
                    }
                }

                //We check if the vehicle is blocked and retrieve its invoice
                vehicleData.data?.blockedVehicleId?.let {
                    // Only reached when the state checks above fell through, and only for removals
                    // that carry a blocked vehicle id.
                    _vehicleDetailsViewModel.getBlockedInvoice(it, null)
                }
            }

            // Loading and error both show the title without a notice number.
            Status.LOADING ->
            {
                title = resources.getString(R.string.removal_details_title_simple)
            }
            Status.ERROR ->
            {
                title = resources.getString(R.string.removal_details_title_simple)
            }
            else ->
            {
                // Statuses other than the three handled ones leave the screen unchanged.
                return@Observer
            }
        }
    }

    /**
     * Each emitted list of file paths becomes one print job, with PdfDocumentAdapter supplying the
     * pages.
     */
    private val printObserver = Observer<ArrayList<String>>
    {
        listOfPaths ->
        val printManager = getSystemService(PRINT_SERVICE) as PrintManager

        try
        {
            // Default print attributes leave paper size and layout to the print dialog.
            printManager.print(PRINT_JOB, PdfDocumentAdapter(listOfPaths, application), PrintAttributes.Builder().build())
        }
        catch (e: Exception)
        {
            // A failure to start printing is only logged under TAG; the user sees no dialog.
            Log.e(TAG, "Print Error:$e")
        }
    }

    /** Enable the offence button (FAB) */
    private val showOffenceFabObserver = Observer<Boolean>
    {
        // true adds the offence entry in a lifecycleScope coroutine, which is cancelled if the
        // activity is destroyed; false removes it by its key.
        isShowOffenceFab ->
        when
        {
            isShowOffenceFab ->
            {
                lifecycleScope.launch {
                    addOffenceFabEntry()
                }
            }
            else ->
                _fabMenu.removeEntry(OFFENCE_FAB)
        }
    }

    /** Enable the replacement documents button (FAB) */
    private val showReplacementDocumentFabObserver = Observer<Boolean>
    {
        isShowReplacementDocumentFab ->
        when
        {
            isShowReplacementDocumentFab ->
            {
                lifecycleScope.launch {
                    addReplacementDocumentFabEntry()
                }
            }
            else -> {
                _fabMenu.removeEntry(REPLACEMENT_DOCUMENTS_FAB)
            }
        }
    }

    /** Enable the invoice button (FAB) */
    private val showMultipleInvoiceFabObserver = Observer<ArrayList<RemovalInvoice>>
    {
        // Receives the invoices reported for this removal; each one can carry its own menu entry.
        removalInvoices ->

        // We show the fab if the list is empty, otherwise we remove it
        when
        {
            removalInvoices.isEmpty() ->
            {
                lifecycleScope.launch {
                    MultipleInvoiceFabEntry(this@RemovalVehiclesCompleteDetailsActivity).invoke()
                }
            }
            else ->
            {
                _fabMenu.removeEntry("InvoiceFab")
            }
        }

        // Each invoice is handled on its own: a shown invoice gets its own entry, and a hidden one
        // has its "InvoiceFab_<id>" entry removed.
        removalInvoices.forEach {

            if (it.show)
            {
                lifecycleScope.launch {
                    MultipleInvoiceDetailFabEntry(this@RemovalVehiclesCompleteDetailsActivity, it).invoke()
                }
            }
            else
                _fabMenu.removeEntry("InvoiceFab_${it.id}")
        }
    }

    /** Enable the all documents button (FAB) */
    private val showAllDocumentsFabObserver = Observer<Boolean>
    {
        // Only true has an effect; false leaves any entry that was already added in the menu.
        isShowAllDocumentsFab ->
        when
        {
            isShowAllDocumentsFab ->
            {
                lifecycleScope.launch {
                    AllDocumentsFabEntry(this@RemovalVehiclesCompleteDetailsActivity).invoke()
                }
            }
        }
    }

    /** Enable the offence blocked removal documents button (FAB) */
    private val showOffenceBlockedRemovalFabObserver = Observer<Boolean>
    {
        // As with the all-documents button, false does not remove an entry that was added earlier.
        isShowOffenceBlockedRemovalFab ->
        when
        {
            isShowOffenceBlockedRemovalFab ->
            {
                lifecycleScope.launch {
                    addOffenceBlockedRemovalFabEntry()
                }
            }
        }
    }

    /** Enable the change vehicle data button (FAB) */
    private val showChangeVehicleDataFabObserver = Observer<Boolean>
    {
        // true adds the change-vehicle-data entry and false removes it, so repeated emissions
        // toggle it.
        shouldShowChangeVehicleData ->

        when
        {
            shouldShowChangeVehicleData ->
            {
                lifecycleScope.launch {
                    ChangeVehicleDataFabEntry(this@RemovalVehiclesCompleteDetailsActivity).invoke()
                }
            }
            else ->
            {
                _fabMenu.removeEntry(CHANGE_VEHICLE_DATA_FAB)
            }
        }
    }

    /** Enable the change defendant data button (FAB) */
    private val showChangeDefendantDataFabObserver = Observer<Pair<Boolean, Int>>
    {
        // The Boolean decides visibility, and the whole pair, including its Int, is handed to
        // ChangeDefendantDataFabEntry.
        showChangeDefendantDataPair ->

        when
        {
            showChangeDefendantDataPair.first ->
            {
                lifecycleScope.launch {
                    ChangeDefendantDataFabEntry(this@RemovalVehiclesCompleteDetailsActivity, showChangeDefendantDataPair).invoke()
                }
            }
            else ->
            {
                _fabMenu.removeEntry(CHANGE_DEFENDANT_DATA_FAB)
            }
        }
    }

    /** Enable the presentation guide button (FAB) */
    private val showPresentationGuideFabObserver = Observer<Boolean>
    {
        // Only true has an effect; there is no removal branch for this entry.
        shouldShowPresentationGuide ->

        when
        {
            shouldShowPresentationGuide ->
            {
                lifecycleScope.launch {
                    addPresentationGuideFabEntry()
                }
            }
        }
    }

    /**
     * Adds the offence notification entry when true; false does nothing.
     */
    private val showOffenceNotificationFabObserver = Observer<Boolean>
    {
        shouldShowOffenceNotification ->

        when
        {
            shouldShowOffenceNotification ->
            {
                lifecycleScope.launch {
                    addOffenceNotificationFabEntry()
                }
            }
        }
    }

    /**
     * The value is an entry point id rather than a flag: 0 adds nothing, and any other value is
     * passed to CaptureParkEntryPhotosFabEntry.
     */
    private val showCaptureParkEntryPhotosFabObserver = Observer<Int>
    {
        entryPointId ->

        when (entryPointId)
        {
            // 0 means no entry point; it is also the id's default value, so nothing is shown.
            0 -> Unit
            else ->
            {
                    lifecycleScope.launch {
                        CaptureParkEntryPhotosFabEntry(this@RemovalVehiclesCompleteDetailsActivity, entryPointId).invoke()
                    }
            }
        }
    }

    /** Handle the warning visibility of showOffenceDialogError */
    private val showOffenceDialogErrorObserver = Observer<Boolean>
    {
        // Shows the offence error dialog once for each true emission; false is ignored.
        showError ->

        when
        {
            showError ->
            {
                AlertDialogManager.showAlertDialog(
                    this,
                    resources.getString(R.string.offence),
                    resources.getString(R.string.dialog_error_get_offence),
                    resources.getString(R.string.ok)
                )

            }
        }
    }

    /** Handle the warning visibility of showReplacementDocumentDialogError */
    private val showReplacementDocumentDialogErrorObserver = Observer<Boolean>
    {
        // Same pattern as the offence error, using the replacement-documents title and message.
        showError ->

        when
        {
            showError ->
            {
                AlertDialogManager.showAlertDialog(
                    this,
                    resources.getString(R.string.replacement_documents),
                    resources.getString(R.string.dialog_error_get_replacement_documents),
                    resources.getString(R.string.ok)
                )
            }
        }
    }

    /** Handle the warning visibility of showInvoiceDialogError */
    private val showInvoiceDialogErrorObserver = Observer<Boolean>
    {
        // Same pattern again, for invoice retrieval errors.
        showError ->

        when {
            showError -> {
                AlertDialogManager.showAlertDialog(
                    this,
                    resources.getString(R.string.invoice),
                    resources.getString(R.string.dialog_error_get_invoice),
                    resources.getString(R.string.ok)
                )
            }
        }
    }

    /**
     * Must run after setupUI, because several observers call _fabMenu, which setupUI initialises.
     * With this activity as owner, values are only delivered while it is started.
     */
    private fun setupObservers()
    {
        // Paired with the refresh in onResume; each reload result arrives through this
        // subscription.
        _vehicleDetailsViewModel.vehicleData.observe(this, vehicleDetailsObserver)

        _vehicleDetailsViewModel.fileToPrint.observe(this, printObserver)

        // Listeners for the different buttons
        _vehicleDetailsViewModel.showOffenceButton.observe(this, showOffenceFabObserver)
        _vehicleDetailsViewModel.showReplacementDocumentButton.observe(this, showReplacementDocumentFabObserver)
        // The ViewModel sends the invoice list here, and this observer turns it into menu entries.
        _vehicleDetailsViewModel.showInvoiceButtons.observe(this, showMultipleInvoiceFabObserver)
        _vehicleDetailsViewModel.showAllDocumentsButton.observe(this, showAllDocumentsFabObserver)
        _vehicleDetailsViewModel.showOffenceDialogError.observe(this, showOffenceDialogErrorObserver)
        _vehicleDetailsViewModel.showReplacementDocumentDialogError.observe(this, showReplacementDocumentDialogErrorObserver)
        _vehicleDetailsViewModel.showInvoiceDialogError.observe(this, showInvoiceDialogErrorObserver)
        _vehicleDetailsViewModel.showOffenceBlockedRemovalDocumentButton.observe(this, showOffenceBlockedRemovalFabObserver)
        _vehicleDetailsViewModel.showChangeVehicleData.observe(this, showChangeVehicleDataFabObserver)
        _vehicleDetailsViewModel.showChangeDefendantDataFabObserver.observe(this, showChangeDefendantDataFabObserver)
        _vehicleDetailsViewModel.showPresentationGuideFab.observe(this, showPresentationGuideFabObserver)
        _vehicleDetailsViewModel.showOffenceNotificationFab.observe(this, showOffenceNotificationFabObserver)
        _vehicleDetailsViewModel.showCaptureParkEntryPhotosFab.observe(this, showCaptureParkEntryPhotosFabObserver)
    }
}
