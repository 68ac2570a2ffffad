/*
 * Records an improper unblock of a vehicle: the user photographs evidence, types observations and
 * confirms, and ImproperUnlockingViewModel saves it with the session's entity and user. Before
 * each capture an empty file is created, and its path is kept both in _currentPicturePath and in
 * Settings. The camera result callback uses that path to compress the picture, hand it to the view
 * model, or delete it. The view model publishes the picture list and the save state through
 * LiveData, which refresh the grid, the loading bar and the navigation. FullscreenPictureActivity
 * and the selection action mode both remove pictures through the view model.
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
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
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
import com.seldavan.iparque.enforcer.enums.ConfigurationKey
import com.seldavan.iparque.enforcer.helpers.PermissionHelper
import com.seldavan.iparque.enforcer.layout.IParqueGridViewLayout
import com.seldavan.iparque.enforcer.pictures.PicturesManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.ImproperUnlockingViewModel
import com.seldavan.iparque.enforcer.viewmodel.ImproperUnlockingViewModelFactory
import com.seldavan.sdk.iparque.responses.SaveResponse
import java.io.File
import java.io.IOException

/**
 * Implements IManagePicturesActionMode so the action-mode callback, which is given this activity
 * as its manager, can remove pictures.
 */
class ImproperUnlockingActivity : AppCompatActivity(), IManagePicturesActionMode {

    companion object {
        /**
         * Request code passed to ActivityCompat.requestPermissions when asking for the camera
         * permission.
         */
        private const val REQUEST_PICTURES_PERMISSIONS = 1
    }

    private lateinit var _sessionManager : SessionManager
    private lateinit var _observationsEditText : EditText
    private lateinit var _imageGridViewAdapter : ImageGridViewAdapter
    private lateinit var _improperUnlockingViewModel : ImproperUnlockingViewModel
    private lateinit var _settings : Settings
    private lateinit var _managePicturesActionModeCallback: ManagePicturesActionModeCallback
    private lateinit var _confirmButton: Button
    private lateinit var _loading : ProgressBar
    private var _menu : Menu? = null
    /**
     * Path of the file the camera is writing to, or null when no capture is pending;
     * Settings.currentPicturePath holds the same value.
     */
    private var _currentPicturePath: String? = null
    private var _vehicleId: Int = 0
    /**
     * Stays 0 when the configuration is absent, and then any non-empty list passes the confirm
     * check.
     */
    private var _minPhotos: Int = 0
    private var _configurations : Configurations? = null
    /**
     * Replaced, not copied, by the pictures observer, so the grid click handlers index the same
     * list the adapter shows.
     */
    var picturesPaths = ArrayList<String>()

