/*
 * Lets an enforcer photograph a vehicle and then confirm, cancel or turn into an offence either a
 * removal or an unblocking. Photos are taken with the camera app into a file, shown in a grid and
 * can be viewed fullscreen or deleted. The photo list itself is held in RemovalViewModel and
 * pushed back through picturesObserver. The supervisor role, the notice state and the removal
 * motive decide which buttons appear. Confirming checks the minimum photo count, stores the
 * distance on the host activity, then either opens defendant identification (after reloading the
 * removal if it has no offence) or loads tow parks and navigates on. The pending camera file path
 * is kept both here and in the host activity's settings, so a camera result can still find its
 * file if this instance was recreated.
 */
package com.seldavan.iparque.enforcer.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.Configurations
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.RemovalPicturesActionModeCallback
import com.seldavan.iparque.enforcer.RxBus
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.FullscreenPictureActivity
import com.seldavan.iparque.enforcer.activity.IdentifyDefendantActivity
import com.seldavan.iparque.enforcer.activity.RemovalActivity
import com.seldavan.iparque.enforcer.activity.VehicleRemovalActivity
import com.seldavan.iparque.enforcer.adapters.ImageGridViewAdapter
import com.seldavan.iparque.enforcer.enums.ConfigurationKey
import com.seldavan.iparque.enforcer.enums.NoticeState
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.enums.VehicleFeeType
import com.seldavan.iparque.enforcer.enums.VehicleRemovalMotive
import com.seldavan.iparque.enforcer.events.RefreshRemovalEvent
import com.seldavan.iparque.enforcer.extention.safeNavigateWithArgs
import com.seldavan.iparque.enforcer.helpers.PermissionHelper
import com.seldavan.iparque.enforcer.layout.IParqueGridViewLayout
import com.seldavan.iparque.enforcer.pictures.PicturesManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.repository.SupervisorRolesRepository
import com.seldavan.iparque.enforcer.repository.TowParkRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModel
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.TowParkListViewModel
import com.seldavan.iparque.enforcer.viewmodel.TowParkListViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.models.location.TowPark
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import java.io.File
import java.io.IOException

class RemovalPhotoFragment : Fragment() {
    /**
     * Paths shown in the grid, in adapter order. The item click listener indexes into this list,
     * so it is replaced only together with the adapter's data: by picturesObserver or by the cache
     * restore in setupUi.
     */
    private var _picturesPaths = ArrayList<String>()
    /**
     * Set in onCreateView from the arguments or the session, and replaced by the fresh copy
     * delivered to getByIdObserver.
     */
    private lateinit var _removal: Removal
    private lateinit var _configurations: Configurations
    private lateinit var _loading: ProgressBar
    private lateinit var _pictures: IParqueGridViewLayout
    private lateinit var _labelNumber: TextView
    private lateinit var _typeContainer: ConstraintLayout
    private lateinit var _errorMessageContainer: ConstraintLayout
    private lateinit var _errorMessage: TextView
    private lateinit var _insideRadioButton: RadioButton
    private lateinit var _locationDistance: EditText
    private lateinit var _issueOffence: Button
    private lateinit var _confirm: Button
    private lateinit var _cancelRemoval: Button
    private lateinit var _imageGridViewAdapter: ImageGridViewAdapter
    private lateinit var _sessionManager: SessionManager
    /**
     * File handed to the camera for the capture in progress, or null when none is pending. It is
     * mirrored in the host activity's settings.currentPicturePath and cleared in both places once
     * the capture is handled or cancelled.
     */
    private var _currentPicturePath: String? = null
    private lateinit var _removalViewModel: RemovalViewModel
    private lateinit var _towParkListViewModel: TowParkListViewModel
    /**
     * Stays 0 when no configuration exists. Then confirm skips the photo count check and setupUi
     * does not open the camera on its own.
     */
    private var _minPhotos = 0
    /**
     * These three flags are computed once in setupUi. hideButtons hides the buttons without
     * touching the flags, so setupButtonsVisibility can restore the same set after an error or on
     * resume.
     */
    private var _showIssueOffence = false
    private var _showCancelRemoval = false
    private var _showConfirmVisible = false

