/*
 * Takes and saves photos of a towed vehicle as it enters the park. onCreate reads the minimum
 * photo count and the vehicle id, builds the view model, sets up the grid and observers, and opens
 * the camera at once. Each photo the camera returns may be compressed and is then passed to the
 * view model. The view model's vehiclePhotos list replaces the grid data, and its savePhotos
 * status switches the screen between loading, error and closed. The path of the photo being taken
 * is also kept in Settings, so the camera result can still find the file after the in-memory field
 * is lost.
 */
package com.seldavan.iparque.enforcer.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.Configurations
import com.seldavan.iparque.enforcer.ParkEntryPhotosCallback
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.adapters.ImageGridViewAdapter
import com.seldavan.iparque.enforcer.enums.ConfigurationKey
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.helpers.PermissionHelper
import com.seldavan.iparque.enforcer.layout.IParqueGridViewLayout
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.pictures.PicturesManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.TowParkRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.ParkEntryPhotosViewModel
import com.seldavan.iparque.enforcer.viewmodel.ParkEntryPhotosViewModelFactory
import com.seldavan.sdk.iparque.responses.SaveResponse
import java.io.File
import java.io.IOException

class ParkEntryPhotosActivity : AppCompatActivity() {
    /**
     * Set in onCreateOptionsMenu; until then showOptions and hideOptions find no item and change
     * nothing.
     */
    private var menu: Menu? = null

    private lateinit var viewModel: ParkEntryPhotosViewModel

    /**
     * Path of the file the camera is writing to. It is non-null only while a capture is pending
     * and is cleared once the photo is handled or cancelled.
     */
    private var currentPicturePath: String? = null
    /**
     * The grid's click handlers index into this list by position, so it must stay the same list
     * the adapter shows. vehiclePhotosObserver keeps both in step.
     */
    private var picturesPaths: ArrayList<String> = arrayListOf()

    private lateinit var sessionManager: SessionManager
    private lateinit var settings: Settings
    private lateinit var configurations: Configurations
    /**
     * Becomes 0 when the configuration entry or its value is missing; a value of "3" becomes 3.
     */
    private var minPhotos: Int = 0

    private lateinit var photoGridView: IParqueGridViewLayout
    private lateinit var loading: ProgressBar
    private lateinit var infoMessage: InfoMessageLayout
    private lateinit var photosContainer: ConstraintLayout
    private lateinit var confirmBtn: Button

    private lateinit var imageGridViewAdapter: ImageGridViewAdapter

    companion object {
        private const val REQUEST_PICTURES_PERMISSIONS = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_park_entry_photos)

        sessionManager = SessionManager(this)
        settings = Settings(this)
        configurations = Configurations(this)

        minPhotos = configurations.getConfig(ConfigurationKey.TOW_PARK_VEHICLE_MINIMUM_PHOTOS_NUMBER)
            ?.value?.toInt() ?: 0

        val towedVehicleId =
            intent.getIntExtra("com.seldavan.iparque.enforcer.TOWED_VEHICLE_ID", 0)

        // 0 is the default when the extra is absent, so it means no vehicle was given. Returning
        // here leaves viewModel uninitialised, so none of the later setup may run.
        if (towedVehicleId == 0) {
            onBackPressed()
            return
        }

        val factory = ParkEntryPhotosViewModelFactory(
            sessionManager,
            towedVehicleId,
            TowParkRepository(),
            AttachmentsRepository()
        )
        viewModel =
            ViewModelProvider(this, factory).get(ParkEntryPhotosViewModel::class.java)

