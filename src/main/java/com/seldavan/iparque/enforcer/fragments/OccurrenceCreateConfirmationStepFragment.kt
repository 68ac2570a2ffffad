/*
 * Shows the last step of an occurrence-creation wizard: the chosen category, asset and details, a
 * marker at the occurrence location and any photos, plus a confirm button. The view model comes
 * from the hosting activity, so every fragment of that activity shares one instance and its state.
 * onViewCreated binds views and observers, then starts the MapView. When the map is ready it asks
 * the view model for confirmation data, which the observer renders. Confirming calls confirmClick,
 * and the createResult observer shows either a success dialog that closes the activity or an error
 * dialog. MapView lifecycle events are forwarded from the fragment callbacks.
 */
package com.seldavan.iparque.enforcer.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.adapters.ImageGridViewAdapter
import com.seldavan.iparque.enforcer.data.OccurrenceData
import com.seldavan.iparque.enforcer.extention.setSafeOnClickListener
import com.seldavan.iparque.enforcer.helpers.MapHelper
import com.seldavan.iparque.enforcer.viewmodel.OccurrenceCreateViewModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions

class OccurrenceCreateConfirmationStepFragment : Fragment(), OnMapReadyCallback {
    private lateinit var _sessionManager: SessionManager
    private lateinit var _categoryTextView: TextView
    private lateinit var _categoryAssetTextView: TextView
    private lateinit var _occurrenceDetailsTextView: TextView
    private lateinit var _imageGridViewAdapter: ImageGridViewAdapter
    private lateinit var _confirmButton: Button
    private lateinit var _photoLabel: TextView
    private lateinit var _photosGridView: GridView
    private lateinit var _mapView: MapView
    private lateinit var _viewModel: OccurrenceCreateViewModel
    /**
     * Null until onMapReady runs, and null again after onDestroyView, so the observer only draws
     * on the map while it exists.
     */
    private var _map: GoogleMap? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = activity?.applicationContext
        _sessionManager = SessionManager(context)
        // Scoped to requireActivity(), not to this fragment, so the wizard's data lives as long as
        // the activity.
        _viewModel = ViewModelProvider(requireActivity()).get(OccurrenceCreateViewModel::class.java)

        setupUi(view)
        setupObservers()

        // Important: must be called before getting the map
        _mapView.onCreate(savedInstanceState)
        // Map readiness arrives asynchronously through onMapReady, which is also where
        // confirmation data is requested.
        _mapView.getMapAsync(this)
    }

    private fun setupUi(v: View) {
        _categoryTextView = v.findViewById(R.id.category_data)
        _categoryAssetTextView = v.findViewById(R.id.category_asset_data)
        _occurrenceDetailsTextView = v.findViewById(R.id.occurrence_details_data)
        _photoLabel = v.findViewById(R.id.photos_label)
        _mapView = v.findViewById(R.id.mapView)
        _photosGridView = v.findViewById(R.id.pictures)

        _confirmButton = v.findViewById(R.id.confirm_button)
        _confirmButton.setSafeOnClickListener {
            _viewModel.confirmClick()
        }
        // Starts empty and is filled by replaceData when confirmation data with photos arrives.
        _imageGridViewAdapter = ImageGridViewAdapter(activity?.applicationContext, ArrayList())
        _photosGridView.adapter = _imageGridViewAdapter
    }

    /**
     * If a value is delivered before the map is ready, the texts and photos still update, but the
     * marker is skipped because _map is null.
     */
    private val confirmationDataObserver = Observer<OccurrenceData> {
        _categoryTextView.text = it.category
        _categoryAssetTextView.text = it.categoryAsset
        _occurrenceDetailsTextView.text = it.details

        _map?.let { map ->
            map.clear()
            map.addMarker(MarkerOptions().position(it.location))
            MapHelper.center(map, listOf(it.location))
        }

        // The photos label is visible only when the list has at least one photo; an empty list
        // hides it.
        if (it.photos.isNotEmpty()) {
            _photoLabel.visibility = View.VISIBLE
            _imageGridViewAdapter.replaceData(it.photos)
        } else {
            _photoLabel.visibility = View.GONE
        }
    }

    /**
     * true means creation succeeded, and dismissing the dialog finishes the activity, leaving the
     * wizard. false shows a plain error dialog and the screen stays open.
     */
    private val createObserver = Observer<Boolean> {
        if (it) {
            AlertDialogManager.showAlertDialogWithDismissAction(
                requireContext(),
                resources.getString(R.string.occurrence_wizard_confirmation_step),
                resources.getString(R.string.dialog_message_create_occurrence),
                resources.getString(R.string.ok))
            { _ ->
                activity?.finish()
            }
        } else {
            AlertDialogManager.showAlertDialog(
                requireContext(),
                resources.getString(R.string.occurrence_wizard_confirmation_step),
                resources.getString(R.string.dialog_message_error_create_occurrence),
                resources.getString(R.string.ok)
            )
        }
    }

    private fun setupObservers() {
        // Bound to viewLifecycleOwner, so both observers stop when the view is destroyed and never
        // write to detached views.
        _viewModel.confirmationData.observe(viewLifecycleOwner, confirmationDataObserver)
        _viewModel.createResult.observe(viewLifecycleOwner, createObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_occurrence_step_confirmation, container, false)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        _map = googleMap
        googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style))
        googleMap.uiSettings.isMyLocationButtonEnabled = false

        // Registers an empty listener, so taps on the map trigger no action here.
        googleMap.setOnMapClickListener {
        }

        // Requests the data that fills the confirmation observer
        _viewModel.getConfirmationData()
    }

    /**
     * MapView needs its host's lifecycle events forwarded by hand; onResume, onPause,
     * onDestroyView and onLowMemory each pass theirs on.
     */
    override fun onResume() {
        super.onResume()
        _mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        _mapView.onPause()
    }

    override fun onDestroyView() {
        // The MapView is destroyed and _map is dropped before super, so a late observer call finds
        // _map null and skips the map.
        _mapView.onDestroy()
        _map = null
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        _mapView.onLowMemory()
    }
}
