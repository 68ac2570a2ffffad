/*
 * Collects photos and observations for a blocked vehicle and submits them as a tow park
 * registration. On first creation it opens the camera; each captured file is optionally compressed
 * and handed to the view model, whose picture list comes back through an observer into the grid
 * adapter and the local path list. Tapping a photo opens it full screen, and a delete result there
 * removes it through the view model; a long press starts a selection mode. Confirm checks the
 * configured minimum photo count, asks for confirmation, then calls register, and the registration
 * status drives the loading, form and error views. The path of the photo being taken is held in a
 * field and also saved in Settings, so the camera result can still find the file if the field was
 * lost.
 */
package com.seldavan.iparque.enforcer.activity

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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.NavUtils
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.Configurations
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.TowparkVehiclePicturesCallback
import com.seldavan.iparque.enforcer.adapters.ImageGridViewAdapter
import com.seldavan.iparque.enforcer.enums.ConfigurationKey
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.helpers.PermissionHelper
import com.seldavan.iparque.enforcer.layout.IParqueGridViewLayout
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.pictures.PicturesManager
import com.seldavan.iparque.enforcer.repository.SupervisorRolesRepository
import com.seldavan.iparque.enforcer.repository.TowParkRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.TowParkListViewModel
import com.seldavan.iparque.enforcer.viewmodel.TowParkListViewModelFactory
import com.seldavan.sdk.iparque.responses.SaveResponse
import java.io.File
import java.io.IOException

class TowParkVehicleRegisterActivity : AppCompatActivity() {
    private lateinit var _settings: Settings
    private lateinit var _configurations: Configurations
    private lateinit var _imageGridViewAdapter: ImageGridViewAdapter
    /**
     * Path of the photo currently being captured, or null when no capture is pending; every change
     * is mirrored with setCurrentPicturePath.
     */
    private var _currentPicturePath: String? = null
    private var _menu: Menu? = null
    /**
     * Stays 0 when no minimum is configured, but confirm still needs at least one photo.
     */
    private var _minPhotos: Int = 0
    private var _vehicleId: Int = 0
    /**
     * Replaced by each view model update, and used by the click handlers to map a grid position to
     * a file path.
     */
    private var _picturesPaths =  ArrayList<String>()
    private var _licencePlate = ""

    private lateinit var loading: ProgressBar
    private lateinit var infoMessage: InfoMessageLayout
    private lateinit var formContainer: ConstraintLayout
    private lateinit var observations: EditText
    private lateinit var confirmBtn: Button
    private lateinit var photoGridView: IParqueGridViewLayout

    lateinit var sessionManager: SessionManager
    lateinit var towParkViewModel: TowParkListViewModel

