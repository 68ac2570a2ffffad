/*
 * Shows the summary of a pending parking notice and lets the agent confirm it. Afterwards it
 * offers printing, moving on, issuing an offence, blocking or removal. Confirming goes through
 * readLocationAndSendInfraction, which may take a fresh GPS fix, and then IssueInfractionTask. Its
 * reply reaches processInfractionResponse, which stores the notice number, blocked-vehicle id and
 * removal id, then prints or proceeds. The fields infractionNumber, blockedVehicleId, removalId,
 * blockAction and removeAction carry state between callbacks. When CompleteStreetTask finishes,
 * processResponse reads the two action flags to continue the block flow, continue the removal flow
 * or return to the street screen. Block and removal results come back through LiveData observers
 * registered in onCreate.
 */
package com.seldavan.iparque.enforcer.activity

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.EnforcementStep
import com.seldavan.iparque.enforcer.PrintTicketFactory
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.Utils
import com.seldavan.iparque.enforcer.asynctasks.CheckLicensePlateTask
import com.seldavan.iparque.enforcer.asynctasks.CompleteStreetTask
import com.seldavan.iparque.enforcer.asynctasks.IssueInfractionTask
import com.seldavan.iparque.enforcer.asynctasks.PrintTask
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ICheckLicensePlateTaskCallback
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IIssueInfractionTaskCallback
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IPrintTicketTaskCallback
import com.seldavan.iparque.enforcer.asynctasks.data.CheckLicensePlateTaskDataAdapter
import com.seldavan.iparque.enforcer.asynctasks.data.CompleteStreetTaskDataAdapter
import com.seldavan.iparque.enforcer.asynctasks.data.IssueInfractionTaskDataAdapter
import com.seldavan.iparque.enforcer.data.GeoLocation
import com.seldavan.iparque.enforcer.data.Infraction
import com.seldavan.iparque.enforcer.data.InfractionType
import com.seldavan.iparque.enforcer.data.PictureState
import com.seldavan.iparque.enforcer.data.TicketLanguage
import com.seldavan.iparque.enforcer.data.VehicleRemovalState
import com.seldavan.iparque.enforcer.datasources.PicturesDataSource
import com.seldavan.iparque.enforcer.datasources.TicketLanguagesDataSource
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.licenseplateutils.LicensePlateFormatterFactory
import com.seldavan.iparque.enforcer.listeners.OnPermissionRequestResultListener
import com.seldavan.iparque.enforcer.pictures.PicturesUploaderWorker
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterBrand
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterFactory
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterModel
import com.seldavan.iparque.enforcer.printers.IBluetoothPrinter
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.services.location.LocationServiceManager
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.BlockVehicleViewModel
import com.seldavan.iparque.enforcer.viewmodel.BlockVehicleViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModel
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModelFactory
import com.seldavan.iparque.enforcer.xml.parsers.CheckLicensePlateXmlParser
import com.seldavan.iparque.enforcer.xml.parsers.IssueInfractionXmlParser
import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.responses.enforcement.blocked.vehicles.AssignResponse
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY

import java.io.IOException
import java.io.Serializable
import java.io.StringReader
import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.xmlpull.v1.XmlPullParserException

/**
 * Receives the replies of the issue, street completion, ticket and license plate tasks through
 * processInfractionResponse, processResponse, processTicketResponse and
 * onCheckLicensePlateResponse.
 */
