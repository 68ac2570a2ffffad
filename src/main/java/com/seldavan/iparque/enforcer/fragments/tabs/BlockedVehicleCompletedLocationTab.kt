/*
 * Shows where a blocked vehicle was found: its street name in a text view and a marker on a map at
 * its coordinates. When the view is created, the fragment reads the vehicle id, builds a view
 * model through a factory, and asks it for the vehicle details. A single observer turns each
 * loading, error or success result into visibility changes and map updates. The map arrives
 * asynchronously, so the observer and onMapReady together place the marker whichever of the two
 * comes first. Lifecycle calls are forwarded to the MapView, which needs them to render.
 */
package com.seldavan.iparque.enforcer.fragments.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehicleCompleteLocationTabViewModel
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehicleCompleteLocationTabViewModelFactory
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleDetails
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.location.FusedLocationProviderClient

class BlockedVehicleCompletedLocationTab() : Fragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Null until onMapReady and again after onDestroyView; every use goes through a safe call, so
     * map updates are skipped while it is null.
     */
    private var map: GoogleMap? = null
    private lateinit var sessionManager: SessionManager
    private lateinit var vehicleDetailsViewModel: BlockedVehicleCompleteLocationTabViewModel

    //Layout widgets
    private lateinit var rootView: View
    private lateinit var mapView: MapView
    private lateinit var loading: ProgressBar
    private lateinit var infoMessageContainer: InfoMessageLayout
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    /**
     * Stays 0 when the fragment has no arguments, and that 0 is then passed to the factory.
     */
    private var _vehicleId: Int = 0
    private lateinit var streetTextView: TextView

    companion object {
        const val PARAM_VEHICLE_ID = "vehicleId"
    }

    /**
     * Declared on an instance, so a caller needs an existing tab to build another; the id is
     * stored in the new fragment's arguments, and onCreateView reads it back.
     */
    fun newInstance(vehicleId: Int): Fragment
    {
        val fragment = BlockedVehicleCompletedLocationTab()
        val args = Bundle()
        args.putInt(PARAM_VEHICLE_ID, vehicleId)
        fragment.arguments = args

        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        rootView = inflater.inflate(R.layout.fragment_blocked_vehicle_complete_location_tab, container, false)

        val args = arguments
        if (args != null)
        {
            _vehicleId = requireArguments().getInt(PARAM_VEHICLE_ID)
        }

        sessionManager = SessionManager(activity?.applicationContext)

        val factory = BlockedVehicleCompleteLocationTabViewModelFactory(
            BlockedVehiclesRepository(),
            sessionManager,
            _vehicleId
        )
        // ViewModelProvider scoped to this fragment returns the existing view model when the view
        // is recreated, so the factory and its vehicle id only matter the first time.
        vehicleDetailsViewModel = ViewModelProvider(this, factory).get(BlockedVehicleCompleteLocationTabViewModel::class.java)

        // Views must be looked up before the observer is attached and before mapView is used
        // below, because both rely on the lateinit fields these calls set.
        setupUI()
        setupObservers()

        // Saved state is forwarded so the MapView can restore itself; getMapAsync later calls
        // onMapReady on this fragment.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        // Called after the observer is attached, so every result the view model posts reaches
        // vehicleDetailsObserver.
        vehicleDetailsViewModel.getVehicleDetails()

        return rootView
    }

    private fun setupUI()
    {
        loading = rootView.findViewById(R.id.loading)
        infoMessageContainer = rootView.findViewById(R.id.info_message_container)
        contentLayout = rootView.findViewById(R.id.content_container)
        streetTextView = rootView.findViewById(R.id.blocked_vehicle_street)
        mapView = rootView.findViewById(R.id.mapView)
    }

    /**
     * Also called directly from onMapReady with the current LiveData value, so it runs outside
     * LiveData delivery as well.
     */
    private val vehicleDetailsObserver = Observer<Resource<BlockedVehicleDetails>>{ result ->
        when (result.status) {
            Status.SUCCESS -> {

                hideInfoMessage()
                hideLoading()

                // A SUCCESS result is expected to carry data: the street lookup tolerates null,
                // but the coordinates below use !! and throw without it.
                streetTextView.text = result.data?.notice?.street

                val latitude = result.data!!.location.latitude
                val longitude = result.data!!.location.longitude
                val original = LatLng(latitude, longitude)

                // map stays null until onMapReady, so a result that arrives first adds no marker
                // here; onMapReady applies it later.
                map?.apply{
                    addMarker(MarkerOptions().position(original))
                    // moveCamera jumps to the marker at zoom 15 without animating.
                    moveCamera(CameraUpdateFactory.newLatLngZoom(original, 15F))
                }
            }
            Status.ERROR -> {
                // Hides the content and the map and shows the default request_error text.
                showInfoMessage()
                hideLoading()
            }
            Status.LOADING -> {
                // The content stays visible while loading, so any earlier street and map remain on
                // screen with the progress bar.
                hideInfoMessage()
                showLoading()
            }
        }
    }

    private fun setupObservers() {
        // Bound to the view lifecycle owner, so the observer stops with the view and is attached
        // again when the view is recreated.
        vehicleDetailsViewModel.vehicleData.observe(this.viewLifecycleOwner, vehicleDetailsObserver)
    }

    private fun showLoading()
    {
        loading.visibility = View.VISIBLE
    }

    private fun hideLoading()
    {
        loading.visibility = View.GONE
    }

    private fun showInfoMessage(message: String = getString(R.string.request_error))
    {
        infoMessageContainer.show()
        infoMessageContainer.setMessage(message)

        contentLayout.hide()
        mapView.hide()
    }

    private fun hideInfoMessage()
    {
        infoMessageContainer.hide()
        contentLayout.show()
        mapView.show()
    }

    override fun onMapReady(googleMap: GoogleMap)
    {
        map = googleMap
        // The style comes from a raw resource and is set before any pending result is drawn.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style))

        map?.uiSettings?.isMyLocationButtonEnabled = false
        // Applies a result that was delivered before the map was ready.
        vehicleDetailsViewModel.vehicleData.value?.let { vehicleDetailsObserver.onChanged(it) }
        mapView.onResume()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroyView() {
        // The map reference is dropped with the view, so a later observer call finds map null and
        // adds nothing.
        mapView.onDestroy()
        map = null
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Returning false leaves the map's default marker click behaviour in place.
        return false
    }

}
