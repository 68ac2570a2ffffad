/*
 * Shows the photos attached to one notice in a grid and lets the user open, select, add and delete
 * them. onCreateView builds the view model from the notice id in the arguments, the session values
 * and two repositories, then binds the views, attaches both observers and requests the photos. The
 * view model answers through photosList, which refills the grid, and uiState, which drives empty,
 * error and dialog states. A camera capture first creates a file and stores its path both in a
 * field and in Settings, so that the result callback can still find it after the fragment is
 * recreated. Deletions come back from the fullscreen activity's result, or through removePicture,
 * and both go to the view model.
 */
package com.seldavan.iparque.enforcer.fragments

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.IManagePicturesActionMode
import com.seldavan.iparque.enforcer.ManagePicturesActionModeCallback
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.activity.FullscreenPictureActivity
import com.seldavan.iparque.enforcer.adapters.ImageGridViewAdapter
import com.seldavan.iparque.enforcer.enums.ui.NoticePhotosDetailsUIState
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.helpers.PermissionHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.pictures.PicturesManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.NoticeRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.NoticePhotosDetailsViewModel
import com.seldavan.iparque.enforcer.viewmodel.NoticePhotosDetailsViewModelFactory
import com.seldavan.sdk.iparque.models.Photo
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import java.io.IOException

class NoticePhotosDetailsFragment : Fragment(), IManagePicturesActionMode {
    companion object {
        /**
         * Request code that requestPermissions passes to ActivityCompat.requestPermissions for the
         * camera permission.
         */
        private const val REQUEST_PICTURES_PERMISSIONS = 1
    }

    private lateinit var _managePicturesActionModeCallback: ManagePicturesActionModeCallback
    private lateinit var _rootView: View
    private lateinit var _photosGridView: GridView
    private lateinit var _imageGridViewAdapter: ImageGridViewAdapter
    /**
     * Path of the file the camera is writing into, mirrored in _settings.currentPicturePath; it is
     * null when no capture is pending or once one has been handled.
     */
    private var _currentPicturePath: String? = null
    /**
     * Stays 0 when the arguments lack the notice id key, and is also passed to setUpPictureFile as
     * a string.
     */
    private var _noticeId = 0
    /**
     * The same list instance is given to the adapter and to replaceData, so grid positions index
     * straight into it in the click listener.
     */
    private val _picturesPaths = ArrayList<String>()
    private lateinit var _addButton: FloatingActionButton