    /**
     * Result of FullscreenPictureActivity. A picture is removed only when the result is OK, both
     * extras exist and the delete flag is true. Only the view model is told; the grid then updates
     * through picturesObserver.
     */
    private val startFullScreenActivityForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK &&
            result.data != null && result.data!!.hasExtra("com.seldavan.iparque.enforcer.ACTION_DELETE") &&
            result.data!!.hasExtra("com.seldavan.iparque.enforcer.PICTURE_PATH") &&
            result.data!!.getBooleanExtra("com.seldavan.iparque.enforcer.ACTION_DELETE", false)
        ) {
            val path = result.data!!.getStringExtra("com.seldavan.iparque.enforcer.PICTURE_PATH")
            if (path != null) {
                _removalViewModel.removePicture(path)
            }
        }
    }

    private val startCameraActivityForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Falls back to the path saved on the host activity when this field is empty, as
            // happens when the fragment instance was recreated while the camera was open.
            if (_currentPicturePath == null) {
                _currentPicturePath = (activity as VehicleRemovalActivity).settings.currentPicturePath
            }
            handleCameraPicture()
        }
        if (result.resultCode == Activity.RESULT_CANCELED) {
            // On cancel, the file prepared in takePicture is deleted and both copies of the path
            // are cleared, so a later capture cannot pick up the stale path.
            PicturesManager.deletePicture(_currentPicturePath ?: (activity as VehicleRemovalActivity).settings.currentPicturePath)
            _currentPicturePath = null
            (activity as VehicleRemovalActivity).settings.currentPicturePath = null
        }
    }

    /**
     * Handles the tow park list requested by openParkList. Exactly one park is stored on the host
     * activity and skips straight to the confirm page. Null data, zero parks or several parks all
     * go to the park list. Each navigation first checks that this fragment is still the current
     * destination and attached, so a late emission does not navigate from another screen.
     */
    private val towParkObserver = Observer { it: Resource<PaginationResponse<TowPark>> ->
        when (it.status) {
            Status.LOADING -> {
                hideErrorMessage()
                showLoading()
            }
            Status.SUCCESS -> {
                hideErrorMessage()
                hideLoading()
                if (it.data != null && it.data.items != null && it.data.items.size == 1) {
                    // Apenas uma opção, avançamos diretamente sem escolha
                    (activity as VehicleRemovalActivity).park = it.data.items[0]
                    if (view?.findNavController()?.currentDestination?.id == R.id.nav_removal_photo_fragment && isAdded) {
                        requireView().findNavController().safeNavigateWithArgs(
                            RemovalPhotoFragmentDirections.navToConfirmPage(),
                            null
                        )
                    }
                } else {
                    if (view?.findNavController()?.currentDestination?.id == R.id.nav_removal_photo_fragment && isAdded) {
                        requireView().findNavController().safeNavigateWithArgs(
                            RemovalPhotoFragmentDirections.navToParkList(),
                            null
                        )
                    }
                }
            }
            // Restores the buttons that were hidden before the request, so the user can retry.
            Status.ERROR -> {
                showErrorMessage()
                setupButtonsVisibility()
                hideLoading()
            }
            else -> {}
        }
    }

    /**
     * Keeps the field pointing at the same list the adapter shows, so a click at index i opens the
     * picture that is displayed at i.
     */
    private val picturesObserver = Observer { it: ArrayList<String> ->
        _picturesPaths = it
        _imageGridViewAdapter.replaceData(it)
    }

    /**
     * Result of cancelRemoval. On success with the BLOCK or REMOVAL role, RemovalActivity is
     * brought forward with the refresh extra; CLEAR_TOP removes the activities above it. The host
     * activity is finished for every role.
     */
    private val removeObserver = Observer { it: Resource<SaveResponse> ->
        when (it.status) {
            Status.LOADING -> {
                hideErrorMessage()
                showLoading()
            }
            Status.SUCCESS -> {
                hideLoading()
                if (SupervisorRoleType.BLOCK == _sessionManager.roleType || SupervisorRoleType.REMOVAL == _sessionManager.roleType) {
                    val intent = Intent(activity as Context, RemovalActivity::class.java)
                    intent.putExtra("com.seldavan.iparque.enforcer.REFRESH", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
                activity?.finish()
            }
            Status.ERROR -> {
                setupButtonsVisibility()
                showErrorMessage()
                hideLoading()
            }
            else -> {}
        }
    }

    /**
     * Result of getById, called from storeOffence. The reloaded removal is copied into this
     * fragment, the session, the offence cache (with the notice and its id when present) and the
     * host activity, and only then is IdentifyDefendantActivity opened.
     */
    private val getByIdObserver = Observer { it: Resource<Removal> ->
        when (it.status) {
            Status.LOADING -> {
                hideErrorMessage()
                showLoading()
            }
            Status.SUCCESS -> {
                hideErrorMessage()
                hideLoading()
                _removal = it.data!!
                _sessionManager.setRemoval(it.data)
                if (it.data.offenceId != null) {
                    _sessionManager.setOffence(it.data.offenceId!!)
                }
                // Read, modify and save back: the changes to the cache take effect only through
                // setOffenceCache.
                val offenceCache = _sessionManager.offenceCache
                offenceCache.removal = it.data
                if (it.data.notice != null) {
                    offenceCache.notice = it.data.notice
                    offenceCache.noticeId = it.data.notice!!.id
                }
                _sessionManager.setOffenceCache(offenceCache)

                val activity = activity as VehicleRemovalActivity?
                activity!!.removal = _removal

                startActivity(Intent(activity, IdentifyDefendantActivity::class.java))
            }
            Status.ERROR -> {
                showErrorMessage()
                setupButtonsVisibility()
                hideLoading()
            }
            else -> {}
        }
    }

    /**
     * The removal must be resolved before the view model factory and setupUi, because setupUi
     * reads its notice, motive and label number.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_removal_photos, container, false)
        _sessionManager = SessionManager(requireContext())
        _configurations = Configurations(requireContext())

        // An argument takes precedence over the session's removal. One of the two must supply a
        // removal, otherwise the !! throws.
        _removal = if (arguments != null && arguments!!.containsKey("com.seldavan.iparque.enforcer.REMOVAL")) {
            (requireArguments().getSerializable("com.seldavan.iparque.enforcer.REMOVAL") as Removal?)!!
        } else {
            _sessionManager.removal!!
        }

        val towParkRepository = TowParkRepository()
        val supervisorRolesRepository = SupervisorRolesRepository()

        val towParkListViewModelFactory = TowParkListViewModelFactory(towParkRepository, supervisorRolesRepository)
        val factory = RemovalViewModelFactory(
                _sessionManager.entity,
                _sessionManager.team.id,
                _sessionManager.roleType,
                RemovalRepository(),
                AttachmentsRepository(),
            _sessionManager)

        // Both view models are scoped to this fragment, so they are retained across configuration
        // changes of this fragment.
        _removalViewModel = ViewModelProvider(this, factory).get(RemovalViewModel::class.java)
        _towParkListViewModel = ViewModelProvider(this, towParkListViewModelFactory).get(TowParkListViewModel::class.java)

        // setupUi must run first: the observers registered next use the adapter and the views it
        // initialises.
        setupUi(root)
        setupObservers()
        return root
    }

    private fun setupUi(v: View) {
        _labelNumber = v.findViewById(R.id.label_number)
        _pictures = v.findViewById(R.id.pictures)
        _loading = v.findViewById(R.id.loading)
        _typeContainer = v.findViewById(R.id.type_container)
        _errorMessageContainer = v.findViewById(R.id.error_message_container)
        _errorMessage = v.findViewById(R.id.error_message)
        _insideRadioButton = v.findViewById(R.id.inside)
        _locationDistance = v.findViewById(R.id.location_distance)
        _confirm = v.findViewById(R.id.confirm_button)
        _cancelRemoval = v.findViewById(R.id.cancel_button)
        _issueOffence = v.findViewById(R.id.issue_offence_button)

        // Número mínimo de fotos exigido
        val minPhotosConfig = if (SupervisorRoleType.BLOCK == _sessionManager.roleType) {
            _configurations.getConfig(
                    ConfigurationKey.UNBLOCK_VEHICLE_MINIMUM_PHOTOS_NUMBER)
        } else {
            _configurations.getConfig(
                    ConfigurationKey.REMOVE_VEHICLE_MINIMUM_PHOTOS_NUMBER)
        }
        if (minPhotosConfig != null) {
            _minPhotos = minPhotosConfig.value.toInt()
        }

        (activity as VehicleRemovalActivity).toolbar.setNavigationOnClickListener {
            // Publishes the refresh event before going back, so listeners reload the removal list.
            RxBus.publish(
                RefreshRemovalEvent()
            )
            (activity as VehicleRemovalActivity).onBackPressed()
        }

        // Se o desbloqueio, não deve mostrar o tipo de remoção nem o botao acusação
        if (SupervisorRoleType.BLOCK == _sessionManager.roleType) {
            // Unblocking hides the removal type choice and never shows the issue offence button;
            // the title is set to match the role.
            _typeContainer.visibility = View.GONE
            _showIssueOffence = false
            (activity as VehicleRemovalActivity).toolbar.title = resources.getString(R.string.unlocking)
        } else {
            (activity as VehicleRemovalActivity).toolbar.title = resources.getString(R.string.enforcement_removals)
            _showIssueOffence = true
            _typeContainer.visibility = View.VISIBLE
        }

        // Se o veículo não tiver aviso ou não estiver justificado, apenas mostrar o botao de continuar
        if (_removal.notice != null && _removal.notice!!.stateId == NoticeState.JUSTIFIED.id) {
            // Se for desbloqueio só pode cancelar a remoção em caso de ordem superior
            if (SupervisorRoleType.BLOCK == _sessionManager.roleType) {
                // Decision table. A justified notice, the BLOCK role and the HIGHER_ORDER motive
                // give cancel only. Every other combination gives confirm only, for example a
                // justified notice under the removal role, or no notice at all.
                if (_removal.vehicleRemovalMotiveId != null &&
                        _removal.vehicleRemovalMotiveId == VehicleRemovalMotive.HIGHER_ORDER.id
                ) {
                    _showCancelRemoval = true
                    _showConfirmVisible = false
                } else {
                    _showCancelRemoval = false
                    _showConfirmVisible = true
                }

            } else { // Remoção, apenas deixa continuar
                _showCancelRemoval = false
                _showConfirmVisible = true
            }
        } else {
            _showCancelRemoval = false
            _showConfirmVisible = true
        }

        // The adapter starts with the current list, which is empty unless restored below.
        _imageGridViewAdapter = ImageGridViewAdapter(activity?.applicationContext, _picturesPaths)
        _pictures.setAdapter(_imageGridViewAdapter)
        _labelNumber.text = _removal.labelNumber?.toString()

        // Restaurar as imagens guardadas na cache
        if (_sessionManager.offenceCache != null) {
            // Restores photos kept in the offence cache. updatePhotosFromCache is called so the
            // view model's list matches what the grid now shows.
            if (!_sessionManager.offenceCache.photos.isEmpty()) {
                _picturesPaths = _sessionManager.offenceCache.photos
                _imageGridViewAdapter.replaceData(_sessionManager.offenceCache.photos)
                _removalViewModel.updatePhotosFromCache()
            }
        }

        // Setup action mode callback
        val actionModeCallback = RemovalPicturesActionModeCallback(
                requireContext(),
                _imageGridViewAdapter,
            _removalViewModel)
        // While action mode is active, a tap toggles selection. Otherwise it opens the picture at
        // the tapped index fullscreen, where it may be deleted.
        _pictures.setItemClickListener { adapterView, view, i, l ->
            // If on action mode, toggle selection
            if (actionModeCallback.isActionModeActive) {
                actionModeCallback.togglePicture(i)
            } else {
                // View fullscreen picture
                val intent = Intent(context, FullscreenPictureActivity::class.java)
                intent.putExtra("com.seldavan.iparque.enforcer.PICTURE_PATH", _picturesPaths[i])
                startFullScreenActivityForResult.launch(intent)
            }
        }
        // A long press starts action mode if needed and then toggles the pressed picture, so it
        // becomes the first selection. Returning true consumes the event.
        _pictures.setItemLongClickListener { adapterView, view, i, l ->
            if (!actionModeCallback.isActionModeActive) {
                actionModeCallback.startActionMode(view!!)
            }
            actionModeCallback.togglePicture(i)
            true
        }

        _cancelRemoval.setOnClickListener {
            hideButtons()
            _removalViewModel.cancelRemoval(_removal)
        }
        _confirm.setOnClickListener {
            // The distance is 0 when "inside" is checked or the field is empty; otherwise the
            // field's text is parsed as an integer number of kilometres.
            if (_insideRadioButton.isChecked || _locationDistance.text.isEmpty()) {
                (activity as VehicleRemovalActivity).kilometers = 0
            } else {
                (activity as VehicleRemovalActivity).kilometers = _locationDistance.text.toString().toInt()
            }
            // Example: with _minPhotos 3 and 2 photos, a dialog is shown and the handler returns.
            // The buttons stay visible and nothing else happens.
            if (_minPhotos != 0 && (_picturesPaths.isEmpty() || _picturesPaths.size < _minPhotos)) {
                val title: String
                title = if (SupervisorRoleType.BLOCK != _sessionManager.roleType) {
                    resources.getString(R.string.enforcement_removal)
                } else {
                    resources.getString(R.string.unlocking)
                }
                val message: String
                // A positive minimum gives the plural message with the count, e.g. 3 gives the "3
                // photos" form.
                message = if (_minPhotos > 0) {
                    resources.getQuantityString(R.plurals.error_number_photos_message, _minPhotos, _minPhotos)
                } else {
                    resources.getString(R.string.number_pictures_required)
                }
                AlertDialogManager.showAlertDialog(
                        context,
                    title,
                    message,
                    resources.getString(R.string.ok))
                return@setOnClickListener
            }
            // Buttons stay hidden while the request runs, so repeated taps cannot submit twice.
            // The error branches of the observers restore them.
            hideButtons()

            // Bloqueio
            if ((activity as VehicleRemovalActivity).fromBlocking) {
                // Same steps as identifyDefendant but without rewriting the offence cache flags.
                if (_removal.offence == null) {
                    // Criar o aviso sem acusação
                    storeOffence()
                } else {
                    _sessionManager.setOffence(_removal.offence!!.id)
                    _sessionManager.setRemoval(_removal)
                    startActivity(
                            Intent(
                                    activity as Context?,
                                    IdentifyDefendantActivity::class.java))
                }
            } else {
                // Desbloqueio identifica o infrator, remoção escolhe o parque
                if (SupervisorRoleType.BLOCK == _sessionManager.roleType) {
                    // Passing false marks the cache as not removal only. The issue offence button
                    // passes true instead.
                    identifyDefendant(false)
                } else {
                    openParkList()
                }
            }
        }
        _issueOffence.setOnClickListener {
            hideButtons()
            // Identificar o infrator com a opção de apenas remoção
            identifyDefendant(true)
        }

        // Buttons end up hidden here. onResume calls setupButtonsVisibility, which shows them once
        // the fragment resumes.
        hideLoading()
        setupButtonsVisibility()
        hideButtons()
        // With a required minimum and no restored photos, the camera opens immediately.
        if (_picturesPaths.isEmpty() && _minPhotos > 0) {
            takePicture()
        }
    }

    /**
     * Observers are bound to the view lifecycle, so they stop receiving when the view is
     * destroyed.
     */
    private fun setupObservers() {
        _removalViewModel.removalPicturesObserver.observe(viewLifecycleOwner, picturesObserver)
        _removalViewModel.removeObserver.observe(viewLifecycleOwner, removeObserver)
        _removalViewModel.removalById.observe(viewLifecycleOwner, getByIdObserver)
    }

    private fun hideButtons() {
        _confirm.isVisible = false
        _cancelRemoval.isVisible = false
        _issueOffence.isVisible = false
    }

    private fun setupButtonsVisibility() {
        _confirm.isVisible = _showConfirmVisible
        _cancelRemoval.isVisible = _showCancelRemoval
        _issueOffence.isVisible = _showIssueOffence
    }

    /**
     * Identificar o infrator após criação do aviso
     */
    private fun identifyDefendant(showOnlyUnblock: Boolean?) {
        // A non-null argument rewrites the cache flags and the fee type; null leaves the cache as
        // it is. Both callers here pass a value.
        if (showOnlyUnblock != null) {
            val offenceCache = _sessionManager.offenceCache
            offenceCache.isOnlyRemoval = showOnlyUnblock
            offenceCache.isSendPictures = false
            offenceCache.vehicleFeeType = VehicleFeeType.REMOVAL_INSIDE_LOCAL
            _sessionManager.setOffenceCache(offenceCache)
        }

        // Without an offence, the removal is first reloaded and getByIdObserver opens
        // identification. With one, the session is updated and identification opens at once.
        if (_removal.offence == null) {
            // Criar o aviso sem acusação
            storeOffence()
        } else {
            _sessionManager.setOffence(_removal.offence!!.id)
            _sessionManager.setRemoval(_removal)

            startActivity(
                    Intent(
                            activity as Context?,
                            IdentifyDefendantActivity::class.java))
        }
    }

    /**
     * Guarda o aviso na cache e obtém novamente a remoção
     */
    private fun storeOffence() {
        // When a notice exists, its id is stored in the offence cache through the view model
        // before the reload.
        if (_removal.notice != null) {
            val notice = _removal.notice
            // Atualizar na cache o id do aviso para vincular à ocorrência
            _removalViewModel.storeOffenceCache(OFFENCE_TYPE_NOTICE, notice!!.id,
                2)
        }
        hideButtons()

        // Obtem a remoção novamente
        _removalViewModel.getById(_removal.id, FILL_COLLECTIONS)
    }

    // Escolher o parque de trânsito
    private fun openParkList() {
        // The returned LiveData is observed with towParkObserver, which chooses the next screen.
        _towParkListViewModel.getAll(_sessionManager.entity,1,0).observe(viewLifecycleOwner, towParkObserver)
    }

    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    /**
     * Shows the generic request error unless another message is given.
     */
    private fun showErrorMessage(message: String = getString(R.string.request_error)) {
        _errorMessageContainer.visibility = View.VISIBLE
        _errorMessage.text = message
    }

    private fun hideErrorMessage() {
        _errorMessageContainer.visibility = View.GONE
    }

    /**
     * Tirar foto da remoção
     */
    private fun takePicture() {
        val permissions = arrayListOf<String>()

        // If camera permission is missing, it is requested and the camera is not opened in this
        // call. The request goes through the host activity, so that activity receives the result.
        if (!PermissionHelper.hasCameraPermission(requireContext())) {
            permissions.add(Manifest.permission.CAMERA)
        }
        if (permissions.isNotEmpty()) {
            requestPermissions(permissions)
            return
        }

        // Cria um endereço para a foto tirada não ser pequena
        val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            val storageDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // PicturesManager creates the file under the app's external pictures folder, using the
            // removal id.
            val f = PicturesManager.setUpPictureFile(storageDir, _removal.id.toString())
            _currentPicturePath = f.absolutePath
            // The authority is the package name, so a FileProvider with that authority must be
            // declared for this call to succeed.
            val photoURI = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName,
                    f)
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // Saves the path on the host activity so the camera result handler can recover it
            // after recreation.
            if (activity is VehicleRemovalActivity) {
                (activity as VehicleRemovalActivity).settings.currentPicturePath = _currentPicturePath
            }

            startCameraActivityForResult.launch(takePicture)
        } catch (e: IOException) {
            e.printStackTrace()
            // On an IOException, the path is cleared, which triggers the error dialog below
            // instead of launching the camera.
            _currentPicturePath = null
        }
        if (_currentPicturePath == null) {
            AlertDialogManager.showAlertDialog(
                    requireContext(),
                resources.getString(R.string.pictures),
                resources.getString(R.string.request_error),
                resources.getString(R.string.ok))
        }
    }

    private fun requestPermissions(permissions: ArrayList<String>) {
        ActivityCompat.requestPermissions(requireActivity(), permissions.toTypedArray(),
                REQUEST_PICTURES_PERMISSIONS
        )
    }

    /**
     * Trata a imagem após a foto ser tirada
     */
    private fun handleCameraPicture() {
        // Nothing is added if no capture is pending or the camera did not write the file. In those
        // cases the path is also left uncleared.
        if (_currentPicturePath == null) {
            return
        }
        val imgFile = File(_currentPicturePath)
        if (!imgFile.exists()) {
            return
        }

        //Comprime a foto se estiver configurado
        if ((activity as VehicleRemovalActivity).settings.isPicturesCompressionActive) {
            PicturesManager.compressPicture(
                    _currentPicturePath,
                    (activity as VehicleRemovalActivity).settings.picturesCompressionWidth,
                    (activity as VehicleRemovalActivity).settings.picturesCompressionHeight,
                    (activity as VehicleRemovalActivity).settings.picturesCompressionQuality)
        }
        // The view model receives the path and the grid refreshes through picturesObserver; both
        // stored copies of the path are then cleared.
        _removalViewModel.addPicture(_currentPicturePath!!)
        _currentPicturePath = null
        (activity as VehicleRemovalActivity).settings.currentPicturePath = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so this fragment receives onOptionsItemSelected calls for the toolbar menu.
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // Shows the buttons again when returning from the camera, the fullscreen viewer or
        // defendant identification.
        setupButtonsVisibility()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The pictures menu item opens the camera, even if the minimum is already met.
            R.id.pictures -> {
                takePicture()
                return true
            }
            // Home is consumed here; going back is handled by the toolbar navigation listener set
            // in setupUi.
            android.R.id.home -> return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Request code sent with the camera permission request.
         */
        private const val REQUEST_PICTURES_PERMISSIONS = 1
        /**
         * Notice type passed to storeOffenceCache together with the notice id.
         */
        private const val OFFENCE_TYPE_NOTICE = 1
        /**
         * Passed to getById together with the removal id.
         */
        private const val FILL_COLLECTIONS = "all"
    }
}
