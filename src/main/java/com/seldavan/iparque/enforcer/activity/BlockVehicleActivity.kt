/*
 * Runs the screen where an enforcer blocks a vehicle: it gets a label number, takes pictures and
 * then confirms the block. In onCreate, a pending vehicle makes the view model assign a label
 * number, while any other state shows the label number passed in the intent. Either way the camera
 * opens next, unless the activity is being recreated. Each picture is written to a file, may be
 * compressed, and is handed to the view model, whose picture list LiveData redraws the grid. The
 * path of the picture being taken is kept both in a field and in Settings, so the camera callback
 * can still find the file after the activity is recreated.
 */
package com.seldavan.iparque.enforcer.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.Configurations
import com.seldavan.iparque.enforcer.IManagePicturesActionMode
import com.seldavan.iparque.enforcer.ManagePicturesActionModeCallback
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.adapters.ImageGridViewAdapter
import com.seldavan.iparque.enforcer.enums.BlockedVehicleState
import com.seldavan.iparque.enforcer.enums.ConfigurationKey
import com.seldavan.iparque.enforcer.helpers.PermissionHelper
import com.seldavan.iparque.enforcer.layout.IParqueGridViewLayout
import com.seldavan.iparque.enforcer.pictures.PicturesManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.BlockVehicleViewModel
import com.seldavan.iparque.enforcer.viewmodel.BlockVehicleViewModelFactory
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.AssignRequest
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.UnassignRequest
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.responses.enforcement.blocked.vehicles.AssignResponse
import java.io.File
import java.io.IOException

class BlockVehicleActivity : AppCompatActivity(), IManagePicturesActionMode {
    private lateinit var _blockVehiclesViewModel: BlockVehicleViewModel
    /**
     * Id taken from the intent extra, 0 if the extra is absent; it is sent with the assign,
     * unassign and block calls and is also used to name picture files.
     */
    private var _blockedVehicleId = 0
    private lateinit var _labelNumber: TextView
    private lateinit var _errorMessage: TextView
    private lateinit var _errorMessageContainer: View
    private lateinit var _loading: ProgressBar
    private lateinit var _confirmButton: Button
    private var _menu: Menu? = null
    private lateinit var _sessionManager: SessionManager
    /**
     * Set once a label number is on screen, either after assign succeeds or in a non-pending
     * state; goBack uses it to choose between the unassign dialog and plain navigation.
     */
    private var _hasAssignedLabelNumber = false
    /**
     * True when onCreate received saved state. LiveData hands its last value to a new observer, so
     * on recreation a stored assign SUCCESS arrives again, and this flag stops the camera from
     * opening a second time.
     */
    private var _isRecreated = false
    private lateinit var _unAssignConfirmationDialog: AlertDialog
    /**
     * Replaced as a whole by blockingPicturesObserver; grid click positions index into it, so it
     * has to match what the adapter shows.
     */
    private var _picturesPaths = ArrayList<String>()
    private lateinit var _imageGridViewAdapter: ImageGridViewAdapter
    /**
     * Absolute path of the file the camera is writing; null when no capture is pending.
     */
    private var _currentPicturePath: String? = null
    /**
     * Minimum picture count read from configuration; it stays 0 when the key is missing, and toInt
     * throws if the stored value is not numeric.
     */
    private var _minPhotos = 0

    private lateinit var _settings: Settings
    private lateinit var _managePicturesActionModeCallback: ManagePicturesActionModeCallback