        // Order matters: setupUI needs viewModel for the callback, and the observers call the
        // adapter that setupUI creates.
        setupUI()
        setupObservers()
        takePicture()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.pictures, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.new_picture -> {
                takePicture()
                true
            }
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupUI() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)

        loading = findViewById(R.id.loading)
        infoMessage = findViewById(R.id.info_message_container)
        photosContainer = findViewById(R.id.photos_container)
        confirmBtn = findViewById(R.id.confirm_button)
        photoGridView = findViewById(R.id.photos)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        imageGridViewAdapter = ImageGridViewAdapter(this, picturesPaths)
        photoGridView.setAdapter(imageGridViewAdapter)
        photoGridView.setTextColor(R.color.ip_blue)
        imageGridViewAdapter = ImageGridViewAdapter(this, picturesPaths)

        photoGridView.setAdapter(imageGridViewAdapter)
        photoGridView.setTextColor(R.color.ip_blue)

        // The callback shares the final adapter and the view model, so pictures selected in action
        // mode refer to the same data the grid shows.
        val callback = ParkEntryPhotosCallback(this, imageGridViewAdapter, viewModel)
        // In action mode a tap toggles selection. Otherwise it opens the picture full screen, and
        // any delete request comes back through startFullScreenActivityForResult.
        photoGridView.setItemClickListener { _, _, position, _ ->
            if (callback.isActionModeActive) {
                callback.togglePicture(position)
            } else {

                val intent = Intent(this, FullscreenPictureActivity::class.java)
                intent.putExtra("com.seldavan.iparque.enforcer.PICTURE_PATH", picturesPaths[position])
                startFullScreenActivityForResult.launch(intent)
            }
        }
        // Returning true consumes the long press so it does not also count as a tap. The pressed
        // item is toggled right after action mode starts.
        photoGridView.setItemLongClickListener { _, view, position, _ ->
            if (!callback.isActionModeActive) {
                callback.startActionMode(view!!)
            }
            callback.togglePicture(position)
            true
        }

        confirmBtn.isEnabled = true
        confirmBtn.setOnClickListener {
            // The isEmpty check still rejects an empty list when minPhotos is 0, and then a
            // generic message is shown. With minPhotos 3 and 2 photos, the plural message for 3 is
            // shown instead.
            if (picturesPaths.isEmpty() || picturesPaths.count() < minPhotos) {
                val errorTitle = resources.getString(R.string.dialog_error_title)
                val errorMessage = if (minPhotos > 0)
                    resources.getQuantityString(
                        R.plurals.error_number_photos_message,
                        minPhotos,
                        minPhotos
                    )
                else resources.getString(R.string.number_pictures_required)
                AlertDialogManager.showAlertDialog(
                    this,
                    errorTitle,
                    errorMessage,
                    resources.getString(R.string.ok)
                )
            } else viewModel.save()
        }

    }

    private fun setupObservers() {
        viewModel.vehiclePhotos.observe(this, vehiclePhotosObserver)
        viewModel.savePhotos.observe(this, savePhotosObserver)

    }

    /**
     * Replaces both the field and the adapter data, so grid positions keep matching picturesPaths.
     */
    private val vehiclePhotosObserver = Observer<ArrayList<String>> {
        picturesPaths = it
        imageGridViewAdapter.replaceData(it)
    }

    /**
     * LOADING hides the confirm button and the menu item, so a save cannot be sent twice. SUCCESS
     * closes the screen. ERROR brings the controls back and shows the request error message in
     * place of the photos.
     */
    private val savePhotosObserver = Observer<Resource<SaveResponse>> {
        when (it.status) {
            Status.LOADING -> {
                photosContainer.show()
                loading.show()
                hideOptions()
            }
            Status.SUCCESS -> {
                showOptions()
                onBackPressed()
            }
            Status.ERROR -> {
                showOptions()
                showInfoMessage()
                photosContainer.hide()
                loading.hide()
            }
            else -> {}
        }
    }

    private fun showOptions() {
        confirmBtn.visibility = View.VISIBLE
        val picturesItem = menu?.findItem(R.id.pictures)
        picturesItem?.isVisible = true
    }

    private fun hideOptions() {
        confirmBtn.visibility = View.GONE
        val picturesItem = menu?.findItem(R.id.pictures)
        picturesItem?.isVisible = false
    }

    private fun showInfoMessage(
        message: String = getString(R.string.request_error)
    ) {
        infoMessage.show()
        infoMessage.setMessage(message)
    }

    /**
     * If camera permission is missing, this only asks for it and does not open the camera in that
     * call.
     */
    private fun takePicture() {
        val permissions = arrayListOf<String>()
        if (!PermissionHelper.hasCameraPermission(this)) {
            permissions.add(Manifest.permission.CAMERA)
        }
        if (permissions.any()) {
            requestPermissions(permissions)
        } else {
            val pictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            try {

                // May be null when external storage is unavailable; it is passed as is to
                // setUpPictureFile.
                val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                val pictureFile = PicturesManager.setUpPictureFile(
                    storageDir,
                    sessionManager.getUser()
                )
                currentPicturePath = pictureFile.absolutePath
                // The camera writes the full image into the file behind this content URI. The URI
                // comes from FileProvider, using the package name as the authority.
                pictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                        this,
                        this.packageName,
                        pictureFile
                    )
                )
                // Stored before launch, so the camera result handler can recover the path if this
                // activity is recreated while the camera is open.
                settings.currentPicturePath = currentPicturePath
                startCameraActivityForResult.launch(pictureIntent)
            } catch (e: IOException) {
                e.printStackTrace()
                // Clearing the path here triggers the error dialog below. After a successful
                // launch the path is non-null, so no dialog is shown.
                currentPicturePath = null
            }
            if (currentPicturePath == null) {
                AlertDialogManager.showAlertDialog(
                    this,
                    resources.getString(R.string.pictures),
                    resources.getString(R.string.request_error),
                    resources.getString(R.string.ok)
                )
            }
        }
    }

    /**
     * Acts only on an OK result whose ACTION_DELETE extra is present and true and that carries a
     * picture path. Removal goes through the view model, and the grid updates when vehiclePhotos
     * emits.
     */
    private val startFullScreenActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK || result.data == null) {
                return@registerForActivityResult
            }
            val data = result.data

            if (!data!!.hasExtra("com.seldavan.iparque.enforcer.ACTION_DELETE"))
                return@registerForActivityResult

            if (data.hasExtra("com.seldavan.iparque.enforcer.PICTURE_PATH")) {
                if (data.getBooleanExtra("com.seldavan.iparque.enforcer.ACTION_DELETE", false)) {
                    val picturePath =
                        data.getStringExtra("com.seldavan.iparque.enforcer.PICTURE_PATH")
                    if (picturePath != null) {
                        viewModel.removePicture(picturePath)
                    }
                }
            }
        }

    /**
     * On OK the path is restored from Settings if the field was lost. On CANCELED the prepared
     * file is deleted and both copies of the path are cleared. Other result codes are ignored.
     */
    private val startCameraActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                if (currentPicturePath == null)
                    currentPicturePath = settings.currentPicturePath
                startHandlingCameraPicture()
            }
            if (result.resultCode == RESULT_CANCELED) {
                PicturesManager.deletePicture(currentPicturePath ?: settings.currentPicturePath)
                currentPicturePath = null
                settings.currentPicturePath = null
            }
        }

    /**
     * Returns quietly if no capture is pending or the camera left no file.
     */
    private fun startHandlingCameraPicture() {
        if (currentPicturePath == null) {
            return
        }
        val imageFile = File(currentPicturePath!!)
        if (!imageFile.exists()) {
            return
        }

        // Compresses the file in place using the width, height and quality from Settings.
        if (settings.isPicturesCompressionActive) {
            PicturesManager.compressPicture(
                currentPicturePath,
                settings.picturesCompressionWidth,
                settings.picturesCompressionHeight,
                settings.picturesCompressionQuality
            )
        }

        viewModel.addPicture(currentPicturePath!!)

        // Both copies are cleared so that a later cancelled capture cannot delete this accepted
        // photo.
        currentPicturePath = null
        settings.currentPicturePath = currentPicturePath
    }

    /**
     * Uses the fixed request code REQUEST_PICTURES_PERMISSIONS for every permission request from
     * this screen.
     */
    private fun requestPermissions(removedPermissions: ArrayList<String>) {
        ActivityCompat.requestPermissions(
            this,
            removedPermissions.toTypedArray(),
            REQUEST_PICTURES_PERMISSIONS
        )
    }
}
