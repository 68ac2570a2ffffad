/*
 * Shows the photos of a completed vehicle removal as an image grid and opens a tapped image full
 * screen. The removal comes from a view model scoped to the host activity, so this fragment only
 * reacts to data loaded elsewhere. Each status switches between the progress bar, the grid and an
 * info message. A successful result becomes path strings in one list that both the adapter and the
 * click handler read by position.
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
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.RemovedVehicleCompleteDetailsViewModel
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.google.gson.internal.LinkedTreeMap

class RemovedVehicleCompletedPhotosTab : Fragment() {

    private lateinit var rootView: View
    private lateinit var photosGridView: GridView
    private lateinit var loading: ProgressBar
    private lateinit var infoMessageContainer: InfoMessageLayout

    private lateinit var vehicleDetailsViewModel: RemovedVehicleCompleteDetailsViewModel
    private lateinit var sessionManager: SessionManager
    private lateinit var imageGridViewAdapter: ImageGridViewAdapter
    /**
     * Handed to the adapter and indexed by grid position on click, so its order must match what
     * the grid shows.
     */
    private val picturesPaths = arrayListOf<String>()

    companion object {
        // Keys read from each photo map: the folder under PATH and the file name under NAME are
        // joined into one image path.
        const val NAME = "name"
        const val PATH = "path"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_generic_photos_gallery, container, false)
        // Scoping to requireActivity() gives every fragment of the activity the same instance and
        // the same vehicleData.
        vehicleDetailsViewModel =
            ViewModelProvider(requireActivity())[RemovedVehicleCompleteDetailsViewModel::class.java]
        sessionManager = SessionManager(activity?.applicationContext)
        setupUI()
        setupObservers()

        // LiveData only delivers values once the view lifecycle is started, which is after
        // onCreateView returns, so the adapter exists before parseURLs can use it.
        imageGridViewAdapter = ImageGridViewAdapter(activity?.applicationContext, picturesPaths)
        photosGridView.adapter = imageGridViewAdapter

        return rootView
    }

    private fun setupUI() {
        loading = rootView.findViewById(R.id.loading)
        infoMessageContainer = rootView.findViewById(R.id.info_message_container)
        photosGridView = rootView.findViewById(R.id.pictures)
        // The clicked position selects the matching entry of picturesPaths as the picture path for
        // the fullscreen screen.
        photosGridView.setOnItemClickListener { _, _, position, _ ->
            startActivity(
                Intent(
                    requireContext(),
                    FullscreenPictureActivity::class.java
                ).apply {
                    putExtra(
                        "com.seldavan.iparque.enforcer.PICTURE_PATH",
                        picturesPaths[position]
                    )
                    putExtra("com.seldavan.iparque.enforcer.PICTURE_VIEW_ONLY", true)
                })
        }
    }

    /**
     * Without an argument the generic request error is shown; the grid stays hidden while the
     * message is visible.
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        infoMessageContainer.show()
        infoMessageContainer.setMessage(message)
        photosGridView.hide()
    }

    private fun hideInfoMessage() {
        infoMessageContainer.hide()
        photosGridView.show()
    }

    private fun setupObservers() {
        vehicleDetailsViewModel.vehicleData.observe(viewLifecycleOwner, vehicleDetailsObserver)
    }

    /**
     * Statuses other than the three handled leave the views unchanged.
     */
    private val vehicleDetailsObserver = Observer<Resource<Removal>> {
        when (it.status) {
            Status.LOADING -> {
                hideInfoMessage()
                loading.show()
            }
            Status.SUCCESS -> {
                hideInfoMessage()
                loading.hide()
                // A null data, a null photos list or an empty list all fall to the else branch.
                if (it?.data?.photos?.isNotEmpty() == true) {
                    parseURLs(it.data!!.photos!!)
                } else {
                    showInfoMessage(getString(R.string.no_removed_vehicle_photos))
                }
            }
            Status.ERROR -> {
                showInfoMessage()
                loading.hide()
            }
            else -> {
            }
        }
    }

    private fun parseURLs(photos: List<Any>) {
        // Cleared first so that a repeated SUCCESS replaces the paths instead of appending
        // duplicates.
        picturesPaths.clear()
        photos.forEach {
            with(it as LinkedTreeMap<*, *>) {
                // A map with path "photos/12" and name "a.jpg" adds "photos/12/a.jpg"; a missing
                // key is written as the text null.
                picturesPaths.add("${it[PATH]}/${it[NAME]}")
            }
        }
        if (picturesPaths.isNotEmpty())
            imageGridViewAdapter.replaceData(picturesPaths)
    }
}
