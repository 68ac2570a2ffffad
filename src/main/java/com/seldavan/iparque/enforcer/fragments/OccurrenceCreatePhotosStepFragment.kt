/*
 * Lets the user build the photo list for an occurrence, using the photos LiveData of the
 * activity-scoped OccurrenceCreateViewModel as the grid's data source. The add button checks the
 * camera permission and launches the camera into a new file. That file's path is kept both in a
 * field and in Settings. The camera result either passes the file, compressed if enabled, to the
 * view model or deletes it. Tapping a photo opens it fullscreen, and that screen's result can ask
 * for deletion. Long-pressing starts a selection action mode. Changes to the list go through the
 * view model, and the observer then pushes the new list to the adapter.
 */
package com.seldavan.iparque.enforcer.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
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
import com.seldavan.iparque.enforcer.helpers.PermissionHelper
import com.seldavan.iparque.enforcer.layout.IParqueGridViewLayout
import com.seldavan.iparque.enforcer.pictures.PicturesManager
import com.seldavan.iparque.enforcer.viewmodel.OccurrenceCreateViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import java.io.IOException

class OccurrenceCreatePhotosStepFragment : Fragment(), IManagePicturesActionMode {

    /**
     * Obtained from requireActivity(), so every fragment of the host activity shares this instance
     * and its photo list.
     */
    private lateinit var _viewModel: OccurrenceCreateViewModel

    private lateinit var _photosGridView: IParqueGridViewLayout
    private lateinit var _addButton: FloatingActionButton
    private lateinit var _proceedButton: Button
    private lateinit var _imageGridViewAdapter: ImageGridViewAdapter
    private lateinit var _managePicturesActionModeCallback: ManagePicturesActionModeCallback

    private lateinit var _settings : Settings
    private lateinit var _sessionManager : SessionManager

    /**
     * Maps a grid position to a file path for the fullscreen intent; the observer replaces it on
     * each emission, keeping it aligned with the adapter.
     */
    private var _picturesPaths : ArrayList<String> = ArrayList()
    /**
     * Path of the file the camera is writing to, mirrored in Settings.currentPicturePath so the
     * result callbacks can restore it when this field is null.
     */
    private var _currentPicturePath: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_occurrence_step_photos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _settings = Settings(requireContext())
        _sessionManager = SessionManager(activity?.applicationContext)

        _viewModel = ViewModelProvider(requireActivity()).get(OccurrenceCreateViewModel::class.java)