    /**
     * Handles the fullscreen viewer result: only on RESULT_OK, with both extras present and the
     * delete flag true, is the path removed through the view model, and the grid then updates
     * through blockingPicturesObserver.
     */
    private val startFullScreenActivityForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                if (data.hasExtra("com.seldavan.iparque.enforcer.ACTION_DELETE") && data.hasExtra("com.seldavan.iparque.enforcer.PICTURE_PATH")) {
                    if (data.getBooleanExtra("com.seldavan.iparque.enforcer.ACTION_DELETE", false)) {
                        val picturePath = data.getStringExtra("com.seldavan.iparque.enforcer.PICTURE_PATH")
                        picturePath?.let {
                            _blockVehiclesViewModel.removeBlockingPicture(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * If the field is null, as after recreation, it falls back to the copy in Settings. RESULT_OK
     * processes the file; RESULT_CANCELED deletes the reserved file and clears both copies so a
     * stale path is not reused. Any other result code leaves the path set.
     */
    private val startCameraActivityForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (_currentPicturePath == null) {
                _currentPicturePath = _settings.currentPicturePath
            }
            handleCameraPicture()
        }
        if (result.resultCode == Activity.RESULT_CANCELED) {
            if (_currentPicturePath == null) {
                _currentPicturePath = _settings.currentPicturePath
            }
            PicturesManager.deletePicture(_currentPicturePath)
            _currentPicturePath = null
            _settings.currentPicturePath = null
        }
    }

    /**
     * Reacts to the label assignment: while loading it hides old errors, and on success it shows
     * the label number, enables confirming and opens the camera.
     */
    private val assignObserver = Observer<Resource<AssignResponse>> { response ->
        when (response.status) {
            Status.LOADING -> {
                hideErrorMessage()
                showLoading()
            }

            Status.SUCCESS -> {
                hideLoading()
                showOptions()
                _labelNumber.text = response.data?.labelNumber.toString()
                _hasAssignedLabelNumber = true
                _confirmButton.isEnabled = true
                // Skipped on recreation because the replayed SUCCESS value would otherwise launch
                // the camera again.
                if (!_isRecreated) {
                    takePicture()
                }
            }

            Status.ERROR -> {
                var errorMessage = getString(R.string.request_error)
                // Only an exact, case-sensitive "noLabelRangeConfigured" message gets the specific
                // text; any other error shows the generic request error. hideOptions sets the
                // button to GONE, so re-enabling it does not make it visible.
                if (response.message.equals("noLabelRangeConfigured", ignoreCase = false)) {
                    errorMessage = getString(R.string.no_label_number_available)
                }
                showErrorMessage(errorMessage)
                hideLoading()
                hideOptions()
                _confirmButton.isEnabled = true
            }

            else -> {}
        }
    }

    /**
     * Once unassignment succeeds, the blocked vehicles list opens; on error the message shows and
     * the user stays on this screen.
     */
    private val unAssignObserver = Observer<Resource<SaveResponse>> { response ->
        when (response.status) {
            Status.LOADING -> {
                hideErrorMessage()
                showLoading()
            }

            Status.SUCCESS -> {
                hideLoading()
                startActivity(Intent(this@BlockVehicleActivity, BlockedVehiclesActivity::class.java))
            }

            Status.ERROR -> {
                showErrorMessage()
                hideLoading()
            }

            else -> {}
        }
    }

    /**
     * Each emission replaces the whole list, and the adapter receives that same list reference.
     */
    private val blockingPicturesObserver = Observer<ArrayList<String>> { pictures ->
        hideLoading()
        hideErrorMessage()
        _picturesPaths = pictures
        _imageGridViewAdapter.replaceData(_picturesPaths)
    }

    /**
     * While block is loading, the confirm button is INVISIBLE, so it keeps its layout space. On
     * error it becomes VISIBLE again so the user can retry; on success the list screen opens.
     */
    private val blockObserver = Observer<Resource<SaveResponse>> { response ->
        when (response.status) {
            Status.LOADING -> {
                _confirmButton.visibility = View.INVISIBLE
                hideErrorMessage()
                showLoading()
            }

            Status.SUCCESS -> {
                hideLoading()
                startActivity(Intent(this@BlockVehicleActivity, BlockedVehiclesActivity::class.java))
            }

            Status.ERROR -> {
                showErrorMessage()
                _confirmButton.visibility = View.VISIBLE
                hideLoading()
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _isRecreated = savedInstanceState != null
        setContentView(R.layout.activity_block_vehicle)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)
        _loading = findViewById<View>(R.id.loading) as ProgressBar
        _errorMessageContainer = findViewById<View>(R.id.error_message_container)
        _errorMessage = findViewById<View>(R.id.info_message) as TextView
        _labelNumber = findViewById<View>(R.id.label_number) as TextView

        val picturesView = findViewById<IParqueGridViewLayout>(R.id.pictures)
        _confirmButton = findViewById<View>(R.id.confirm_button) as Button
        // The adapter starts with the empty list and later gets data only through replaceData.
        _imageGridViewAdapter = ImageGridViewAdapter(applicationContext, _picturesPaths)
        picturesView.setAdapter(_imageGridViewAdapter)
        picturesView.setTextColor(R.color.ip_blue)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        prepareUnAssignConfirmationAlertDialog()
        _sessionManager = SessionManager(applicationContext)
        _settings = Settings(applicationContext)
        val configurations = Configurations(this)
        // If the config is absent, _minPhotos stays 0, and the confirm check then only rejects an
        // empty picture list.
        val config = configurations.getConfig(ConfigurationKey.BLOCK_VEHICLE_MINIMUM_PHOTOS_NUMBER)
        if (config != null) {
            _minPhotos = config.value.toInt()
        }

        _blockedVehicleId =
            intent.getIntExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", 0)
        // A missing state extra defaults to PENDING, which starts a label assignment.
        val blockedVehicleState =
            intent.getIntExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_STATE_ID", BlockedVehicleState.PENDING.stateId)

        // ViewModelProvider returns the same view model across recreation, so its LiveData keep
        // their values and the checks on _isRecreated and assignObserver.value depend on that.
        _blockVehiclesViewModel = ViewModelProvider(
            this, BlockVehicleViewModelFactory(
                _sessionManager.entity,
                BlockedVehiclesRepository(), AttachmentsRepository()
            )
        )
            .get(BlockVehicleViewModel::class.java)


        // Observers are tied to this activity's lifecycle and registered before assign is called,
        // so the LOADING state is seen.
        _blockVehiclesViewModel.assignObserver.observe(this, assignObserver)
        _blockVehiclesViewModel.unAssignObserver.observe(this, unAssignObserver)
        _blockVehiclesViewModel.blockingPicturesObserver.observe(this, blockingPicturesObserver)
        _blockVehiclesViewModel.blockObserver.observe(this, blockObserver)

        _managePicturesActionModeCallback = ManagePicturesActionModeCallback(
            this, _imageGridViewAdapter, this
        )

        // In action mode a tap toggles that picture's selection; otherwise it opens the fullscreen
        // viewer for the path at that position.
        picturesView.setItemClickListener(object : IParqueGridViewLayout.GridAdapterItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (_managePicturesActionModeCallback.isActionModeActive) {
                    _managePicturesActionModeCallback.togglePicture(position)
                } else {
                    val intent = Intent(this@BlockVehicleActivity, FullscreenPictureActivity::class.java)
                    intent.putExtra("com.seldavan.iparque.enforcer.PICTURE_PATH", _picturesPaths[position])
                    startFullScreenActivityForResult.launch(intent)
                }
            }
        })

        // The first long press starts action mode and every long press toggles the picture;
        // returning true consumes the event so no click follows.
        picturesView.setItemLongClickListener(object : IParqueGridViewLayout.GridAdapterItemLongClickListener {
            override fun onItemLongClick(adapterView: AdapterView<*>, view: View?, position: Int, id: Long): Boolean {
                if (!_managePicturesActionModeCallback.isActionModeActive) {
                    _managePicturesActionModeCallback.startActionMode(view!!)
                }
                _managePicturesActionModeCallback.togglePicture(position)
                return true
            }
        })

        _confirmButton.setOnClickListener {
            // For example, with _minPhotos 3 and 2 pictures, the plural message for 3 is shown and
            // block is not called. With _minPhotos 0 and no pictures, the generic
            // required-pictures message is shown instead.
            if (_picturesPaths.isEmpty() || _picturesPaths.size < _minPhotos) {
                val title = resources.getString(R.string.blocking)
                var message = resources.getString(R.string.number_pictures_required)
                if (_minPhotos > 0) {
                    message = resources.getQuantityString(R.plurals.error_number_photos_message, _minPhotos, _minPhotos)
                }
                AlertDialogManager.showAlertDialog(
                    this@BlockVehicleActivity,
                    title,
                    message,
                    resources.getString(R.string.ok)
                )
            } else {
                // Hidden straight away so a second tap cannot send block again before the LOADING
                // state arrives.
                _confirmButton.visibility = View.INVISIBLE
                _blockVehiclesViewModel.block(_blockedVehicleId, _sessionManager.userId)
            }
        }

        if (blockedVehicleState == BlockedVehicleState.PENDING.stateId) {
            // Sends assign only when the view model holds no assign result yet, so recreation does
            // not send a second request.
            if (_blockVehiclesViewModel.assignObserver.value == null) {
                val assignRequest = AssignRequest()
                assignRequest.setEnforcementTeamCompositionId(_sessionManager.teamCompositionId)
                assignRequest.setUserTypeId(2)
                assignRequest.setUserId(_sessionManager.userId)
                _blockVehiclesViewModel.assign(_blockedVehicleId, assignRequest)

                // The confirm button stays disabled until the assign observer reaches SUCCESS or
                // ERROR.
                _confirmButton.isEnabled = false
            }
        } else {
            // Label number from the intent, shown as 0 when the extra is missing.
            val labelNumber = intent.getIntExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_LABEL_NUMBER", 0)
            _labelNumber.text = labelNumber.toString()
            _hasAssignedLabelNumber = true
            if (!_isRecreated) {
                takePicture()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Calls removeBlockingPicturesDeleted on every resume, including the first one after
        // onCreate.
        _blockVehiclesViewModel.removeBlockingPicturesDeleted()
    }

    companion object {
        /**
         * Request code passed with the camera permission request.
         */
        private const val REQUEST_PICTURES_PERMISSIONS = 1
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is kept so showOptions and hideOptions can toggle the pictures item; until the
        // menu exists, those calls change only the confirm button.
        _menu = menu
        menuInflater.inflate(R.menu.block_vehicle, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar up arrow goes through goBack just like the back key, and the pictures item
        // starts a new capture.
        if (id == android.R.id.home) {
            goBack()
            return true
        } else if (id == R.id.pictures) {
            takePicture()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Back goes through goBack, so a vehicle with an assigned label number asks before leaving.
     */
    override fun onBackPressed() {
        goBack()
    }

    private fun goBack() {
        // With a label number held, leaving needs the unassign confirmation; without one, the list
        // opens directly.
        if (_hasAssignedLabelNumber) {
            _unAssignConfirmationDialog.show()
        } else {
            startActivity(Intent(this, BlockedVehiclesActivity::class.java))
        }
    }

    /**
     * Built once in onCreate and reused. Yes sends an unassign request with the same team
     * composition, user type and user as the assign request; No only closes the dialog.
     */
    private fun prepareUnAssignConfirmationAlertDialog() {
        val builder = AlertDialog.Builder(this)

        builder.setMessage(R.string.unassign_blocked_vehicle_team_message).setTitle(
            R.string.unassign_blocked_vehicle
        )
        builder.setPositiveButton(R.string.yes) { dialog, id ->
            // User confirmed the unassignment
            dialog.dismiss()
            val unassignRequest = UnassignRequest()
            unassignRequest.setEnforcementTeamCompositionId(_sessionManager.teamCompositionId)
            unassignRequest.setUserTypeId(2)
            unassignRequest.setUserId(_sessionManager.userId)
            _blockVehiclesViewModel.unAssign(_blockedVehicleId, unassignRequest)
        }
        builder.setNegativeButton(R.string.no) { dialog, id ->
            // User cancelled the dialog
            dialog.dismiss()
        }

        // Create the AlertDialog
        _unAssignConfirmationDialog = builder.create()
    }

    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    /**
     * Called without an argument, it shows the generic request error.
     */
    private fun showErrorMessage(message: String? = getString(R.string.request_error)) {
        _errorMessageContainer.visibility = View.VISIBLE
        _errorMessage.text = message
    }

    private fun hideErrorMessage() {
        _errorMessageContainer.visibility = View.GONE
    }

    /**
     * Shows the confirm button and the pictures menu item together; hideOptions hides both after
     * an assign error.
     */
    private fun showOptions() {
        _confirmButton.visibility = View.VISIBLE
        val picturesItem = _menu?.findItem(R.id.pictures)
        picturesItem?.isVisible = true
    }

    private fun hideOptions() {
        _confirmButton.visibility = View.GONE
        val picturesItem = _menu?.findItem(R.id.pictures)
        picturesItem?.isVisible = false
    }

    /**
     * Without camera permission it only requests the permission and returns, so the user has to
     * trigger the capture again, for example from the menu. Otherwise it creates a file under the
     * app's external pictures folder, named with the vehicle id, and passes its FileProvider URI
     * with the package name as authority.
     */
    private fun takePicture() {
        val missingPermissions = ArrayList<String>()
        if (!PermissionHelper.hasCameraPermission(this)) {
            missingPermissions.add(Manifest.permission.CAMERA)
        }
        if (missingPermissions.isNotEmpty()) {
            requestPermissions(missingPermissions)
            return
        }
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Create the File where the photo should go
        try {
            val photoFile = PicturesManager.setUpPictureFile(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                _blockedVehicleId.toString()
            )
            _currentPicturePath = photoFile.absolutePath
            // Continue only if the File was successfully created
            takePictureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, packageName, photoFile)
            )

            // Stored in Settings before the camera starts, so a recreated activity can still find
            // the file in the result callback.
            _settings.currentPicturePath = _currentPicturePath
            //Start Processing
            startCameraActivityForResult.launch(takePictureIntent)
        } catch (ex: IOException) {
            //Error occurred while creating the File
            ex.printStackTrace()
            // File creation failed, so the path is cleared and the error dialog below is shown.
            _currentPicturePath = null
        }

        // Reached with null only after the IOException; a successful launch leaves the path set.
        if (_currentPicturePath == null) {
            AlertDialogManager.showAlertDialog(
                this@BlockVehicleActivity,
                resources.getString(R.string.pictures),
                resources.getString(R.string.request_error),
                resources.getString(R.string.ok)
            )
        }
    }

    private fun requestPermissions(missingPermissions: ArrayList<String>) {
        ActivityCompat.requestPermissions(this, missingPermissions.toTypedArray(), REQUEST_PICTURES_PERMISSIONS)
    }

    /**
     * Returns without doing anything when there is no path or the camera wrote no file. Otherwise
     * it may compress the file in place using the width, height and quality from Settings, adds
     * the path to the view model, then clears both copies of the path.
     */
    private fun handleCameraPicture() {
        if (_currentPicturePath == null || !File(_currentPicturePath).exists()) return

        if (_settings.isPicturesCompressionActive) {
            val maxWidth = _settings.picturesCompressionWidth
            val maxHeight = _settings.picturesCompressionHeight
            val quality = _settings.picturesCompressionQuality
            PicturesManager.compressPicture(_currentPicturePath!!, maxWidth, maxHeight, quality)
        }

        _blockVehiclesViewModel.addBlockingPicture(_currentPicturePath!!)
        _currentPicturePath = null
        _settings.currentPicturePath = null
    }

    /**
     * Called through IManagePicturesActionMode when action mode removes a picture; the grid
     * updates through blockingPicturesObserver.
     */
    override fun removePicture(pictureUrl: String) {
        _blockVehiclesViewModel.removeBlockingPicture(pictureUrl)
    }
}