    private lateinit var _loading: ProgressBar
    private lateinit var _infoMessageContainer: InfoMessageLayout
    private lateinit var _viewModel: NoticePhotosDetailsViewModel
    private lateinit var _settings: Settings
    private lateinit var _sessionManager: SessionManager

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created; registering later throws.
     */
    private val startForResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // The path may have been lost if the fragment was recreated while the camera was open
                if (_currentPicturePath ==  null) {
                    _currentPicturePath = _settings.currentPicturePath
                }
                handleCameraPicture()
            }

            // Any result code other than OK or CANCELED neither adds the picture nor deletes its
            // file.
            if (result.resultCode == RESULT_CANCELED) {
                // This deletes the empty file that setUpPictureFile created for the camera. The
                // path is read back from settings if it was lost to a recreation.
                if (_currentPicturePath == null) {
                    _currentPicturePath = _settings.currentPicturePath
                }
                PicturesManager.deletePicture(_currentPicturePath)
                _currentPicturePath = null
                _settings.currentPicturePath = null
            }
        }

    /**
     * The fullscreen viewer reports back a delete decision together with the path it showed.
     */
    private val startFullScreenActivityForResult =
        this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            val data = result.data
            // Both extras must be present, and the boolean defaults to false, so a result without
            // an explicit true never removes anything.
            if (result.resultCode == RESULT_OK && data != null && data.hasExtra(
                    "com.seldavan.iparque.enforcer.ACTION_DELETE")
            ) {
                if (data.hasExtra("com.seldavan.iparque.enforcer.PICTURE_PATH")) {
                    val shouldDelete: Boolean = data.getBooleanExtra(
                        "com.seldavan.iparque.enforcer.ACTION_DELETE",
                        false
                    )

                    if (shouldDelete) {
                        data.getStringExtra("com.seldavan.iparque.enforcer.PICTURE_PATH")
                            ?.let { removePicture(it) }
                    }
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _rootView = inflater.inflate(R.layout.fragment_warning_photos_details, container, false)
        _settings = Settings(requireContext())
        _sessionManager = SessionManager(requireContext())

        // A missing argument gives 0, which then goes into the view model factory.
        _noticeId = arguments?.getInt("com.seldavan.iparque.enforcer.NOTICE_ID") ?: 0

        // A second SessionManager, built on the application context, supplies the entity, while
        // _sessionManager supplies the user id.
        val sessionManager = SessionManager(activity?.applicationContext)
        val viewModelFactory = NoticePhotosDetailsViewModelFactory(
            sessionManager.entity,
            _noticeId,
            _sessionManager.userId,
            2,
            NoticeRepository(),
            AttachmentsRepository()
        )

        // The provider is scoped to this fragment, so the same view model instance is returned
        // when the view is recreated.
        _viewModel = ViewModelProvider(this, viewModelFactory)
            .get(NoticePhotosDetailsViewModel::class.java)

        // The adapter has to exist before setupUI, because ManagePicturesActionModeCallback is
        // constructed with it there.
        _imageGridViewAdapter = ImageGridViewAdapter(activity?.applicationContext, _picturesPaths)

        setupUI()
        setupObservers()

        // _photosGridView is only bound inside setupUI, so the adapter can be assigned only after
        // that call.
        _photosGridView.adapter = _imageGridViewAdapter
        // The photos are requested last, once the views, the adapter and both observers are in
        // place.
        _viewModel.getPhotos()
        return _rootView
    }

    private fun setupUI() {
        _loading = _rootView.findViewById(R.id.loading)
        _infoMessageContainer = _rootView.findViewById(R.id.info_message_container)
        _photosGridView = _rootView.findViewById(R.id.pictures)
        _addButton = _rootView.findViewById(R.id.add_photo)
        // The fragment passes itself as the IManagePicturesActionMode implementation.
        _managePicturesActionModeCallback = ManagePicturesActionModeCallback(requireContext(), _imageGridViewAdapter, this)

        // While action mode is active, a tap toggles the selection; otherwise it opens the tapped
        // path full screen.
        _photosGridView.setOnItemClickListener { _, _, position, _ ->
            if (_managePicturesActionModeCallback.isActionModeActive) {
                _managePicturesActionModeCallback.togglePicture(position)
            } else {
                val intent = Intent(requireContext(), FullscreenPictureActivity::class.java)
                intent.putExtra("com.seldavan.iparque.enforcer.PICTURE_PATH", _picturesPaths[position])
                startFullScreenActivityForResult.launch(intent)
            }
        }

        // The first long press both starts action mode and selects the pressed item; returning
        // true consumes the event, so no item click fires as well.
        _photosGridView.setOnItemLongClickListener { _, view, position, _ ->
            if (!_managePicturesActionModeCallback.isActionModeActive) {
                _managePicturesActionModeCallback.startActionMode(view)
            }

            _managePicturesActionModeCallback.togglePicture(position)
            true
        }

        // Pulling to refresh re-requests the photos, and the loading branch of photosObserver then
        // stops the refresh indicator.
        _infoMessageContainer.setSwipeRefreshListener { _viewModel.getPhotos() }
        _infoMessageContainer.setMessage(resources.getString(R.string.request_error))

        _addButton.setOnClickListener { takePicture() }
    }

    private fun setupObservers() {
        // Both are bound to viewLifecycleOwner, so they detach when the view is destroyed and are
        // attached again on the next onCreateView.
        _viewModel.photosList.observe(viewLifecycleOwner, photosObserver)
        _viewModel.uiState.observe(viewLifecycleOwner, uiStateObserver)
    }

    /**
     * Every branch stops the refresh indicator, and a SUCCESS carrying null data leaves the grid
     * as it was.
     */
    private val photosObserver = Observer<Resource<ArrayList<Photo>>> {
        when(it.status) {
            Status.LOADING -> {
                hideInfoMessage()
                showLoading()
                _infoMessageContainer.isRefreshing(false)
            }
            Status.SUCCESS -> {
                hideInfoMessage()
                hideLoading()
                _infoMessageContainer.isRefreshing(false)

                it.data?.run {
                    parseURLs(this)
                }
            }
            Status.ERROR -> {
                showInfoMessage()
                hideLoading()
                _infoMessageContainer.isRefreshing(false)
            }
            else -> { }
        }
    }

    /**
     * Empty and request-error states replace the grid with a message; the save and remove errors
     * show a dialog and keep the grid visible.
     */
    private val uiStateObserver = Observer<NoticePhotosDetailsUIState> {
        when (it) {
            NoticePhotosDetailsUIState.EMPTY_SCREEN -> {
                hideLoading()
                showInfoMessage(getString(R.string.empty_photo_list))
                _infoMessageContainer.isRefreshing(false)
            }

            NoticePhotosDetailsUIState.PHOTOS_REQUEST_ERROR -> {
                hideLoading()
                showInfoMessage(getString(R.string.error_photo_request))
                _infoMessageContainer.isRefreshing(false)
            }

            NoticePhotosDetailsUIState.SAVE_PHOTO_ERROR,
            NoticePhotosDetailsUIState.SET_PHOTO_TO_NOTICE_ERROR -> {
                AlertDialogManager.showAlertDialog(
                    requireContext(), resources.getString(R.string.pictures),
                    resources.getString(R.string.dialog_error_save_photo),
                    resources.getString(R.string.ok))

                hideLoading()
                hideInfoMessage()
                _infoMessageContainer.isRefreshing(false)
            }

            NoticePhotosDetailsUIState.REMOVE_PHOTO_ERROR,
            NoticePhotosDetailsUIState.INVALID_PHOTO_ID-> {
                AlertDialogManager.showAlertDialog(
                    requireContext(), resources.getString(R.string.pictures),
                    resources.getString(R.string.dialog_error_remove_photo),
                    resources.getString(R.string.ok))

                hideLoading()
                hideInfoMessage()
                _infoMessageContainer.isRefreshing(false)
            }

            else -> { }
        }
    }
    
    /**
     * Only the progress bar changes; the grid and the info message are left to the show and hide
     * info helpers.
     */
    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    /**
     * The info message and the grid are shown mutually exclusively, so showing the message hides
     * the grid.
     */
    private fun showInfoMessage(message: String) {
        _infoMessageContainer.show()
        _infoMessageContainer.setMessage(message)
        _photosGridView.hide()
    }

    /**
     * Falls back to the generic request_error text, which is the one used for the ERROR status.
     */
    private fun showInfoMessage() {
        _infoMessageContainer.show()
        _infoMessageContainer.setMessage(getString(R.string.request_error))
        _photosGridView.hide()
    }

    /**
     * Reverses showInfoMessage by hiding the message and showing the grid again.
     */
    private fun hideInfoMessage() {
        _infoMessageContainer.hide()
        _photosGridView.show()
    }

    /**
     * This rebuilds the path list from scratch and drops photos whose url is empty. replaceData is
     * called even when no path remains.
     */
    private fun parseURLs(photos: List<Photo>) {
        if (_picturesPaths.isNotEmpty()) {
            _picturesPaths.clear()
        }

        if (photos.isNotEmpty()) {

            for (photo in photos) {
                if (photo.url.isNotEmpty()) {
                    _picturesPaths.add(photo.url)
                }
            }

        }

        // For example, urls "a" and "" leave the list as ["a"], and that one-item list is handed
        // to the adapter.
        _imageGridViewAdapter.replaceData(_picturesPaths)
    }

    /**
     * If the permission is missing, it is only requested and the method returns, so the user has
     * to tap add again once it has been granted.
     */
    private fun takePicture() {
        val permissions = ArrayList<String>()

        if (!PermissionHelper.hasCameraPermission(requireContext())) {
            permissions.add(android.Manifest.permission.CAMERA)
        }

        if (permissions.isNotEmpty()) {
            requestPermissions(permissions)
            return
        }

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            // The file is created under the app-specific external pictures directory, with the
            // notice id passed as the second argument.
            val pictureFile: File = PicturesManager.setUpPictureFile(
                requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                _noticeId.toString())

                _currentPicturePath = pictureFile.absolutePath

                // The FileProvider authority used here is the package name, so a provider with
                // that authority must be declared in the manifest.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(requireContext(), requireContext().packageName, pictureFile)
                )

                // The path is saved to settings before the launch, so the result callback can read
                // it back if the fragment is recreated while the camera is open.
                _settings.currentPicturePath = _currentPicturePath
            } catch (ex: IOException) {
                ex.printStackTrace()
                // The field is reset so that the null check below shows the error dialog instead
                // of launching the camera.
                _currentPicturePath = null
            }

            // pictureFile.absolutePath is never null, so this branch is reached only after an
            // IOException was caught above.
            if (_currentPicturePath == null) {
                AlertDialogManager.showAlertDialog(
                    requireContext(),
                    resources.getString(R.string.pictures),
                    resources.getString(R.string.request_error),
                    resources.getString(R.string.ok))

                return
            }

        startForResult.launch(takePictureIntent)
    }

    /**
     * The request goes through the host activity, so the grant result is delivered to the
     * activity's permission callback.
     */
    private fun requestPermissions(permissions: ArrayList<String>) =
        ActivityCompat.requestPermissions(
            requireActivity(),
            permissions.toTypedArray(),
            REQUEST_PICTURES_PERMISSIONS)

    /**
     * Nothing happens if the file no longer exists, and in that case the pending path stays set in
     * both the field and the settings.
     */
    private fun handleCameraPicture() {
        _currentPicturePath?.let { picturePath ->
            File(picturePath).takeIf { it.exists() }?.also {
                // Compression uses the width, height and quality from Settings and runs on the
                // path before the view model receives it.
                if (_settings.isPicturesCompressionActive) {
                    PicturesManager.compressPicture(
                        picturePath,
                        _settings.picturesCompressionWidth,
                        _settings.picturesCompressionHeight,
                        _settings.picturesCompressionQuality
                    )
                }

                _viewModel.addPicture(picturePath)

                // Clearing both copies marks the capture as handled, so a later cancel cannot
                // delete a picture that has already been added.
                _currentPicturePath = null
                _settings.currentPicturePath = null
            }
        }
    }

    /**
     * Implements IManagePicturesActionMode and is also used for deletions from the fullscreen
     * result; the view model then publishes the updated list or an error state.
     */
    override fun removePicture(pictureUrl: String) {
        _viewModel.removePicture(pictureUrl)
    }
}
