/*
 * Collects the camera pictures for one notice and submits them once enough have been taken. The
 * submit step can block the vehicle first, and afterwards the user is routed to the next screen.
 * The view model owns the picture list, and its observer drives the grid and mirrors the list into
 * the session cache. Confirm calls checkBlockOrDefaultFlow, which may block the vehicle first; a
 * successful block re-enters that method, which then fetches the notice. The notice's occupation
 * id feeds the upload. A successful upload opens defendant identification, runs
 * CompleteStreetTask, or advances the spot and calls finishFlow. finishFlow picks the destination,
 * and on the direct removal path it assigns or loads the removal through RemovalViewModel before
 * opening the removal screen.
 */
package com.seldavan.iparque.enforcer.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.GridView
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.IManagePicturesActionMode
import com.seldavan.iparque.enforcer.ManagePicturesActionModeCallback
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.ImageGridViewAdapter
import com.seldavan.iparque.enforcer.asynctasks.CompleteStreetTask
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback
import com.seldavan.iparque.enforcer.asynctasks.data.CompleteStreetTaskDataAdapter
import com.seldavan.iparque.enforcer.data.VehicleRemovalState
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.helpers.PermissionHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.pictures.PicturesManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.NoticeRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.repository.SituationRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.BlockVehicleViewModel
import com.seldavan.iparque.enforcer.viewmodel.BlockVehicleViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModel
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.TicketPicturesViewModel
import com.seldavan.iparque.enforcer.viewmodel.TicketPicturesViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.responses.enforcement.blocked.vehicles.AssignResponse
import java.io.File
import java.io.IOException

/**
 * Supplies removePicture to the picture action mode callback and acts as the callback that
 * CompleteStreetTask reports to through processResponse.
 */
class TicketPicturesActivity : EnforcementActivity(), IManagePicturesActionMode, IAsyncTaskCallback {

    private lateinit var _toolbar: Toolbar
    private lateinit var _loading: ProgressBar
    private lateinit var _infoMessageContainer: InfoMessageLayout
    private lateinit var _photosGridView: GridView
    private lateinit var _confirmBtn: Button
    private lateinit var _ticketViewModel: TicketPicturesViewModel
    private lateinit var _imageGridViewAdapter: ImageGridViewAdapter
    private lateinit var blockVehiclesViewModel: BlockVehicleViewModel
    private lateinit var removalViewModel: RemovalViewModel

    /**
     * Minimum picture count checked by the confirm button; when the extra is absent it is 0, so
     * any count, including none, passes.
     */
    private var _ticketPhotos = 0
    private var _menu: Menu? = null
    /**
     * Path of the file handed to the camera for the capture in progress; reset to null once the
     * capture is handled or cancelled.
     */
    private var _currentPicturePath: String? = null
    /**
     * Replaced by picturesObserver with the view model's list; grid positions index into it when
     * opening a picture full screen.
     */
    private var _picturesPaths = ArrayList<String>()
    private var _infractionNumber = 0
    private var _navToIdentifyDefendant = false
    private var _actionBlock = false
    private var _actionRemove = false
    /**
     * Set after a successful block so that checkBlockOrDefaultFlow moves on to the notice lookup
     * instead of blocking again.
     */
    private var _isVehicleBlocked = false
    private var blockedVehicleId = 0
    /**
     * Set only when CompleteStreetTask reports back; it makes finishFlow clear the caches and,
     * unless an earlier case wins, go to the street screen.
     */
    private var streetFinished = false
    private var _isVehicleRemoved = false
    /**
     * Removal to assign or load in the direct removal flow; 0 when the extra is absent, which
     * sends that flow to RemovalActivity.
     */
    private var removalId = 0