    /**
     * Acts only on an OK result that carries both the delete flag and the path, with the flag set
     * to true; any other result leaves the pictures unchanged.
     */
    private val startFullScreenActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (
                result.resultCode == Activity.RESULT_OK &&
                result.data?.hasExtra("com.seldavan.iparque.enforcer.ACTION_DELETE") == true &&
                result.data?.hasExtra("com.seldavan.iparque.enforcer.PICTURE_PATH") == true &&
                result.data?.getBooleanExtra("com.seldavan.iparque.enforcer.ACTION_DELETE", false) == true
            ) {
                val picture: String? = result.data?.getStringExtra("com.seldavan.iparque.enforcer.PICTURE_PATH")
                picture?.let { towParkViewModel.removePicture(picture) }
            }
        }

    private val startCameraActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A null field means the screen was rebuilt while the camera was open, so the path
                // saved in Settings before launch is used instead.
                if (_currentPicturePath == null) {
                    _currentPicturePath = _settings.getCurrentPicturePath()
                }
                handleCameraPicture()
            }

            // On cancel the file prepared for the camera is deleted and the pending path is
            // cleared in both places.
            if (result.resultCode == RESULT_CANCELED) {
                PicturesManager.deletePicture(_currentPicturePath ?: _settings.getCurrentPicturePath())
                _currentPicturePath = null
                _settings.setCurrentPicturePath(_currentPicturePath)
            }
        }

    /**
     * Keeps the local list pointing at the same data the adapter shows, so positions from clicks
     * line up with the paths.
     */
    private val vehiclePicturesObserver = Observer<ArrayList<String>> { pictures: ArrayList<String>? ->
        _picturesPaths = pictures!!

        _imageGridViewAdapter.replaceData(_picturesPaths)
    }

    /**
     * LOADING shows the form with the spinner and hides confirm and the camera item; SUCCESS
     * restores them and leaves the screen; ERROR shows the request error, hides the form and
     * spinner and leaves the options hidden.
     */
    private val registerObserver = Observer<Resource<SaveResponse>> { resource: Resource<SaveResponse> ->
        when (resource.status) {
            Status.LOADING -> {
                formContainer.show()

                loading.show()

                hideOptions()
            }

            Status.SUCCESS -> {
                showOptions()

                onBackPressed()
            }

            Status.ERROR -> {
                hideOptions()

                showInfoMessage()

                formContainer.hide()
                loading.hide()
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_towpark_register)

        sessionManager = SessionManager(this)
        _settings = Settings(this)
        _configurations = Configurations(this)

        // A missing configuration keeps the default of 0; otherwise the stored value is parsed as
        // an integer.
        val minPhotos = _configurations.getConfig(ConfigurationKey.TOW_PARK_VEHICLE_MINIMUM_PHOTOS_NUMBER)
        minPhotos?.let {
            _minPhotos = minPhotos.value.toInt()
        }

        // Missing extras fall back to vehicle id 0 and an empty plate.
        _vehicleId = intent.getIntExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", 0)
        _licencePlate = intent.getStringExtra("com.seldavan.iparque.enforcer.VEHICLE_LICENSE_PLATE").orEmpty()

        val towParkRepository = TowParkRepository()
        val supervisorRolesRepository = SupervisorRolesRepository()
        val factory = TowParkListViewModelFactory(towParkRepository, supervisorRolesRepository)
        // Obtained through ViewModelProvider, so the same view model and its picture list survive
        // configuration changes.
        towParkViewModel = ViewModelProvider(this, factory)[TowParkListViewModel::class.java]

        setupUI()
        setupObservers()
        // The camera opens as soon as the screen is first created.
        if (savedInstanceState == null) {
            // A restored instance already had its camera launched, so only a fresh start opens it.
            takePicture()
        }
    }

    fun setupUI() {
        val toolbar =
            findViewById<View>(R.id.toolbar_actionbar) as Toolbar
        loading = findViewById(R.id.loading)
        infoMessage = findViewById(R.id.info_message_container)
        formContainer = findViewById(R.id.form_container)
        observations = findViewById(R.id.observations_container)
        confirmBtn = findViewById(R.id.confirm_button)
        photoGridView = findViewById(R.id.pictures)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The adapter starts with the current, usually empty, list; later updates arrive through
        // replaceData.
        _imageGridViewAdapter = ImageGridViewAdapter(this, _picturesPaths)
        photoGridView.setAdapter(_imageGridViewAdapter)
        photoGridView.setTextColor(R.color.ip_blue)

        val vehiclePicturesCallback = TowparkVehiclePicturesCallback(this, _imageGridViewAdapter, towParkViewModel)

        // In selection mode a tap toggles the picture; otherwise it opens the full screen view,
        // whose result is handled by startFullScreenActivityForResult.
        photoGridView.setItemClickListener(onItemClick = { _, _, position, _ ->
            if (vehiclePicturesCallback.isActionModeActive) {
                vehiclePicturesCallback.togglePicture(position)
            } else {
                val intent = Intent(this, FullscreenPictureActivity::class.java)
                intent.putExtra("com.seldavan.iparque.enforcer.PICTURE_PATH", _picturesPaths[position])
                startFullScreenActivityForResult.launch(intent)
            }
        })

        // The first long press starts selection mode and every long press toggles that picture;
        // the true result reports the press as handled.
        photoGridView.setItemLongClickListener(onItemLongClick = { _, view, position, _ ->
            if (!vehiclePicturesCallback.isActionModeActive) {
                vehiclePicturesCallback.startActionMode(view!!)
            }
            vehiclePicturesCallback.togglePicture(position)
            true
        })

        confirmBtn.isEnabled = true
        confirmBtn.setOnClickListener {
            // With a minimum of 3 and 2 photos, the plural message for 3 is shown; with a minimum
            // of 0, only an empty list is rejected.
            if (_picturesPaths.isEmpty() || (_picturesPaths.size < _minPhotos)) {
                val title = resources.getString(R.string.dialog_error_title)
                val description: String
                if (_minPhotos > 0) {
                    description = resources.getQuantityString(
                        R.plurals.error_number_photos_message,
                        _minPhotos,
                        _minPhotos
                    )
                } else {
                    description = resources.getString(R.string.number_pictures_required)
                }

                AlertDialogManager.showAlertDialog(
                    this,
                    title,
                    description,
                    resources.getString(R.string.ok),
                )

                return@setOnClickListener
            }

            // The plate is put into the confirmation text, and register runs only when the user
            // confirms.
            AlertDialogManager.showCustomAlertDialog(
                this,
                resources.getString(R.string.register_entry),
                String.format(resources.getString(R.string.register_entry_message), _licencePlate),
                resources.getString(R.string.cancel),
                null,
                resources.getString(R.string.confirm),
            ) {
                // Sends the session entity and user id with the vehicle id, the literal 2 and the
                // typed observations.
                towParkViewModel.register(sessionManager.getEntity(), _vehicleId, sessionManager.getUserId(), 2, observations.text.toString())
            }
        }
    }

    fun setupObservers() {
        // Both observers are tied to this activity's lifecycle, so updates stop when it is
        // destroyed.
        towParkViewModel.vehiclePicturesObserver.observe(this, vehiclePicturesObserver)
        towParkViewModel.vehicleObserver.observe(this, registerObserver)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Kept so showOptions and hideOptions can reach the camera item; before the menu exists
        // these calls skip it.
        _menu = menu
        menuInflater.inflate(R.menu.block_vehicle, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return when (id) {
            android.R.id.home -> {
                goBack()
                true;
            }

            // The camera item opens the camera again, so photos can be added after the first one.
            R.id.pictures -> {
                takePicture()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun goBack() {
        val upIntent = NavUtils.getParentActivityIntent(this);
        startActivity(upIntent)
    }

    private fun showOptions() {
        confirmBtn.visibility = View.VISIBLE

        _menu?.findItem(R.id.pictures)?.isVisible = true
    }

    private fun hideOptions() {
        confirmBtn.visibility = View.GONE

        _menu?.findItem(R.id.pictures)?.isVisible = false
    }

    private fun showInfoMessage(text: String = getString(R.string.request_error)) {
        infoMessage.show()
        infoMessage.setMessage(text)
    }

    /**
     * If camera permission is missing it only asks for it and returns without opening the camera.
     */
    private fun takePicture() {
        val missingPermissions = ArrayList<String>()

        if (!PermissionHelper.hasCameraPermission(this)) {
            missingPermissions.add("android.permission.CAMERA")
        }

        if (missingPermissions.isNotEmpty()) {
            requestPermissions(missingPermissions)
            return
        }

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        try {
            // Creates the target file in the app's external pictures folder, passing the vehicle
            // id; an IOException here is caught below.
            val imageFile = PicturesManager.setUpPictureFile(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                _vehicleId.toString()
            )

            _currentPicturePath = imageFile.absolutePath

            // The FileProvider authority is the package name, so it must match the provider's
            // authority in the manifest.
            val photoUri = FileProvider.getUriForFile(this, packageName, imageFile)

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

            // Saved before launch so the result callback can recover the path if the activity is
            // recreated.
            _settings.setCurrentPicturePath(_currentPicturePath)

            startCameraActivityForResult.launch(takePictureIntent)
        } catch (ex: IOException) {
            ex.printStackTrace()

            // Clearing the path makes the check below show the error dialog.
            _currentPicturePath = null
        }

        // Still null only when file setup failed, because a successful setup has just assigned it.
        if (_currentPicturePath == null) {
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.pictures),
                resources.getString(R.string.request_error),
                resources.getString(R.string.ok),
            )
        }
    }

    companion object {
        /**
         * Request code that identifies this activity's permission request.
         */
        private const val REQUEST_PICTURES_PERMISSIONS = 1
    }

    private fun requestPermissions(mountPermission: java.util.ArrayList<String>) {
        ActivityCompat.requestPermissions(
            this,
            mountPermission.toTypedArray(),
            REQUEST_PICTURES_PERMISSIONS
        )
    }

    /**
     * A path with no file on disk is ignored, and the pending path is left as it is.
     */
    private fun handleCameraPicture() {
        if (_currentPicturePath == null || !File(_currentPicturePath).exists()) {
            return
        }

        // Compression is applied to the file in place, using the width, height and quality from
        // Settings.
        if (_settings.isPicturesCompressionActive()) {
            PicturesManager.compressPicture(
                _currentPicturePath,
                _settings.getPicturesCompressionWidth(),
                _settings.getPicturesCompressionHeight(),
                _settings.getPicturesCompressionQuality()
            )
        }

        // The view model's updated list returns through vehiclePicturesObserver and refreshes the
        // grid.
        towParkViewModel.addPicture(_currentPicturePath!!)

        // Clearing both copies stops a later result from reusing this photo's path.
        _currentPicturePath = null
        _settings.setCurrentPicturePath(_currentPicturePath)
    }
}