        setupUi(view)
        setupObservers()
    }

    private fun setupUi(v: View) {
        _photosGridView = v.findViewById(R.id.pictures)
        _addButton = v.findViewById(R.id.add_photo)
        _proceedButton = v.findViewById(R.id.proceed_button)

        // Starts with the still-empty list; real data arrives through photosObserver once
        // setupObservers runs.
        _imageGridViewAdapter = ImageGridViewAdapter(activity?.applicationContext, _picturesPaths)
        _photosGridView.setTextColor(R.color.ip_blue)
        _photosGridView.setAdapter(_imageGridViewAdapter)
        _managePicturesActionModeCallback = ManagePicturesActionModeCallback(
            requireContext(),
            _imageGridViewAdapter, this
        )

        // While the action mode is active a tap only toggles selection; otherwise it opens the
        // picture at that position fullscreen.
        _photosGridView.setItemClickListener { _, _, position, _ ->
            if (_managePicturesActionModeCallback.isActionModeActive) {
                _managePicturesActionModeCallback.togglePicture(position)
            } else {
                val i =
                    Intent(requireContext(), FullscreenPictureActivity::class.java)
                i.putExtra("com.seldavan.iparque.enforcer.PICTURE_PATH",
                    _picturesPaths[position]
                )
                startFullScreenActivityForResult.launch(i)
            }
        }

        // A long press starts the action mode if needed and then toggles the pressed item;
        // returning true marks the press as handled.
        _photosGridView.setItemLongClickListener { _, view, position, _ ->
            if (!_managePicturesActionModeCallback.isActionModeActive) {
                _managePicturesActionModeCallback.startActionMode(view!!)
            }
            _managePicturesActionModeCallback.togglePicture(position)
            true
        }

        _addButton.setOnClickListener {
            takePicture()
        }
        _proceedButton.setOnClickListener {
            _viewModel.photoClick()
        }
    }

    private fun setupObservers(){
        _viewModel.photos.observe(viewLifecycleOwner, photosObserver)
    }

    /**
     * Registered in a property initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. It removes a picture only when the result is RESULT_OK, both
     * extras are present, ACTION_DELETE is true and the path is non-null.
     */
    private val startFullScreenActivityForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if ((result.resultCode == Activity.RESULT_OK)  && (result.data != null)) {
            if ((result.data!!.hasExtra("com.seldavan.iparque.enforcer.ACTION_DELETE")) &&
                (result.data!!.hasExtra("com.seldavan.iparque.enforcer.PICTURE_PATH")))
                if (result.data!!.getBooleanExtra("com.seldavan.iparque.enforcer.ACTION_DELETE", false)) {
                    val picturePath = result.data!!.getStringExtra(
                        "com.seldavan.iparque.enforcer.PICTURE_PATH")
                    if (picturePath != null) {
                        removePicture(picturePath)
                    }
                }
        }
    }

    /**
     * On RESULT_OK the path is recovered from Settings if the field is null, then the picture is
     * processed. On RESULT_CANCELED the prepared file is deleted and both copies of the path are
     * cleared.
     */
    private val startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),

    ) { result: ActivityResult ->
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

    private fun takePicture() {
        val neededPermissions: ArrayList<String> = ArrayList()

        // check for camera permission
        if (!PermissionHelper.hasCameraPermission(requireContext())) {
            neededPermissions.add(Manifest.permission.CAMERA)
        }

        // When the permission is missing, this asks for it and returns without opening the camera,
        // so the user must tap again after granting.
        if (neededPermissions.size > 0) {
            requestPermissions(neededPermissions)
            return
        }

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        try {
            // Creates the target file under the app-specific external pictures directory, passing
            // the session user to PicturesManager.
            val imageFile: File = PicturesManager.setUpPictureFile(
                requireContext().getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES
                ), _sessionManager.user
            )
            _currentPicturePath = imageFile.absolutePath
            // Builds a content URI with the package name as the FileProvider authority, so the
            // camera app can write to the private file.
            val photoURI: Uri = FileProvider.getUriForFile(
                requireContext(), requireContext().packageName,
                imageFile
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // Saved before launching so the result callback can still find the file if the field
            // is null by then.
            _settings.currentPicturePath = _currentPicturePath
            startForResult.launch(takePictureIntent)
        } catch (ex: IOException) {
            ex.printStackTrace()
            _currentPicturePath = null
        }
        // Launching returns at once with the path still set, so this dialog shows only after an
        // IOException has cleared it.
        if (_currentPicturePath == null) {
            AlertDialogManager.showAlertDialog(
                requireContext(), resources.getString(R.string.pictures),
                resources.getString(R.string.request_error), resources.getString(R.string.ok)
            )
        }
    }

    /**
     * Returns quietly when there is no path or the camera wrote no file.
     */
    private fun handleCameraPicture() {
        if (_currentPicturePath == null) {
            return
        }

        if (!File(_currentPicturePath).exists()) {
            return
        }

        // compress picture if needed
        if (_settings.isPicturesCompressionActive) {
            PicturesManager.compressPicture(
                _currentPicturePath, _settings.picturesCompressionWidth,
                _settings.picturesCompressionHeight, _settings.picturesCompressionQuality
            )
        }

        // Adding to the view model triggers photosObserver, which refreshes the grid.
        _viewModel.addPhoto(_currentPicturePath!!)
        _currentPicturePath = null
        _settings.currentPicturePath = null
    }

    private fun requestPermissions(permissions: ArrayList<String>) {
        ActivityCompat.requestPermissions(
            requireActivity(), permissions.toTypedArray(), REQUEST_PICTURES_PERMISSIONS
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloads the photos on every resume, including after returning from the camera or the
        // fullscreen screen.
        _viewModel.getPhotosData()
    }

    /**
     * Deletion is delegated to the view model; the grid changes only when photos emits again.
     */
    override fun removePicture(pictureUrl: String) {
        _viewModel.removePhoto(pictureUrl)

    }

    private val photosObserver = Observer<ArrayList<String>> { photos ->
        _picturesPaths = photos
        _imageGridViewAdapter.replaceData(photos)
    }

    companion object {
        /**
         * Request code given to ActivityCompat.requestPermissions; the permission result goes to
         * the host activity, because that is what gets passed.
         */
        private const val REQUEST_PICTURES_PERMISSIONS = 1;
    }
}