    /**
     * Keeps the adapter and the session picture cache in step with every list the view model
     * publishes.
     */
    private val picturesObserver = Observer<ArrayList<String>> { pictures ->
        _picturesPaths = pictures
        _imageGridViewAdapter.replaceData(pictures)

        // update app session cache
        sessionManager.setTicketPicturesCache(pictures)
    }
    private val uploadObserver = Observer<Resource<SaveResponse>> { response ->
        when(response.status) {
            Status.LOADING -> {
                _loading.show()
                hideInfoMessage()
                _photosGridView.show()
            }

            Status.SUCCESS -> {
                _loading.hide()
                _photosGridView.show()
                // Returns before the picture cache is cleared and without finishing, so this
                // screen stays on the back stack behind defendant identification.
                if (_navToIdentifyDefendant){
                    startActivity(Intent(this, IdentifyDefendantActivity::class.java))
                    return@Observer
                }
                sessionManager.clearTicketPicturesCache()
                // The street is completed on the last spot, or for a removal supervisor whose tow
                // truck type id is 2; the task answers later through processResponse, which sets
                // streetFinished before calling finishFlow.
                if (enforcement.isLastSpot ||
                    (sessionManager.roleType == SupervisorRoleType.REMOVAL &&
                    sessionManager.towTruckTypeId == 2)) {
                    CompleteStreetTask(this, CompleteStreetTaskDataAdapter(enforcement), this).execute()
                    return@Observer
                }

                // streetFinished is still false on this path, so finishFlow keeps the session
                // caches and only chooses the next screen.
                enforcement.changeSpot()

                finishFlow()
            }

            // Hides the grid and shows the request error message.
            Status.ERROR -> {
                _loading.hide()
                _photosGridView.hide()
                showInfoMessage()
            }
        }
    }
    private val situationObserver = Observer<Resource<Notice?>> { response ->
        when(response.status) {
            Status.LOADING -> {
                _loading.show()
                hideInfoMessage()
                _photosGridView.show()
            }

            Status.SUCCESS -> {
                _loading.hide()
                val occupationId = response.data?.occupationId
                // A missing notice or a notice without an occupation id is shown as a request
                // error, because the upload needs that id.
                if (occupationId == null) {
                    _photosGridView.hide()
                    showInfoMessage()
                    return@Observer
                }
                _photosGridView.show()
                // The upload result arrives in uploadObserver.
                _ticketViewModel.uploadPictures(sessionManager.entity, occupationId, sessionManager.userId, 2)
            }

            Status.ERROR -> {
                _loading.hide()
                _photosGridView.hide()
                showInfoMessage()
            }
        }
    }
    private val blockObserver = Observer<Resource<SaveResponse>> { response ->
        when(response.status) {
            Status.LOADING -> {
                _loading.show()
            }

            Status.SUCCESS -> {
                _loading.hide()
                // A success with no data counts as a failed block. Otherwise the id is kept for
                // BlockVehicleActivity, using 0 if the response has none, and
                // checkBlockOrDefaultFlow runs again, now taking the notice branch.
                if (response.data != null) {
                    blockedVehicleId = response.data?.id ?: 0
                    _isVehicleBlocked = true
                    checkBlockOrDefaultFlow()
                } else
                    showBlockError()
            }

            Status.ERROR -> {
                _loading.hide()
                showBlockError()
            }
        }
    }
    /**
     * Hides the spinner on every emission, but the alert appears only when the flag is true.
     */
    private val showEnforcementAreaNotFoundErrorObserver = Observer<Boolean> { error ->
        _loading.hide()
        if (error)
            AlertDialogManager.showAlertDialog(this, application.resources.getString(R.string.block), application.resources.getString(R.string.enforcement_area_not_defined),
                application.resources.getString(R.string.ok))
    }
    //RemovalViewModel observers
    private val assignRemovalObserver = Observer<Resource<AssignResponse>> { resource ->
        when (resource.status) {
            // An assignment is followed by loading the full removal, so the spinner stays up until
            // getRemovalByIdObserver hides it.
            Status.SUCCESS -> {
                removalViewModel.getById(removalId, REMOVAL_COLLECTIONS)
            }

            Status.ERROR -> {
                _loading.hide()
                AlertDialogManager.showAlertDialog(this, resources.getString(R.string.start_removal), resources.getString(R.string.request_error),
                    resources.getString(R.string.ok))
            }

            else -> {}
        }
    }
    private val assignErrorLabelNumberObserver = Observer<Boolean> {
        if(it)
            AlertDialogManager.showAlertDialog(this, resources.getString(R.string.start_removal), resources.getString(R.string.assign_error_label_number),
                resources.getString(R.string.ok))
    }
    private val getRemovalByIdObserver = Observer<Resource<Removal>> { resource ->
        when (resource.status) {
            Status.SUCCESS -> {
                _loading.hide()
                var offenceCache = sessionManager.getOffenceCache()

                // Drops the offence cache when it holds a different removal than the one returned,
                // or when nothing was returned. For example, if the cache holds removal 7 and the
                // server returns 9, the cache is cleared and then refilled with removal 9.
                if (offenceCache?.removal != null &&
                    (resource.data == null || offenceCache.removal!!.id != resource.data?.id)
                )
                    sessionManager.clearOffenceCache(false)

                // A missing removal, or a returned removal with id 0, is not written to the offence
                // cache.
                if (resource.data != null && resource.data?.id != 0){
                    // Read again because the clear above may have replaced the cached object.
                    offenceCache = sessionManager.getOffenceCache()
                    offenceCache.removal = resource.data

                    // A notice attached to the removal is also copied into the cache, together
                    // with its id.
                    if (resource.data?.notice != null) {
                        offenceCache.notice = resource.data?.notice
                        offenceCache.noticeId = resource.data?.notice!!.id
                    }

                    sessionManager.setOffenceCache(offenceCache)
                }


                // With no removal returned, the user stays on this screen with the spinner hidden.
                val removal = resource.data ?: return@Observer
                val intent = Intent(this, VehicleRemovalActivity::class.java)
                intent.putExtra("com.seldavan.iparque.enforcer.REMOVAL", removal)
                startActivity(intent)
                finish()
            }

            // A failed lookup falls back to the removal screen instead of leaving the user here.
            Status.ERROR -> {
                _loading.hide()
                startActivity(Intent(this, RemovalActivity::class.java))
                finish()
            }

            else -> {}
        }
    }

