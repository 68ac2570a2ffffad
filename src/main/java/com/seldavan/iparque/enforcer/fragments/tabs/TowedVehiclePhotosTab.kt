/*
 * Shows the towed vehicle's photos and lets the user add new ones with the device camera app.
 * Vehicle data comes from the activity-scoped view model through vehicleDetailsObserver, which
 * calls parseURLs to fill picturesPaths and refresh the grid adapter; tapping a cell opens that
 * path read-only in FullscreenPictureActivity. To capture a photo, takePicture creates a file and
 * stores its path both in currentPicturePath and in Settings, then launches the camera. The result
 * callback either compresses the photo and passes it to viewModel.addPicture, or deletes the file
 * on cancel.
 */
package com.seldavan.iparque.enforcer.fragments.tabs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.activity.FullscreenPictureActivity
import com.seldavan.iparque.enforcer.adapters.ImageGridViewAdapter
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.helpers.PermissionHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.pictures.PicturesManager
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.TowParkVehicleDetailsViewModel
import com.seldavan.sdk.iparque.models.enforcement.TowedVehicle
import com.seldavan.sdk.iparque.models.enforcement.TowedVehiclePhotos
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import java.io.IOException

/**
 *  The tab to take and list towed vehicle pictures.
 */
class TowedVehiclePhotosTab : Fragment() {

    private lateinit var photosGridView: GridView
    private lateinit var addPhotoButton: FloatingActionButton
    private lateinit var loading: ProgressBar
    private lateinit var infoMessageContainer: InfoMessageLayout
    private lateinit var settings: Settings
    /**
     * Path of the file the camera app is asked to write, or null when no capture is pending; it is
     * mirrored in settings.currentPicturePath.
     */
    private var currentPicturePath: String? = null

    private lateinit var viewModel: TowParkVehicleDetailsViewModel

    /**
     * The same list instance is given to the adapter and indexed by the grid click listener, so
     * parseURLs changes it in place rather than replacing it.
     */
    private var picturesPaths = ArrayList<String>()
    /**
     *  The photos list adapter.
     */
    private lateinit var imageGridViewAdapter: ImageGridViewAdapter

