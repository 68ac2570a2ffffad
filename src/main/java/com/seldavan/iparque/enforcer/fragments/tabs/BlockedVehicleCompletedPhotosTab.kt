/*
 * Loads and shows the photos of one blocked vehicle in a grid, each of which opens fullscreen when
 * tapped. onCreateView reads the vehicle id from the arguments and builds a view model from a
 * repository, a session manager and that id. It then binds the views, registers the observer,
 * attaches the adapter and asks the view model to fetch. The observer switches between spinner,
 * info message and grid by status. On success it refills picturesPaths, a single list shared by
 * the adapter and the click handler, so a grid position maps to the same path in both.
 */
package com.seldavan.iparque.enforcer.fragments.tabs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.FullscreenPictureActivity
import com.seldavan.iparque.enforcer.adapters.ImageGridViewAdapter
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehicleCompletePhotosTabViewModel
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehicleCompletePhotosTabViewModelFactory

class BlockedVehicleCompletedPhotosTab : Fragment() {

    private lateinit var vehicleDetailsViewModel: BlockedVehicleCompletePhotosTabViewModel

    private lateinit var rootView: View
    /**
     * Stays 0 when the fragment has no arguments, and that 0 is passed to the view model factory.
     */
    private var _vehicleId = 0
    private lateinit var sessionManager: SessionManager
    private lateinit var imageGridViewAdapter: ImageGridViewAdapter
    /**
     * The adapter receives this same list instance, and the click handler indexes into it, so both
     * always see the same order.
     */
    private val picturesPaths = arrayListOf<String>()

    private lateinit var loading: ProgressBar
    private lateinit var infoMessageContainer: InfoMessageLayout

    private lateinit var photosGridView: GridView

    /*
    OBSERVERS
     */
    private val vehiclePhotosObserver = Observer<Resource<ArrayList<String>>> {
        when (it.status) {
            Status.SUCCESS -> {
                this.hideInfoMessage()
                this.hideLoading()

                /*
                Fill the list with pictures and notify the adapter that there are new items
                 */
                this.picturesPaths.clear()

                // The list is cleared first, so an empty or null result leaves it empty and shows
                // the no-photos message instead of the grid.
                if(!it.data.isNullOrEmpty()) {
                    this.picturesPaths.addAll(it.data)
                    this.imageGridViewAdapter.replaceData(this.picturesPaths)
                } else {
                    val infoMessage = getString(R.string.no_blocked_vehicle_photos)
                    this.showInfoMessage(infoMessage)
                }
            }
            // With no argument, the info message falls back to the generic request error text.
            Status.ERROR -> {
                this.showInfoMessage()
                this.hideLoading()
            }
            Status.LOADING -> {
                this.hideInfoMessage()
                this.showLoading()
            }
            else -> {}
        }
    }

    /**
     * This is an instance method, so it needs an existing tab, but it returns a new tab whose id
     * travels in the arguments bundle.
     */
    fun newInstance(
        vehicleId: Int
    ): Fragment {
        val args = Bundle()
        args.putInt(PARAM_VEHICLE_ID, vehicleId)
        val tab = BlockedVehicleCompletedPhotosTab()
        tab.arguments = args
        return tab
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_generic_photos_gallery, container, false)

        if (arguments != null) {
            // getInt returns 0 if the key is absent.
            this._vehicleId = requireArguments().getInt(PARAM_VEHICLE_ID)
        }

        this.sessionManager = SessionManager(this.activity?.applicationContext)

        /*
        Initialize details view model with the repository and session manager
         */
        val blockedVehiclesRepository = BlockedVehiclesRepository()
        val factory = BlockedVehicleCompletePhotosTabViewModelFactory(
            blockedVehiclesRepository,
            this.sessionManager,
            _vehicleId
        )
        // The provider is scoped to this fragment, so the factory, and with it the vehicle id,
        // only matters the first time the view model is created.
        vehicleDetailsViewModel = ViewModelProvider(
            this,
            factory
        ).get(BlockedVehicleCompletePhotosTabViewModel::class.java)


        this.setupUI()
        this.setupObservers()

        this.imageGridViewAdapter = ImageGridViewAdapter(this.activity?.applicationContext, picturesPaths)
        this.photosGridView.adapter = imageGridViewAdapter

        /*
        Fetch the vehicle details
         */
        this.vehicleDetailsViewModel.getVehicleDetails()

        return rootView
    }

    companion object {
        const val PARAM_VEHICLE_ID = "vehicleId"
    }

    private fun setupUI() {
        this.loading = rootView.findViewById(R.id.loading)
        this.infoMessageContainer = rootView.findViewById(R.id.info_message_container)
        this.photosGridView = rootView.findViewById(R.id.pictures)

        /*
        Call fullscreen picture activity to view clicked picture
         */
        photosGridView.setOnItemClickListener { _, _, i, _ ->
            val intent = Intent(this.requireContext(), FullscreenPictureActivity::class.java)

            // The index i comes from the grid position, which lines up with picturesPaths because
            // the adapter was given that same list.
            intent.putExtra("com.seldavan.iparque.enforcer.PICTURE_PATH", picturesPaths[i])
            // Marks the fullscreen activity as view-only for this picture.
            intent.putExtra("com.seldavan.iparque.enforcer.PICTURE_VIEW_ONLY", true)

            startActivity(intent)
        }
    }

    private fun setupObservers() {
        // Observing with viewLifecycleOwner ties the subscription to this view, so a recreated
        // view does not stack a second observer.
        this.vehicleDetailsViewModel.vehiclePhotos
            .observe(this.viewLifecycleOwner, this.vehiclePhotosObserver)
    }

    private fun showLoading() {
        this.loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        this.loading.visibility = View.GONE
    }

    /**
     * Showing a message hides the grid, and hideInfoMessage reverses this, so exactly one of the
     * two is visible.
     */
    private fun showInfoMessage(
        text: String = getString(R.string.request_error)
    ) {
        this.infoMessageContainer.show()
        this.infoMessageContainer.setMessage(text)
        this.photosGridView.hide()
    }

    private fun hideInfoMessage() {
        this.infoMessageContainer.hide()
        this.photosGridView.show()
    }
}