    /**
     * Handles the camera result, which is written to the file prepared in takePicture.
     */
    private val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The field can be null if this activity was recreated while the camera was open, so
            // the path saved in settings is used instead.
            if (_currentPicturePath == null)
                _currentPicturePath = settings.currentPicturePath

            handleCameraPicture()
        }
        // A cancelled capture deletes the file created before launch and clears both copies of its
        // path.
        if (result.resultCode == Activity.RESULT_CANCELED) {
            PicturesManager.deletePicture(_currentPicturePath ?: settings.currentPicturePath)
            _currentPicturePath = null
            settings.currentPicturePath = null
        }
    }

    /**
     * Handles the full screen viewer's result; a picture is removed only for an OK result carrying
     * both extras, with the delete flag set to true.
     */
    private val startFullScreenActivityForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.data == null)
            return@registerForActivityResult

        if (result.resultCode == Activity.RESULT_OK) {
            if (result.data?.hasExtra("com.seldavan.iparque.enforcer.ACTION_DELETE") == true) {
                if (result.data?.hasExtra("com.seldavan.iparque.enforcer.PICTURE_PATH") == true) {
                    val deletePicture = result.data!!.getBooleanExtra("com.seldavan.iparque.enforcer.ACTION_DELETE", false)
                    if (deletePicture) {
                        val picturePath = result.data!!.getStringExtra("com.seldavan.iparque.enforcer.PICTURE_PATH")
                        if (picturePath != null)
                            removePicture(picturePath)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Request code passed along with the camera permission request.
         */
        private const val REQUEST_PICTURES_PERMISSIONS = 1
        /**
         * Collections argument passed on every removal lookup by id.
         */
        private const val REMOVAL_COLLECTIONS = "all"
    }

    /**
     * Reads the launch extras, builds the three view models, and subscribes the block and removal
     * observers; the picture view model's observers are attached in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_pictures)

        // components
        _toolbar = findViewById(R.id.toolbar_actionbar)
        setSupportActionBar(_toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        _loading = findViewById(R.id.loading)
        _infoMessageContainer = findViewById(R.id.info_message_container)
        _photosGridView = findViewById(R.id.pictures)
        _confirmBtn = findViewById(R.id.confirm_button)

        // parameters
        _infractionNumber = intent.getIntExtra("com.seldavan.iparque.enforcer.NOTICE_NUMBER", 0)
        _ticketPhotos = intent.getIntExtra("com.seldavan.iparque.enforcer.NOTICE_TICKET_PHOTOS", 0)
        _navToIdentifyDefendant = intent.getBooleanExtra("com.seldavan.iparque.enforcer.IDENTIFY_DEFENDANT", false)
        _actionBlock = intent.getBooleanExtra("com.seldavan.iparque.enforcer.ACTION_BLOCK", false)
        _actionRemove = intent.getBooleanExtra("com.seldavan.iparque.enforcer.ACTION_REMLVAL", false)
        removalId = intent.getIntExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", 0)

        //ViewModels
        val blockVehicleFactory = BlockVehicleViewModelFactory(sessionManager.entity, BlockedVehiclesRepository(), AttachmentsRepository())
        // A session without a team uses 0 as the team composition id.
        val teamCompositionId = sessionManager.team?.id ?: 0
        val removalFactory = RemovalViewModelFactory(sessionManager.entity, teamCompositionId, sessionManager.roleType, RemovalRepository(), AttachmentsRepository(), sessionManager)
        blockVehiclesViewModel = ViewModelProvider(this, blockVehicleFactory).get(
            BlockVehicleViewModel::class.java)
        removalViewModel = ViewModelProvider(this, removalFactory).get(RemovalViewModel::class.java)
        _ticketViewModel = ViewModelProvider(this, TicketPicturesViewModelFactory(sessionManager, NoticeRepository(), SituationRepository(), AttachmentsRepository())).get(
            TicketPicturesViewModel::class.java)

        // observers
        blockVehiclesViewModel.blockObserver.observe(this, blockObserver)
        blockVehiclesViewModel.showEnforcementAreaNotFoundError.observe(this, showEnforcementAreaNotFoundErrorObserver)
        removalViewModel.run {
            assign.observe(this@TicketPicturesActivity, assignRemovalObserver)
            assignError.observe(this@TicketPicturesActivity, assignErrorLabelNumberObserver)
            removalById.observe(this@TicketPicturesActivity, getRemovalByIdObserver)
        }
    }

    override fun onResume() {
        super.onResume()


        // The adapter is rebuilt on every resume from the current list, and the listeners below
        // are bound to a fresh action mode callback.
        _imageGridViewAdapter = ImageGridViewAdapter(this, _picturesPaths)
        _photosGridView.adapter = _imageGridViewAdapter

        _ticketViewModel.ticketPicturesObserver.observe(this, picturesObserver)
        _ticketViewModel.uploadObserver.observe(this, uploadObserver)
        _ticketViewModel.noticeObserver.observe(this, situationObserver)

        val actionModeCallback = ManagePicturesActionModeCallback(this, _imageGridViewAdapter, this)

        _photosGridView.setOnItemClickListener { _, _, position, _ ->
            if (actionModeCallback.isActionModeActive) {
                actionModeCallback.togglePicture(position)
                return@setOnItemClickListener
            }

            startFullScreenActivityForResult.launch(Intent(this, FullscreenPictureActivity::class.java).apply {
                putExtra("com.seldavan.iparque.enforcer.PICTURE_PATH", _picturesPaths[position])
            })
        }

        // A long press starts action mode if it is not already running and then selects the
        // pressed picture.
        _photosGridView.setOnItemLongClickListener{ _, view, position, _ ->
            if (!actionModeCallback.isActionModeActive)
                actionModeCallback.startActionMode(view!!);

            actionModeCallback.togglePicture(position)

            return@setOnItemLongClickListener true
        }

        _confirmBtn.setOnClickListener {
            // With _ticketPhotos = 3, two pictures bring up the plural error dialog, while three
            // or more start the submit flow.
            if (_picturesPaths.size >= _ticketPhotos)
                checkBlockOrDefaultFlow()
            else
                AlertDialogManager.showAlertDialog(this, resources.getString(R.string.error_number_photos_title),
                    resources.getQuantityString(R.plurals.error_number_photos_message, _ticketPhotos, _ticketPhotos),
                    resources.getString(R.string.ok))
        }

        // Opens the camera automatically only when neither the list nor the session cache holds a
        // picture, as on first arrival.
        if (_picturesPaths.isEmpty() && sessionManager.ticketPicturesCache.isEmpty())
            takePicture()
    }

    /**
     * If blocking was requested, the vehicle is blocked first; blockObserver then calls back here.
     * Otherwise the notice is fetched, and its result triggers the upload.
     */
    private fun checkBlockOrDefaultFlow() {
        if (_actionBlock && !_isVehicleBlocked)
            blockVehiclesViewModel.blockByNotice(_infractionNumber, sessionManager.userId)
        else
            _ticketViewModel.getNotice(sessionManager.entity, _infractionNumber)
    }

    private fun showBlockError() {
        AlertDialogManager.showAlertDialog(this, application.resources.getString(R.string.block), application.resources.getString(R.string.block_error),
            application.resources.getString(R.string.ok))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        _menu = menu

        // inflate the menu items
        menuInflater.inflate(R.menu.block_vehicle, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            // This menu item opens the camera for another picture.
            R.id.pictures -> {
                takePicture()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The view model updates its list, and picturesObserver pushes the change to the grid and the
     * cache.
     */
    override fun removePicture(pictureUrl: String) {
        _ticketViewModel.removePicture(pictureUrl)
    }

    /**
     * The result string is ignored: any completion marks the street finished.
     */
    override fun processResponse(result: String?) {
        streetFinished = true

        finishFlow()
    }

    private fun finishFlow() {
        // The picture cache, the enforcement state and the offence cache are reset only after the
        // street is completed.
        if (streetFinished) {
            sessionManager.ticketPicturesCache.clear()
            enforcement.reset()
            sessionManager.clearOffenceCache(false)
        }

        when {
            // Cases are checked in order: block, direct tow-truck removal, finished street, then
            // the infraction screen; a block request takes priority even when the street was just
            // finished.
            _actionBlock -> {
                val intent = Intent(this, BlockVehicleActivity::class.java)
                intent.putExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", blockedVehicleId)
                // Clears any activities stacked above an existing BlockVehicleActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

            _actionRemove && (sessionManager.towTruckTypeId == 2) -> towTruckDirectRemovalFlow()

            streetFinished -> {
                startActivity(Intent(this, StreetActivity::class.java))
                finish()
            }

            else -> {
                startActivity(Intent(this, InfractionActivity::class.java))
                finish()
            }
        }
    }

    /**
     * Without camera permission, it only requests the permission and returns, so the camera is not
     * opened until the picture action is triggered again.
     */
    private fun takePicture() {
        val permitions = ArrayList<String>()

        if (!PermissionHelper.hasCameraPermission(this)) {
            permitions.add(Manifest.permission.CAMERA)
        }

        if (permitions.isNotEmpty()) {
            requestPermissions(permitions)
            return
        }

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Create the File where the photo should go
        _currentPicturePath = try {
            val photoFile = PicturesManager.setUpPictureFile(getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), _infractionNumber.toString())

            // Continue only if the File was successfully created
            photoFile.absolutePath
        } catch (ex: IOException) {
            ex.printStackTrace()

            null
        }

        if (_currentPicturePath == null) {
            AlertDialogManager.showAlertDialog(this, resources.getString(R.string.pictures), resources.getString(R.string.request_error),
                resources.getString(R.string.ok))

            return
        }

        // The package name serves as the FileProvider authority, and the camera writes the image
        // to this content URI.
        val photoURI = FileProvider.getUriForFile(this, packageName, File(_currentPicturePath!!))
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        // Saved in settings so the result callback can recover the path after the activity is
        // recreated.
        settings.currentPicturePath = _currentPicturePath
        startForResult.launch(takePictureIntent)
    }

    private fun requestPermissions(permitions: ArrayList<String>) {
        ActivityCompat.requestPermissions(this, permitions.toTypedArray(), REQUEST_PICTURES_PERMISSIONS)
    }

    /**
     * Returns without adding anything when there is no path or the camera left no file behind.
     */
    private fun handleCameraPicture() {
        if (_currentPicturePath == null || !File(_currentPicturePath!!).exists())
            return

        // Compression runs only when enabled, using the width, height and quality from settings.
        if (settings.isPicturesCompressionActive) {
            // compress picture
            PicturesManager.compressPicture(_currentPicturePath, settings.picturesCompressionWidth,
                settings.picturesCompressionHeight, settings.picturesCompressionQuality)
        }

        // add the new picture to the context
        _ticketViewModel.addPicture(_currentPicturePath!!)
        // Clearing both copies keeps a later cancelled capture from deleting this already added
        // picture.
        _currentPicturePath = null
        settings.currentPicturePath = _currentPicturePath
    }

    //Info Message
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        _infoMessageContainer.show()
        _infoMessageContainer.setMessage(message)
    }
    private fun hideInfoMessage() {
        _infoMessageContainer.hide()
    }

    /**
     * For a positive removal id, a removal already held in the session in the ASSIGNED state is
     * loaded directly. Otherwise the removal is assigned, and assignRemovalObserver loads it on
     * success. With no id, the user is sent to RemovalActivity.
     */
    private fun towTruckDirectRemovalFlow(){
        if (removalId > 0){
            if (sessionManager.removal != null &&
                sessionManager.removal?.vehicleRemovalStateId == VehicleRemovalState.ASSIGNED.stateId) {
                removalViewModel.getById(removalId, REMOVAL_COLLECTIONS)
                return
            }
            removalViewModel.assign(removalId, sessionManager.teamCompositionId,
                sessionManager.userId, 2)
        } else {
            startActivity(Intent(this, RemovalActivity::class.java))
            finish()
        }
    }
}