class IssueInfractionActivity : EnforcementActivity(), IIssueInfractionTaskCallback,
    IAsyncTaskCallback, IPrintTicketTaskCallback, ICheckLicensePlateTaskCallback {
    /**
     * Confirmation dialog built in prepareIssueInfractionAlertDialog and shown by issueInfraction;
     * it stays null when onCreate returns early for an invalid enforcement.
     */
    private var dialog: AlertDialog? = null
    /**
     * Shown when the issue request answers HAS_NEW_TICKETS. Yes resends the notice; no runs the
     * license plate check instead.
     */
    private var dialogTickets: AlertDialog? = null
    private var confirmButton: Button? = null
    private var proceedButton: Button? = null
    private var printButton: Button? = null
    private var issueOffenceButton: Button? = null
    private var blockButton: Button? = null
    private var removalButton: Button? = null
    private var ticketLanguagesSpinner: Spinner? = null
    /**
     * Comes from the issue reply or from blockObserver. A positive value lets block skip the
     * blockByNotice request.
     */
    private var blockedVehicleId = 0
    /**
     * Comes from the issue reply. A positive value makes continueRemovalFlow assign or load that
     * removal instead of opening RemovalActivity.
     */
    private var removalId = 0
    /**
     * Set by block and removal, cleared in onResume. processResponse reads the two flags after
     * CompleteStreetTask to pick the next screen.
     */
    private var blockAction = false
    private var removeAction = false
    /**
     * Created on first print with an already cached ticket, then reused for later prints.
     */
    private var printer: IBluetoothPrinter? = null
    /**
     * 0 means the notice is not yet issued. A positive value switches the buttons to the
     * post-issue set and makes goBack refuse to leave.
     */
    private var infractionNumber = 0
    /**
     * Tickets keyed by ticket language code. processTicketResponse fills it, so reprinting in the
     * same language skips fetching the ticket again.
     */
    private var infractionTicketsCache: MutableMap<String, Any>? = null
    private var infraction: Infraction? = null
    /**
     * While true, onResume runs the location permission check. It goes false once a request is
     * launched and back to true on any refusal.
     */
    private var shouldVerifyLocationPermissions = true

    private lateinit var blockVehiclesViewModel: BlockVehicleViewModel
    private lateinit var removalViewModel: RemovalViewModel
    /**
     * Only ever shown by blockObserver on LOADING; hideLoading dismisses it when it exists and is
     * showing.
     */
    private var mProgressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_issue_infraction)

        // The step is recorded before the validity check, so it is set even when the screen goes
        // into recovery.
        enforcement.step = EnforcementStep.ISSUE_INFRACTION

        // On an invalid enforcement nothing below runs: no dialogs, view models or observers are
        // set up.
        if (!enforcement.isValid){
            recoverEnforcement()
            return
        }

        // Both dialogs are built once here and reused each time they are shown.
        prepareIssueInfractionAlertDialog()
        prepareTicketsAlertDialog()

        val numberFormatter = NumberFormat.getNumberInstance(Locale.getDefault())

        infraction = enforcement.infraction

        this.title = this.getTitleByNoticeType(infraction!!.infractionType)

        findViewById<TextView>(R.id.textView_street).text = enforcement.street.name

        findViewById<TextView>(R.id.textView_street_numbering).text = enforcement.streetNumberingLabel

        findViewById<TextView>(R.id.textView_infraction).text = infraction!!.name

        // The formatter is picked by the vehicle's country id, so the plate is displayed in that
        // country's layout.
        val licensePlateFormatter = LicensePlateFormatterFactory.buildFormatter(enforcement.vehicle.country.id)
        findViewById<TextView>(R.id.textView_license_plate)
            .text = licensePlateFormatter.format(enforcement.vehicle.licensePlate)
        findViewById<TextView>(R.id.textView_country).text = enforcement.vehicle.country.name
        findViewById<TextView>(R.id.textView_car_brand).text = enforcement.vehicle.brand.name
        findViewById<TextView>(R.id.textView_car_model).text = enforcement.vehicle.model.name
        findViewById<TextView>(R.id.textView_car_color).text = enforcement.vehicle.color.name

        // Category and type rows are filled only when the infraction requires them; otherwise the
        // whole row is hidden.
        if (infraction!!.requiresCarCategory())
            findViewById<TextView>(R.id.textView_car_category).text = enforcement.vehicle.category.name
        else
            findViewById<TableRow>(R.id.tableRow_car_category).visibility = View.GONE

        if (infraction!!.requiresCarType())
            findViewById<TextView>(R.id.textView_car_type).text = enforcement.vehicle.type.name
        else
            findViewById<TableRow>(R.id.tableRow_car_type).visibility = View.GONE

        val numberInfractionsInformation = findViewById<LinearLayout>(R.id.number_infractions_information)
        val infractionDetails = findViewById<TableLayout>(R.id.infraction_details)

        // With vehicle statistics disabled, the count and debt blocks are hidden, but their text
        // views are still filled below.
        if (!settings.vehicleStatistics) {
            numberInfractionsInformation.visibility = View.GONE
            infractionDetails.visibility = View.GONE
        }

        findViewById<TextView>(R.id.number_infractions).text = enforcement.numberInfractionsVehicle.toString()

        // The number is formatted for the device locale, then suffixed with the euro sign. For
        // example, 1234.5 under Locale.US becomes "1,234.5 €".
        findViewById<TextView>(R.id.textView_infraction_amount).text =
                numberFormatter.format(enforcement.infractionAmount) + " €"
        findViewById<TextView>(R.id.textView_amount_infractions_debt).text =
                numberFormatter.format(enforcement.amountInfractionsVehicle) + " €"

        val ticketLanguagesLayout = findViewById<LinearLayout>(R.id.ticket_language)
        ticketLanguagesSpinner = findViewById(R.id.ticket_languages)

        val dataSource = TicketLanguagesDataSource(applicationContext)
        // The data source is opened and closed around each query rather than held open across the
        // spinner setup.
        dataSource.open()
        val ticketLanguages = dataSource.getAll()
        dataSource.close()

        val arrayAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            ticketLanguages
        )
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        ticketLanguagesSpinner!!.adapter = arrayAdapter

        dataSource.open()
        val predefinedLanguage = dataSource.getByCode(settings.predefinedTicketLanguage)
        dataSource.close()

        // The predefined language is found in the list through TicketLanguage equality. The
        // spinner selects that index.
        ticketLanguagesSpinner!!.setSelection(ticketLanguages.indexOf(predefinedLanguage))

        // The chooser is hidden when there are zero or one languages, since there is nothing to
        // pick.
        if (ticketLanguages.size <= 1) {
            ticketLanguagesLayout.visibility = View.GONE
        }

        initializeButtons()

        // Restores the notice number when the enforcement was already issued, for example after
        // the activity is recreated. onResume then shows the post-issue buttons.
        when {
            enforcement.infractionNumber > 0 -> infractionNumber = enforcement.infractionNumber
        }

        // The ticket cache starts empty on each creation, so tickets are fetched again after
        // recreation.
        infractionTicketsCache = HashMap()

        val entity = sessionManager.entity
        val blockedVehiclesRepository = BlockedVehiclesRepository()
        val blockAttachmentsRepository = AttachmentsRepository()
        val blockVehiclesViewModelFactory = BlockVehicleViewModelFactory(entity, blockedVehiclesRepository, blockAttachmentsRepository)
        // Both view models come from ViewModelProvider, so they outlive configuration changes.
        // Their observers are bound to this activity's lifecycle.
        blockVehiclesViewModel = ViewModelProvider(this, blockVehiclesViewModelFactory).get(BlockVehicleViewModel::class.java)
        blockVehiclesViewModel.blockObserver.observe(this, blockObserver)
        blockVehiclesViewModel.showEnforcementAreaNotFoundError.observe(this, showEnforcementAreaNotFoundErrorObserver)

        // Falls back to team id 0 when the session has no team.
        val teamId: Int = sessionManager.team?.id ?: 0
        val roleType: SupervisorRoleType = sessionManager.roleType

        val removalRepository = RemovalRepository()
        val removalAttachmentsRepository = AttachmentsRepository()
        val removalViewModelFactory = RemovalViewModelFactory(entity, teamId, roleType, removalRepository, removalAttachmentsRepository, sessionManager)
        removalViewModel = ViewModelProvider(this, removalViewModelFactory).get(RemovalViewModel::class.java)
        removalViewModel.assign.observe(this, this.assignRemovalObserver)
        removalViewModel.assignError.observe(this, this.assignErrorLabelNumberObserver)
        removalViewModel.removalById.observe(this, this.getRemovalByIdObserver)

        // When started with ENFORCEMENT_CONTINUE set to true, the screen moves straight to the
        // next spot or completes the street without user input.
        if (intent.extras != null) {
            val extras = intent.extras
            if (extras!!.containsKey("com.seldavan.iparque.enforcer.ENFORCEMENT_CONTINUE"))
                if (extras.getBoolean("com.seldavan.iparque.enforcer.ENFORCEMENT_CONTINUE"))
                    complete()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing both flags stops a later CompleteStreetTask from being routed into a block or
        // removal flow started before leaving the screen.
        blockAction = false
        removeAction = false
        // Recomputed on every resume, because infractionNumber may have changed while another
        // screen was on top.
        setUpButtonVisibility()

        // Check if should verify location permission
        if (settings.isLoggingNoticesLocationActive && shouldVerifyLocationPermissions) {
            // Runs only when notice location logging is on.
            verifyAndRequestLocationPermissions();
        }
    }

    override fun goBack() {
        val intent: Intent
        // Once issued, the notice cannot be left by going back; the user only gets an explanation
        // dialog.
        if (infractionNumber > 0) {
            AlertDialogManager.showAlertDialog(
                    this,
                    resources.getString(R.string.issue_infraction),
                    resources.getString(R.string.infraction_already_issued),
                    resources.getString(R.string.ok)
            )
        } else {
            intent = Intent(this, InfractionAndVehicleDataActivity::class.java)
            // Returns to ObservationsActivity when the infraction has booleanObservations equal to
            // 1; otherwise returns to InfractionAndVehicleDataActivity.
            startActivity(if (infraction!!.booleanObservations == 1) {
                Intent(this, ObservationsActivity::class.java)
            } else {
                intent
            })
            finish()
        }
    }

    override fun getSelfNavigationDrawerItem(): Int {
        return R.id.fiscalization
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    private fun getTitleByNoticeType(noticeTypeId: Int): String {
        // Vehicle presence records and abandoned vehicles get their own titles; every other type
        // uses the generic issue title.
        val infractionType = InfractionType.getTypeOf(noticeTypeId)
        return when(infractionType) {
            InfractionType.Type.VEHICLE_PRESENCE_RECORD ->
                resources.getString(R.string.register_vehicle_presence_record)
            InfractionType.Type.ABANDONED_VEHICLE ->
                resources.getString(R.string.register_abandoned_vehicle)
            else ->
                resources.getString(R.string.issue_infraction)
        }
    }

    private fun prepareIssueInfractionAlertDialog() {

        val builder = AlertDialog.Builder(this)

        val infractionType = InfractionType.getTypeOf(enforcement.infraction.infractionType)

        val message: String = when(infractionType) {
            InfractionType.Type.VEHICLE_PRESENCE_RECORD -> resources.getString(R.string.issue_vpr_message)
            InfractionType.Type.ABANDONED_VEHICLE -> resources.getString(R.string.issue_abandoned_vehicle_message)
            else -> resources.getString(R.string.issue_infraction_message)
        }

        // The message is a format string whose placeholder receives the street name wrapped in
        // bold tags. Html.fromHtml then renders the bold text.
        builder.setMessage(
            Html.fromHtml(
                String.format(
                    message,
                    "<b>" + enforcement.street.name + "</b>"
                )
            )
        ).setTitle(this.getTitleByNoticeType(enforcement.infraction.infractionType))

        builder.setPositiveButton(R.string.yes){ dialog, _ ->
            dialog.dismiss()
            // Confirming does not send at once: the location step runs first and then sends.
            readLocationAndSendInfraction()
        }

        builder.setNegativeButton(R.string.no){ dialog, _ ->
            dialog.dismiss()
        }

        dialog = builder.create()
    }

    private fun prepareTicketsAlertDialog() {

        val builder = AlertDialog.Builder(this)

        builder.setMessage(R.string.message_has_new_tickets).setTitle(R.string.issue_infraction)

        // Both buttons dismiss through the stored dialogTickets field, since the click listener is
        // created before that field is assigned.
        builder.setPositiveButton(R.string.yes){ _, _ ->
            dialogTickets!!.dismiss()
            readLocationAndSendInfraction()
        }

        builder.setNegativeButton(R.string.no){ _, _ ->
            dialogTickets!!.dismiss()
            // Its reply is handled in onCheckLicensePlateResponse.
            CheckLicensePlateTask(
                this,
                CheckLicensePlateTaskDataAdapter(enforcement),
                this
            ).execute()
        }

        dialogTickets = builder.create()
    }

    fun issueInfraction(view: View?) {
        // Click handler for the confirm button. It only opens the confirmation dialog; the send
        // happens on yes.
        dialog!!.show()
    }

    fun printInfraction(view: View?) {
        // Click handler for printing; it enters the Bluetooth check, which ends in print when
        // everything is ready.
        checkBluetoothEnabled()
    }

    fun proceed(view: View?) {
        proceed()
    }

    fun block(view: View?) {
        blockAction = true
        // There are three paths. When ticket photos are required, the photos screen opens with
        // ACTION_BLOCK. With a known blocked vehicle, the flow continues directly. Otherwise a
        // block is requested for this notice, and blockObserver handles the result.
        if (infraction!!.noticeTicketPhotosNumber > 0) {
            var intent: Intent? = Intent(
                this,
                TicketPicturesActivity::class.java
            )
            intent?.putExtra(
                "com.seldavan.iparque.enforcer.NOTICE_TICKET_PHOTOS",
                infraction!!.noticeTicketPhotosNumber
            )
            intent?.putExtra("com.seldavan.iparque.enforcer.NOTICE_NUMBER", enforcement.infractionNumber)
            intent?.putExtra("com.seldavan.iparque.enforcer.ACTION_BLOCK", true)
            startActivity(intent)
            intent = null
        } else if (this.blockedVehicleId > 0) {
            this.continueBlockFlow()
        } else {
            this.blockVehiclesViewModel.blockByNotice(enforcement.infractionNumber, this.sessionManager.userId)
        }
    }

    private fun continueBlockFlow() {
        // Pictures taken for this notice are cleared before moving on. Then either the street is
        // completed or the spot is advanced.
        sessionManager.clearTicketPicturesCache()

        if (enforcement.isLastSpot()) {
            // On the last spot the street is completed first. processResponse then sees
            // blockAction and calls finishBlockFlow.
            CompleteStreetTask(
                    this,
                    CompleteStreetTaskDataAdapter(enforcement),
                    this
            ).execute()
        } else {
            enforcement.changeSpot()

            this.finishBlockFlow()
        }
    }

    private fun finishBlockFlow()
    {
        // CLEAR_TOP brings BlockVehicleActivity forward, removing activities above it if it is
        // already in the task. This screen then finishes.
        var intent: Intent? = Intent(this, BlockVehicleActivity::class.java)
        intent?.putExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", blockedVehicleId)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
        intent = null
    }

    fun removal(view: View?) {
        removeAction = true
        // Same branching as block, but the photos screen receives the removal id and a removal
        // flag instead of the block flag.
        if (infraction!!.noticeTicketPhotosNumber > 0) {
            var intent: Intent? = Intent(
                this,
                TicketPicturesActivity::class.java
            )
            intent?.putExtra(
                "com.seldavan.iparque.enforcer.NOTICE_TICKET_PHOTOS",
                infraction!!.noticeTicketPhotosNumber
            )
            intent?.putExtra("com.seldavan.iparque.enforcer.NOTICE_NUMBER", enforcement.infractionNumber)
            intent?.putExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", removalId)
            intent?.putExtra("com.seldavan.iparque.enforcer.ACTION_REMLVAL", true)
            startActivity(intent)
            intent = null
        } else {
            this.startRemovalFlow()
        }
    }

    private fun startRemovalFlow()
    {
        // The street is completed on the last spot, and also for the REMOVAL role with
        // towTruckTypeId 2 on any spot. For example, that role and type on spot 3 of 10 still
        // completes the street. processResponse then calls continueRemovalFlow.
        if (enforcement.isLastSpot() ||
            this.sessionManager.roleType == SupervisorRoleType.REMOVAL &&  this.sessionManager.towTruckTypeId == 2) {
            CompleteStreetTask(
                this,
                CompleteStreetTaskDataAdapter(enforcement),
                this
            ).execute()
        } else {
            this.enforcement.changeSpot()

            this.continueRemovalFlow()
        }
    }

    private fun continueRemovalFlow() {
        // With a removal id, an already assigned session removal is just loaded. Any other removal
        // is assigned first, and assignRemovalObserver then loads it. Without an id, the general
        // removal screen opens.
        if (removalId > 0) {
            val removal = this.sessionManager.removal
            if (removal != null
                && removal.vehicleRemovalStateId != null
                && removal.vehicleRemovalStateId == VehicleRemovalState.ASSIGNED.stateId)
            {
                // Carrega a informação da remoção da API caso já tenha sido atribuída
                this.removalViewModel.getById(this.removalId, REMOVAL_COLLECTIONS)
            } else {
                // Atribui a remoção ao agente de operações
                this.removalViewModel.assign(
                    this.removalId,
                    this.sessionManager.teamCompositionId,
                    this.sessionManager.userId,
                    2
                )
            }
        } else {
            val intent = Intent(this, RemovalActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    fun issueOffence(view: View?) {
        // The enforcement is saved to shared preferences before handing over to the offence
        // screens.
        mEnforcementSharedPreferencesStorage!!.save(enforcement)

        // The offence cache is marked as coming from this notice and written back to the session
        // so the next screens see it.
        val offenceData = this.sessionManager.offenceCache
        offenceData.isOffenceFromNotice = true
        offenceData.noticeId = enforcement.infractionNumber
        offenceData.offenceCreationTypeId = 1
        offenceData.userTypeId = 2
        this.sessionManager.offenceCache = offenceData

        // When ticket photos are required, the photos screen opens first with IDENTIFY_DEFENDANT
        // set. This activity is not finished on either path.
        if (infraction!!.noticeTicketPhotosNumber > 0) {
            var intent: Intent? = Intent(
                    this,
                    TicketPicturesActivity::class.java
            )
            intent?.putExtra(
                    "com.seldavan.iparque.enforcer.NOTICE_TICKET_PHOTOS",
                    infraction!!.noticeTicketPhotosNumber
            )
            intent?.putExtra("com.seldavan.iparque.enforcer.NOTICE_NUMBER", enforcement.infractionNumber)
            intent?.putExtra("com.seldavan.iparque.enforcer.IDENTIFY_DEFENDANT", true)
            startActivity(intent)
            intent = null
        } else {
            val intent = Intent(this, IdentifyDefendantActivity::class.java)
            startActivity(intent)
        }
    }

    private fun proceed() {
        // Any offence data left in the session is cleared before moving to the next spot.
        this.sessionManager.clearOffenceCache(false)

        if (infraction!!.noticeTicketPhotosNumber > 0) {
            var intent: Intent? = Intent(
                    this,
                    TicketPicturesActivity::class.java
            )
            intent?.putExtra(
                    "com.seldavan.iparque.enforcer.NOTICE_TICKET_PHOTOS",
                    infraction!!.noticeTicketPhotosNumber
            )
            intent?.putExtra("com.seldavan.iparque.enforcer.NOTICE_NUMBER", enforcement.infractionNumber)
            startActivity(intent)
            intent = null
        } else {
            complete()
        }
    }

    private fun complete()
    {
        // Pictures cached for this notice are cleared before leaving it.
        this.sessionManager.clearTicketPicturesCache()

        if (enforcement.isLastSpot()) {
            // On the last spot the street is completed, and processResponse returns to
            // StreetActivity when no action flag is set. Otherwise the next spot opens in
            // InfractionActivity.
            CompleteStreetTask(
                this,
                CompleteStreetTaskDataAdapter(enforcement),
                this
            ).execute()
        } else {
            enforcement.changeSpot()
            val intent = Intent(this, InfractionActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun setUpButtonVisibility() {
        // The button references may still be null on the first resume, so they are looked up
        // first.
        initializeButtons()
        if (infractionNumber > 0) {
            val isResponsible = sessionManager.roleType == SupervisorRoleType.PEDESTRIAN
            // This local blockAction is a role check, separate from the field of the same name.
            val blockAction = sessionManager.roleType == SupervisorRoleType.BLOCK
            val removalAction = sessionManager.roleType == SupervisorRoleType.REMOVAL
            val officialReport = InfractionType.getTypeOf(this.infraction!!.infractionType) == InfractionType.Type.OFFICIAL_REPORT
            val mustNotBlock = this.infraction!!.shouldBlockVehicle == 0
            val mustNotMove = this.infraction!!.shouldRemoveVehicle == 0
            val isTypeSS = this.sessionManager.towTruckTypeId == 1
            val isTypePRNC = this.sessionManager.towTruckTypeId == 2
            // Issue Offence needs all of these: the PEDESTRIAN role, an OFFICIAL_REPORT notice,
            // and an infraction that neither blocks nor removes the vehicle.
            val issueOffence: Boolean = isResponsible && this.infraction != null && officialReport && mustNotBlock && mustNotMove
            // For the REMOVAL role, tow truck type 1 gets proceed but no removal button, and type
            // 2 gets removal but no proceed. Any other type gets both.
            val removal: Boolean = removalAction && !isTypeSS
            val proceed: Boolean = !(removalAction && isTypePRNC)

            // After issue the confirm button is gone and printing is always offered.
            confirmButton!!.visibility = View.GONE
            printButton!!.visibility = View.VISIBLE
            proceedButton!!.visibility = if (proceed) View.VISIBLE else View.GONE
            issueOffenceButton!!.visibility = if (issueOffence) View.VISIBLE else View.GONE
            blockButton!!.visibility = if (blockAction) View.VISIBLE else View.GONE
            removalButton!!.visibility = if (removal) View.VISIBLE else View.GONE
        } else {
            // Before issue only the confirm button is shown.
            confirmButton!!.visibility = View.VISIBLE
            printButton!!.visibility = View.GONE
            proceedButton!!.visibility = View.GONE
            issueOffenceButton!!.visibility = View.GONE
            blockButton!!.visibility = View.GONE
            removalButton!!.visibility = View.GONE
        }
    }

    override fun processInfractionResponse(result: String) {
        // Resetting first means any early return below leaves the screen in the not-issued state.
        infractionNumber = 0

        // These two sentinel replies are checked before XML parsing. Any other text is treated as
        // an XML answer.
        if (result == "INVALID_SITUATION_ISSUE_INFRACTION") {
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.issue_infraction),
                String.format(
                    resources.getString(R.string.invalid_situation_issue_infraction),
                    infraction!!.name
                ),
                resources.getString(R.string.ok)
            )
            return
        } else if (result == "HAS_NEW_TICKETS") {
            dialogTickets!!.show()
            return
        }
        val parser = IssueInfractionXmlParser()
        try {
            // The XML reply provides the notice number and the blocked-vehicle and removal ids. A
            // parse or read error shows a request error and keeps the notice unissued.
            val xmlResult = parser.parse(StringReader(result))
            infractionNumber = xmlResult.infractionNumber
            this.blockedVehicleId = xmlResult.blockedVehicleId
            this.removalId = xmlResult.vehicleRemovalId
        } catch (e: XmlPullParserException) {
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.issue_infraction),
                resources.getString(R.string.request_error),
                resources.getString(R.string.ok)
            )
            return
        } catch (e: IOException) {
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.issue_infraction),
                resources.getString(R.string.request_error),
                resources.getString(R.string.ok)
            )
            return
        }
        // The number is stored on the enforcement too, so onCreate can restore it later.
        enforcement.infractionNumber = infractionNumber
        // The buttons switch to the post-issue set right away.
        setUpButtonVisibility()

        val dataSource = PicturesDataSource(this)
        // Pictures tied to this enforcement's uuid are marked for upload.
        dataSource.updateStateByUUID(enforcement.uuid, PictureState.TO_UPLOAD)
        // A one-time upload worker is queued only when a camera intent exists and external storage
        // is available.
        if (Utils.isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE)
            && Utils.isExternalStorageAvailable()
        ) {
            val uploadPictureRequest: OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(PicturesUploaderWorker::class.java).build()
            WorkManager.getInstance(applicationContext).enqueue(uploadPictureRequest)
        }

        // With at least one print copy, printing starts immediately. With zero copies, the flow
        // goes straight on as with Proceed.
        if (infraction!!.numberPrintCopies > 0) {
            this.checkBluetoothEnabled()
        } else {
            this.proceed()
        }
    }

    override fun processResponse(result: String) {
        // Callback for every CompleteStreetTask started here. The street is reset before the
        // screen is chosen.
        enforcement!!.resetStreet()

        if (this.blockAction) {
            this.finishBlockFlow()
        } else if (this.removeAction) {
            this.continueRemovalFlow()
        } else {
            val intent = Intent(this, StreetActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun checkBluetoothEnabled() {
        // On API 23 and later the adapter comes from BluetoothManager; on older APIs it comes from
        // the static default adapter. Null means the device has no Bluetooth.
        val bluetoothAdapter: BluetoothAdapter? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val bluetoothManager = getSystemService(
                BluetoothManager::class.java
            )
            bluetoothManager.adapter
        } else {
            BluetoothAdapter.getDefaultAdapter()
        }
        if (bluetoothAdapter == null) {
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.bluetooth),
                resources.getString(R.string.bluetooth_not_supported),
                resources.getString(R.string.ok)
            )
            return
        }
        // Asking to enable Bluetooth on API 31 and later needs BLUETOOTH_CONNECT first; without
        // it, the permission is requested and this check reruns once it is granted.
        if (!bluetoothAdapter.isEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED
            ) { // We have permission, ask user to enable Bluetooth devices.
                val enableBluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startEnableBluetoothForResult.launch(enableBluetoothIntent)
            } else { // We don't have permission, then request it.
                requestBluetoothPermission()
            }
        } else if (!bluetoothAdapter.isEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            val enableBluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startEnableBluetoothForResult.launch(enableBluetoothIntent)
        } else {
            // A printer counts as configured only with a known brand, a known model and a
            // non-empty MAC address.
            val printerBrand = settings.printerBrand
            val printerModel = settings.printerModel
            val printerMacAddress = settings.printerMacAddress
            if (printerBrand !== BluetoothPrinterBrand.UNKNOWN && printerModel !== BluetoothPrinterModel.UNKNOWN && printerMacAddress != "") {
                // Below API 31 no runtime Bluetooth permission is checked before printing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    print()
                } else if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    print()
                } else {
                    requestBluetoothPermission()
                }
            } else {
                AlertDialogManager.showAlertDialog(
                    this,
                    resources.getString(R.string.print_infraction),
                    resources.getString(R.string.printer_not_configured),
                    resources.getString(R.string.ok)
                )
            }
        }
    }
    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val startEnableBluetoothForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
            result ->
        if (result.resultCode == RESULT_OK) {
            checkBluetoothEnabled()
        }
    }
    private fun requestBluetoothPermission() {
        // The rationale dialog shows if either permission was refused before. Its yes button
        // requests both permissions under REQUEST_BLUETOOTH_PERMISSION.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.BLUETOOTH_CONNECT
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.BLUETOOTH_SCAN
            )
        ) { // Display an explanation of why is necessary.
            AlertDialogManager.showCustomAlertDialog(
                this,
                resources.getString(R.string.bluetooth),
                resources.getString(R.string.bluetooth_permission_required_for_getting_paired_devices),
                resources.getString(R.string.no),
                null,
                resources.getString(R.string.yes)
            ) { // Request the permission.
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN
                    ), REQUEST_BLUETOOTH_PERMISSION
                )
            }
        } else { // Request the permission.
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
                ), REQUEST_BLUETOOTH_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, which is BLUETOOTH_CONNECT given the order requested
        // above. Granting it restarts checkBluetoothEnabled.
        if (requestCode == REQUEST_BLUETOOTH_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkBluetoothEnabled()
            } else {
                AlertDialogManager.showAlertDialog(
                    this,
                    resources.getString(R.string.bluetooth),
                    resources.getString(R.string.bluetooth_permission_refused),
                    resources.getString(R.string.ok)
                )
            }
        }
    }

    private fun print() {
        val printerBrand: BluetoothPrinterBrand = settings.printerBrand
        val printerModel: BluetoothPrinterModel = settings.printerModel
        val printerMacAddress: String = settings.printerMacAddress

        // The ticket is looked up by the language currently selected in the spinner, so each
        // language is fetched at most once per screen instance.
        val selectedLanguage: TicketLanguage = ticketLanguagesSpinner!!.selectedItem as TicketLanguage
        val languageCode = selectedLanguage.code
        val ticket = infractionTicketsCache!![languageCode]
        // With no cached ticket, a ticket task is started for a one-element list holding this
        // notice number. processTicketResponse caches its result and runs the Bluetooth check
        // again, which comes back here and takes the print branch.
        if (ticket == null) {
            val infractionNumbers: MutableList<Int> = ArrayList()
            infractionNumbers.add(infractionNumber)
            val ticketTask = PrintTicketFactory.getPrintTicketTask(
                this,
                printerBrand,
                printerModel,
                infractionNumbers,
                1,
                languageCode,
                this
            )
            ticketTask!!.execute()
        } else {
            if (printer == null) {
                printer = BluetoothPrinterFactory.getPrinter(
                    printerBrand,
                    printerModel,
                    printerMacAddress
                )
            }
            // Sends the cached ticket numberPrintCopies times' worth to the printer. With 2
            // copies, one PrintTask is asked to print 2.
            PrintTask(this, printer, ticket, infraction!!.numberPrintCopies, null).execute()
        }
    }

    /**
     * Verify if User still has location permissions, otherwise display alert
     */
    fun verifyAndRequestLocationPermissions() {
        // A permanent refusal disables all six action buttons, shows the missing-permission
        // notice, keeps checking on later resumes and hides the soft keyboard.
        if (mLocationPermissionHelper!!.hasPermanentPermissionRefusal(this)) {  // Permission has been permanently refused
            initializeButtons() // Initializes the buttons present on the screen

            // Cannot allow user to access page actions that need location data
            proceedButton!!.isEnabled = false
            confirmButton!!.isEnabled = false
            printButton!!.isEnabled = false
            issueOffenceButton!!.isEnabled = false
            blockButton!!.isEnabled = false
            removalButton!!.isEnabled = false

            mLocationPermissionHelper!!.presentMissingPermissionOn(findViewById(R.id.drawer_layout))

            shouldVerifyLocationPermissions = true // Location permission not granted yet, keep verifying

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        } else {
            // Set before the request so onResume does not start a second request while this one is
            // pending; onReject sets it back.
            shouldVerifyLocationPermissions = false
            mLocationPermissionHelper!!.requestCoarseAndFineLocationPermissionIfNeeded(
                this,
                true,
                object : OnPermissionRequestResultListener {
                    override fun onGrant() {
                        // Granting starts the foreground location service and re-enables all six
                        // buttons.
                        LocationServiceManager.getInstance()
                            .startForegroundService(applicationContext)

                        initializeButtons() // Initializes the buttons present on the screen

                        // Permission granted and service has been started
                        proceedButton!!.isEnabled = true
                        confirmButton!!.isEnabled = true
                        printButton!!.isEnabled = true
                        issueOffenceButton!!.isEnabled = true
                        blockButton!!.isEnabled = true
                        removalButton!!.isEnabled = true
                    }

                    override fun onReject(rejectionCode: Int) {
                        shouldVerifyLocationPermissions =
                            true // Location permission not granted yet, keep verifying

                        initializeButtons() // Initializes the buttons present on the screen

                        // Cannot allow user to access page actions that need location data
                        proceedButton!!.isEnabled = false
                        confirmButton!!.isEnabled = false
                        printButton!!.isEnabled = false
                        issueOffenceButton!!.isEnabled = false
                        blockButton!!.isEnabled = false
                        removalButton!!.isEnabled = false
                    }
                }
            )
        }
    }

    private fun readLocationAndSendInfraction() {
        when {
            // A fix is taken only when notice location logging is on, the enforcement has no
            // location yet and location permission is held. An existing location is kept as is.
            enforcement.geoLocation == null && settings.isLoggingNoticesLocationActive -> {
                if (mLocationPermissionHelper.hasPermission(this)) {
                    val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

                    // Retrieve fresh GPS location
                    fusedLocationClient.getCurrentLocation(PRIORITY_HIGH_ACCURACY, null)
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful && task.result != null) {
                                enforcement.geoLocation = GeoLocation(task.result)
                            } else {
                                Toast.makeText(this, R.string.error_obtaining_location, Toast.LENGTH_SHORT).show()
                            }
                            // The notice is sent whether or not a fix was obtained; a failed fix
                            // only shows a toast.
                            sendInfraction()
                        }
                } else {
                    // Without location permission the notice is sent with no location.
                    this.sendInfraction()
                }
            }
            else -> {
                this.sendInfraction()
            }
        }
    }

    private fun sendInfraction() {
        // When the session holds a removal, its id is attached to the enforcement before sending.
        // The reply arrives in processInfractionResponse.
        val removal: Removal? = sessionManager!!.removal
            if (removal != null)
                enforcement.removalId = removal.id

            IssueInfractionTask(this, IssueInfractionTaskDataAdapter(enforcement), this)
                .execute()
    }

    override fun processTicketResponse(language: String, ticket: Any) {
        // The fetched ticket is cached under its language, and the Bluetooth check restarts the
        // print.
        infractionTicketsCache!![language] = ticket
        checkBluetoothEnabled()
    }

    override fun onCheckLicensePlateResponse(result: String) {
        try {
            // The parser is given the enforcement, and the result is read back from
            // enforcement.vehicleSituations below.
            var parser = CheckLicensePlateXmlParser(this, enforcement)
            parser.parse(StringReader(result))
        } catch (e: XmlPullParserException) {
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.vehicle_situation),
                resources.getString(R.string.request_error),
                resources.getString(R.string.ok)
            )
            return
        } catch (e: IOException) {
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.vehicle_situation),
                resources.getString(R.string.request_error),
                resources.getString(R.string.ok)
            )
            return
        }

        // Any reported vehicle situation moves to VehicleSituationActivity and finishes this
        // screen. With none, the user stays here.
        if (enforcement.vehicleSituations != null && enforcement.vehicleSituations!!.isNotEmpty()) {
            var intent: Intent? = Intent(this, VehicleSituationActivity::class.java)
            startActivity(intent)
            finish()
            intent = null
        }
    }

    private fun initializeButtons() {
        // Each view is looked up only while its field is still null, so repeated calls are cheap
        // and keep the same references.
        if (confirmButton == null) {
            confirmButton = findViewById(R.id.button_confirm)
        }
        if (proceedButton == null) {
            proceedButton = findViewById(R.id.button_proceed)
        }
        if (printButton == null) {
            printButton = findViewById(R.id.button_print)
        }
        if (issueOffenceButton == null) {
            issueOffenceButton = findViewById(R.id.button_issue_offence)
        }
        if (blockButton == null) {
            blockButton = findViewById(R.id.button_block)
        }
        if (removalButton == null) {
            removalButton = findViewById(R.id.button_removal)
        }
    }

    private fun showBlockError() {
        AlertDialogManager.showAlertDialog(
            this,
            this.application.resources.getString(R.string.block),
            this.application.resources.getString(R.string.block_error),
            this.application.resources.getString(R.string.ok)
        )
    }

    private fun hideLoading() {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        }
    }

    // Create assign observer.
    private val assignRemovalObserver = Observer { responseStatus: Resource<AssignResponse> ->
        when (responseStatus.status) {
            // A successful assignment loads the removal with REMOVAL_COLLECTIONS;
            // getRemovalByIdObserver handles the result. Statuses other than SUCCESS and ERROR are
            // ignored.
            Status.SUCCESS -> removalViewModel.getById(removalId, REMOVAL_COLLECTIONS)
            Status.ERROR -> {
                hideLoading()
                AlertDialogManager.showAlertDialog(
                    this,
                    resources.getString(R.string.start_removal),
                    resources.getString(R.string.request_error),
                    resources.getString(R.string.ok)
                )
            }
            else -> {}
        }
    }

    // Create assign error observer.
    private val assignErrorLabelNumberObserver = Observer { response: Boolean ->
        if (response) {
            // A true value means the assignment failed because of the label number.
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.start_removal),
                resources.getString(R.string.assign_error_label_number),
                resources.getString(R.string.ok)
            )
        }
    }

    // Create get removal by id observer.
    private val getRemovalByIdObserver = Observer { responseStatus: Resource<Removal> ->
        when (responseStatus.status) {
            // The offence cache is cleared when it holds a different removal, or when none was
            // returned. Then the fetched removal and its notice are stored, and
            // VehicleRemovalActivity opens with the removal.
            Status.SUCCESS -> {
                hideLoading()
                var offenceData = this.sessionManager.offenceCache

                val currentRemoval: Removal? = offenceData?.removal
                if (currentRemoval != null &&
                    (responseStatus.data == null || currentRemoval.id != responseStatus.data!!.id)) {
                        sessionManager.clearOffenceCache(false);
                }

                if (responseStatus.data != null && responseStatus.data!!.id != 0) {
                    // Re-read after the possible clear so the stale cache object is not written
                    // back.
                    offenceData = this.sessionManager.offenceCache
                    offenceData.removal = responseStatus.data

                    val notice: Notice? = responseStatus.data?.notice
                    if (notice != null) {
                        offenceData.notice = notice
                        offenceData.noticeId = notice.id
                    }
                    this.sessionManager.offenceCache = offenceData
                }

                // When no removal came back, the screen stays here after hiding the loading
                // dialog.
                val removal = responseStatus.data ?: return@Observer
                val intent = Intent(this, VehicleRemovalActivity::class.java)
                intent.putExtra("com.seldavan.iparque.enforcer.REMOVAL", removal as Serializable)
                startActivity(intent)
                finish()
            }
            Status.ERROR -> {
                hideLoading()
                // On error the general removal screen opens and this one finishes.
                val intent = Intent(this, RemovalActivity::class.java)
                startActivity(intent)
                finish()
            }
            else -> {}
        }
    }

    private val blockObserver: Observer<Resource<SaveResponse>?> = Observer<Resource<SaveResponse>?> { responseStatus ->
        when (responseStatus!!.status) {
            // Shows the progress dialog while the block request is in progress.
            Status.LOADING -> mProgressDialog?.show()
            Status.SUCCESS -> {
                hideLoading()
                // A missing body or an id of 0 counts as a failed block and shows the block error.
                this.blockedVehicleId = responseStatus.data?.id ?: 0
                if (this.blockedVehicleId != 0) {
                    this.continueBlockFlow()
                } else {
                    this.showBlockError()
                }
            }
            Status.ERROR -> {
                hideLoading()
                this.showBlockError()
            }
            else -> {}
        }
    }

    private val showEnforcementAreaNotFoundErrorObserver: Observer<Boolean?> = Observer<Boolean?> { responseStatus ->
        hideLoading()
        if (responseStatus!!) {
            AlertDialogManager.showAlertDialog(
                this,
                this.application.resources.getString(R.string.block),
                this.application.resources.getString(R.string.enforcement_area_not_defined),
                this.application.resources.getString(R.string.ok)
            )
        }
    }

    /**
     * REMOVAL_COLLECTIONS is passed to getById, and REQUEST_BLUETOOTH_PERMISSION ties the
     * permission request to onRequestPermissionsResult.
     */
    companion object {
        private const val OFFENCE_TYPE_NOTICE = 1
        private const val REMOVAL_COLLECTIONS: String = "all"
        private const val REQUEST_BLUETOOTH_PERMISSION = 2
    }
}