    /**
     *  The register to handle the activity result when get the camera picture.
     */
    private val startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // If the field is null, for example because the fragment was recreated while the
            // camera was open, the path cached in Settings is used instead.
            if (currentPicturePath == null) {
                currentPicturePath = settings.currentPicturePath
            }
            handleCameraPicture()
        }

        // On cancel, the empty file created before launching is deleted, both copies of the path
        // are cleared and the add button is shown again.
        if (result.resultCode == Activity.RESULT_CANCELED) {
            if (currentPicturePath == null) {
                currentPicturePath = settings.currentPicturePath
            }
            PicturesManager.deletePicture(currentPicturePath)
            currentPicturePath = null
            settings.currentPicturePath = null
            addPhotoButton.show()
        }
    }

    companion object {
        /**
         * Request code passed with the camera permission request.
         */
        private const val REQUEST_PICTURES_PERMISSIONS = 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_towed_vehicle_photos_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the host activity, so the instance outlives this fragment's view and is the
        // same one any fragment of that activity receives.
        viewModel = ViewModelProvider(requireActivity())[TowParkVehicleDetailsViewModel::class.java]
        settings = Settings(requireContext())
        // Views must be bound before observers are attached, because LiveData can deliver its
        // current value at once and the observers touch loading, addPhotoButton and the grid.
        setupUI(view)
        setupObservers()
    }

    /**
     *  Set up the UI elements.
     *
     *  @param view The main view.
     */
    private fun setupUI(view: View) {
        loading = view.findViewById(R.id.loading)
        infoMessageContainer = view.findViewById(R.id.info_message_container)
        photosGridView = view.findViewById(R.id.pictures)
        addPhotoButton = view.findViewById(R.id.add_photo)

        imageGridViewAdapter = ImageGridViewAdapter(activity?.applicationContext, picturesPaths)
        photosGridView.adapter = imageGridViewAdapter
        photosGridView.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(requireContext(), FullscreenPictureActivity::class.java)
            // The fullscreen screen receives the tapped path and a view-only flag set to true.
            intent.putExtra("com.seldavan.iparque.enforcer.PICTURE_PATH", picturesPaths[position])
            intent.putExtra("com.seldavan.iparque.enforcer.PICTURE_VIEW_ONLY", true)
            startActivity(intent)
        }

        addPhotoButton.setOnClickListener {
            // Hiding the button blocks a second capture while one is in progress; it comes back on
            // the permission, failure and cancel paths, or on the next SUCCESS or ERROR emission.
            addPhotoButton.hide()
            takePicture()
        }
    }

    /**
     *  Setup the observers.
     */
    private fun setupObservers() {

        viewModel.towedVehicle.observe(viewLifecycleOwner, vehicleDetailsObserver)
        viewModel.savePictureError.observe(viewLifecycleOwner, savePictureErrorObserver)
    }

    /**
     *  The vehicle details observer.
     */
    private val vehicleDetailsObserver = Observer<Resource<TowedVehicle>> { resource ->

        when (resource.status) {

            Status.LOADING -> {

                // Hiding the message also makes the grid visible again, because hideInfoMessage
                // shows it.
                hideInfoMessage()
                loading.show()
            }
            Status.SUCCESS -> {

                hideInfoMessage()
                loading.hide()
                addPhotoButton.show()

                // isNullOrEmpty covers both a null data object and an empty photo list, so either
                // case shows the no-photos message.
                if (resource.data?.photos.isNullOrEmpty()) {
                    showInfoMessage(getString(R.string.no_towed_vehicle_photos))
                } else {
                    resource.data?.let {
                        parseURLs(it.photos)
                    }
                }
            }
            Status.ERROR -> {

                // The message defaults to the generic request error text.
                showInfoMessage()
                loading.hide()
                addPhotoButton.show()
            }
            else -> {}
        }
    }

    /**
     * The observer for save picture errors.
     */
    private val savePictureErrorObserver = Observer<Boolean> { hasError ->
        if (hasError) {
            // Only a true value shows the dialog; false emissions are ignored.
            AlertDialogManager.showAlertDialog(
                requireContext(),
                resources.getString(R.string.pictures),
                resources.getString(R.string.dialog_error_save_photo),
                resources.getString(R.string.ok))
        }
    }

    /**
     *  Show the information message container.
     *
     *  @param message The information message.
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        infoMessageContainer.show()
        infoMessageContainer.setMessage(message)
        // The grid and the message container are never visible together.
        photosGridView.hide()
    }

    /**
     *  Hides the information message container
     */
    private fun hideInfoMessage() {
        infoMessageContainer.hide()
        photosGridView.show()
    }

    /**
     *  Parse the photos to fill the image grid view.
     *
     *  @param photos The towed vehicle photos.
     */
    private fun parseURLs(photos: List<TowedVehiclePhotos>) {
        // Clearing first keeps repeated SUCCESS emissions from duplicating paths.
        picturesPaths.clear()
        photos.forEach {
            // Only photo groups whose name matches the string resource, ignoring case, count. For
            // example, one matching group with three attachments gives three entries, each formed
            // as "path/name".
            if (it.name.equals(resources.getString(R.string.towed_vehicle_picture_path), true)) {
                it.attachments.forEach { attachment ->
                    picturesPaths.add("${attachment.path}/${attachment.name}")
                }
            }
        }
        // The adapter is always updated; when no attachment matched the empty message is shown.
        imageGridViewAdapter.replaceData(picturesPaths)
        if (picturesPaths.isEmpty()) {
            showInfoMessage(getString(R.string.no_towed_vehicle_photos))
        }
    }

    /**
     *  Take a picture.
     */
    private fun takePicture() {

        // Collects the permissions that are still missing; only the camera permission is checked.
        val permissions = ArrayList<String>()
        // Validate the permissions
        if (!PermissionHelper.hasCameraPermission(requireContext())) {
            permissions.add(Manifest.permission.CAMERA)
        }

        // If there is one permission at least...
        if (permissions.isNotEmpty()) {
            // The camera is not launched after the request, so the user has to tap the button
            // again once permission is granted.
            requestPermissions(permissions)
            // Show the add photo button to try again.
            addPhotoButton.show()

        } else {

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            try {
                // The file is created before launching, so the camera app has a target URI;
                // creation can throw IOException.
                val picture = PicturesManager.setUpPictureFile(
                    requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    SessionManager(requireContext()).user
                )
                currentPicturePath = picture.absolutePath
                // The authority is the package name, so a FileProvider must be declared with that
                // authority for this call to succeed.
                val photoURI = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName, picture)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

                // Save the current picture path for cache purposes.
                settings.currentPicturePath = currentPicturePath

            } catch (ex: IOException) {
                // Clearing the path makes the null check below report the failure.
                ex.printStackTrace()
                currentPicturePath = null
            }

            // A null path here means file setup failed, so the camera is never launched without an
            // output file.
            if (currentPicturePath == null) {
                AlertDialogManager.showAlertDialog(
                    requireContext(),
                    resources.getString(R.string.pictures),
                    resources.getString(R.string.request_error),
                    resources.getString(R.string.ok))

                // Show the add photo button to try again.
                addPhotoButton.show()

            } else {
                // The outcome arrives in the startForResult callback.
                startForResult.launch(intent)
            }
        }
    }

    /**
     *  Request permissions.
     *
     *  @param permissions The permissions to be accepted to continue.
     */
    private fun requestPermissions(permissions: ArrayList<String>) {
        ActivityCompat.requestPermissions(requireActivity(), permissions.toTypedArray(), REQUEST_PICTURES_PERMISSIONS)
    }

    /**
     *  Handle the camera provider picture with compression settings.
     */
    private fun handleCameraPicture() {

        // The callback may run with no pending path; in that case nothing is done.
        val picturePath = currentPicturePath ?: return

        val file = File(picturePath)
        // If the camera did not write the file, nothing is compressed or added.
        if (!file.exists()) {
            return
        }

        // Compression rewrites the file at the same path, using the width, height and quality from
        // Settings.
        if (settings.isPicturesCompressionActive) {
            PicturesManager.compressPicture(picturePath,
                settings.picturesCompressionWidth,
                settings.picturesCompressionHeight,
                settings.picturesCompressionQuality)
        }

        // Hand the picture to the view model.
        viewModel.addPicture(picturePath)

        // Reset the picture and the cache picture
        currentPicturePath = null
        // Clearing the cached path stops a later result from reusing this file.
        settings.currentPicturePath = null
    }
}