    /**
     * Handles the result of FullscreenPictureActivity: only an OK result carrying both extras,
     * with ACTION_DELETE true and a non-null path, removes that picture; any other result is
     * ignored.
     */
    private val startFullScreenActivityForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
        if (result?.resultCode == Activity.RESULT_OK && result.data != null) {
            if (!result.data!!.hasExtra("com.seldavan.iparque.enforcer.ACTION_DELETE") ||
                    !result.data!!.hasExtra("com.seldavan.iparque.enforcer.PICTURE_PATH")) {
                return@registerForActivityResult
            }
            val shouldDelete = result.data!!.getBooleanExtra("com.seldavan.iparque.enforcer.ACTION_DELETE", false /* default */)
            if (!shouldDelete) { return@registerForActivityResult }
            val pictureUrl = result.data!!.getStringExtra("com.seldavan.iparque.enforcer.PICTURE_PATH")

            if(pictureUrl != null) {
                _improperUnlockingViewModel.removePicture(pictureUrl)
            }
        }
    }

    private val unlockingPicturesObserver = Observer<ArrayList<String>> {
        picturesPaths = it
        _imageGridViewAdapter.replaceData(it)
    }

    /**
     * Maps the save state to the loading bar, to navigation on success, and to a retry dialog on
     * error.
     */
    private val unlockingObserver = Observer<Resource<SaveResponse>> {
        when (it.status) {
            Status.LOADING -> { showLoading() }
            Status.SUCCESS -> {
                hideLoading()
                // The NAVIGATE_TO extra of the launching intent picks the destination:
                // "blocking_screen" opens the complete tab of BlockedVehiclesActivity with a
                // refresh, "removal_screen" opens RemovalActivity with a refresh, and anything
                // else just finishes.
                if("blocking_screen" == intent.getStringExtra("com.seldavan.iparque.enforcer.NAVIGATE_TO")) {
                    // This local intent shadows the activity's own intent property inside the
                    // branch.
                    val intent = Intent(this, BlockedVehiclesActivity::class.java)
                    intent.putExtra("com.seldavan.iparque.enforcer.TAB", "BlockedVehiclesCompleteTab")
                    intent.putExtra("com.seldavan.iparque.enforcer.REFRESH", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                } else if ("removal_screen" == intent.getStringExtra("com.seldavan.iparque.enforcer.NAVIGATE_TO")) {
                    val intent = Intent(this, RemovalActivity::class.java)
                    intent.putExtra("com.seldavan.iparque.enforcer.REFRESH", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                } else {
                    finish()
                }
            }
            Status.ERROR -> {
                hideLoading()
                // The confirm button was hidden on submit; showing it again lets the user retry.
                _confirmButton.visibility = View.VISIBLE
                AlertDialogManager.showAlertDialog(this, resources.getString(R.string.dialog_error_title),
                        resources.getString(R.string.dialog_retry_message), resources.getString(R.string.ok))
            }
            else -> {}
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_improper_unlocking_activity)

        val repository = BlockedVehiclesRepository()
        val attachmentsRepository = AttachmentsRepository()
        val factory = ImproperUnlockingViewModelFactory(repository, attachmentsRepository)
        _improperUnlockingViewModel = ViewModelProvider(this, factory).get(ImproperUnlockingViewModel::class.java)
        _sessionManager =  SessionManager(applicationContext)
        _settings = Settings(applicationContext)

        _configurations = Configurations(this)
        // A value that is not a number makes toInt throw NumberFormatException here.
        val minPhotos = _configurations!!.getConfig(ConfigurationKey.IMPROPER_UNBLOCK_VEHICLE_MINIMUM_PHOTOS_NUMBER)
        if(minPhotos != null) {
            _minPhotos = minPhotos.value.toInt()
        }

        // Defaults to 0 when the extra is missing; it is sent with the save and used to name the
        // picture files.
        _vehicleId = intent.getIntExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", 0)

        setupUI()
        setupObservers()
        // The camera opens right away on the first creation of this activity, not on recreation.
        if (savedInstanceState == null) {
            takePicture()
        }
    }

    private fun setupUI() {
        // Find views
        val toolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)
        _loading = findViewById(R.id.loading)
        _observationsEditText = findViewById(R.id.observations)
        val picturesGrid = findViewById<IParqueGridViewLayout>(R.id.pictures)
        _confirmButton = findViewById(R.id.confirm_button)

        _imageGridViewAdapter = ImageGridViewAdapter(applicationContext, picturesPaths)
        picturesGrid.setAdapter(_imageGridViewAdapter)

        // Set parent toolbar compat
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

            // Set title
            setTitle(R.string.improper_unlocking)
        }

        //When selecting pictures for removal
        _managePicturesActionModeCallback = ManagePicturesActionModeCallback(this,
                _imageGridViewAdapter, this /* manager */)

        // While the action mode is active a tap toggles selection; otherwise it opens the picture
        // at that position full screen.
        picturesGrid.setItemClickListener { parent, view, position, id ->
            if (_managePicturesActionModeCallback.isActionModeActive) {
                _managePicturesActionModeCallback.togglePicture(position)
            } else {
                val fullscreenIntent = Intent(this, FullscreenPictureActivity::class.java)
                fullscreenIntent.putExtra("com.seldavan.iparque.enforcer.PICTURE_PATH", picturesPaths[position])
                startFullScreenActivityForResult.launch(fullscreenIntent)
            }
        }

        // A long press starts the action mode if needed and always toggles the pressed picture;
        // returning true consumes the event.
        picturesGrid.setItemLongClickListener { parent, view, position, id ->
            if (!_managePicturesActionModeCallback.isActionModeActive) {
                _managePicturesActionModeCallback.startActionMode(view!!)
            }
            _managePicturesActionModeCallback.togglePicture(position)
            true
        }

        _confirmButton.setOnClickListener {
            // Example: with _minPhotos 3 and two pictures, the plural message for 3 is shown; with
            // _minPhotos 0 and no pictures, the generic message is shown.
            if(picturesPaths.isNullOrEmpty() || picturesPaths.count() < _minPhotos) {
                var message = resources.getString(R.string.number_pictures_required)
                if (_minPhotos > 0) {
                    message = resources.getQuantityString(R.plurals.error_number_photos_message, _minPhotos, _minPhotos)
                }
                AlertDialogManager.showAlertDialog(this,
                        resources.getString(R.string.dialog_error_title),
                        message,
                        resources.getString(R.string.ok)
                )
            }
            else {
                // Hidden while the save runs; only the error branch shows it again, since success
                // leaves the screen.
                _confirmButton.visibility = View.INVISIBLE
                val entity = _sessionManager.getEntity()
                val userId = _sessionManager.getUserId()
                _improperUnlockingViewModel.registerImproperUnblock(entity, _vehicleId, userId, _observationsEditText.text.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //to check if there is an action needed from Fullscreen
        _improperUnlockingViewModel.removePicturesDeleted()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        _menu = menu
        menuInflater.inflate(R.menu.block_vehicle, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return when (id) {
            android.R.id.home -> {
                // Respond to the action bar's Up/Home button
                goBack()
                true
            }
            // This menu item opens the camera again to add another picture.
            R.id.pictures -> {
                takePicture()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        goBack()
    }

    private fun goBack() {
        finish()
    }

    private fun setupObservers() {
        _improperUnlockingViewModel.getUnlockingPicturesObserver().observe(this, unlockingPicturesObserver)
        _improperUnlockingViewModel.unlockingObserver.observe(this, unlockingObserver)
    }

    /**
     * Forwards to the view model, whose list observer then refreshes the grid.
     */
    override fun removePicture(pictureUrl: String) {
        _improperUnlockingViewModel.removePicture(pictureUrl)
    }

    /**
     * If the camera permission is missing, it only asks for it and does not open the camera.
     * Otherwise it creates a file in the app's external pictures directory for this vehicle and
     * passes its content URI in the "output" extra, the key ACTION_IMAGE_CAPTURE reads. The
     * package name serves as the FileProvider authority.
     */
    private fun takePicture() {
        val requestPermissions: MutableList<String> = ArrayList()

        if (!PermissionHelper.hasCameraPermission(this)) {
            requestPermissions.add(Manifest.permission.CAMERA)
        }

        if (!requestPermissions.isEmpty()) {
            requestPermissions(requestPermissions)
        } else {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            try {
                val image = PicturesManager.setUpPictureFile(getExternalFilesDir(Environment.DIRECTORY_PICTURES), _vehicleId.toString())
                _currentPicturePath = image.absolutePath
                takePictureIntent.putExtra("output", FileProvider.getUriForFile(this, packageName, image))
                // Saved before the launch so the result callback can recover the path when the
                // field is null.
                _settings.currentPicturePath = _currentPicturePath
                startCameraActivityForResult.launch(takePictureIntent)
            } catch (ex: IOException) {
                // Error occurred while creating the File
                ex.printStackTrace()
                _currentPicturePath = null
            }
            // The path is null here only when the IOException branch cleared it.
            if (_currentPicturePath == null) {
                AlertDialogManager.showAlertDialog(this, resources.getString(R.string.pictures),
                    resources.getString(R.string.request_error), resources.getString(R.string.ok))
            }
        }
    }

    private fun requestPermissions(permissions: MutableList<String>) {
        ActivityCompat.requestPermissions(this,
                permissions.toTypedArray(), REQUEST_PICTURES_PERMISSIONS)

    }

    /**
     * Created as a property initializer, so it is registered before the activity starts, as the
     * Activity Result API requires. On OK the picture is processed; on CANCELED the file created
     * before capture is deleted and both path copies are cleared.
     */
    private val startCameraActivityForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
        if (result?.resultCode == Activity.RESULT_OK) {
            if (_currentPicturePath == null) {
                _currentPicturePath = _settings.currentPicturePath
            }
            handleCameraPicture()
        }

        if (result?.resultCode == Activity.RESULT_CANCELED) {
            // Falls back to the copy in Settings when the field is null.
            PicturesManager.deletePicture(_currentPicturePath ?: _settings.currentPicturePath)
            _currentPicturePath = null
            _settings.currentPicturePath = null
        }
    }

    /**
     * Returns without action when there is no path or the camera wrote no file. Otherwise it
     * compresses the picture when Settings enables it, then adds the path to the view model.
     */
    private fun handleCameraPicture() {
        if (_currentPicturePath == null) { return }

        val pictureFile = File(_currentPicturePath!!)
        if (!pictureFile.exists()) { return }

        if (_settings.isPicturesCompressionActive) {
            PicturesManager.compressPicture(_currentPicturePath, _settings.picturesCompressionWidth, _settings.picturesCompressionHeight, _settings.picturesCompressionQuality)
        }

        _improperUnlockingViewModel.addPicture(_currentPicturePath!!)

        // Clearing both copies matters: a later cancelled capture would otherwise delete this
        // picture, which is already added.
        _currentPicturePath = null
        _settings.currentPicturePath = null
    }

    private fun showLoading() { _loading.visibility = View.VISIBLE }

    private fun hideLoading() { _loading.visibility = View.GONE }
}
