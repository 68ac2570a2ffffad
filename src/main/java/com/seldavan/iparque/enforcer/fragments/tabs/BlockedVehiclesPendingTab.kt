/*
 * Shows the team's pending blocked vehicles as clustered markers on a Google map inside a tab,
 * driven by a BlockedVehiclesViewModel scoped to the activity. onViewCreated finds the views,
 * starts the asynchronous map load, registers LiveData observers and subscribes to RxBus focus
 * events. onMapReady then styles the map, checks location permission, builds the ClusterManager
 * and only then asks the ViewModel for the list. LiveData emissions redraw markers, move the
 * camera or open and close the details dialog, and marker or cluster clicks go back to the
 * ViewModel. Observers may fire before the map exists, so they check whether the lateinit map and
 * cluster manager are initialized.
 */
package com.seldavan.iparque.enforcer.fragments.tabs

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.RxBus
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.data.BlockedVehicleMapItem
import com.seldavan.iparque.enforcer.events.MapFocusPendingBlockedVehicleEvent
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.fragments.dialogs.PendingBlockedVehicleDetails
import com.seldavan.iparque.enforcer.helpers.MapHelper
import com.seldavan.iparque.enforcer.helpers.ViewHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.map.BlockedVehicleCustomClusterRenderer
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehiclesViewModel
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleACO
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.clustering.ClusterManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BlockedVehiclesPendingTab : Fragment(), OnMapReadyCallback {
    private lateinit var _blockedVehiclesViewModel: BlockedVehiclesViewModel
    private lateinit var _fusedLocationProviderClient: FusedLocationProviderClient
    private lateinit var _map: GoogleMap
    /**
     * Starts false and turns true only through checkSelfPermission or a granted permission result;
     * it gates both the my-location layer and the last-location lookup.
     */
    private var _locationPermissionGranted: Boolean = false
    private var _lastKnownLocation: Location? = null
    private lateinit var _clusterManager: ClusterManager<BlockedVehicleMapItem>
    private lateinit var _sessionManager: SessionManager
    private lateinit var _mapView: MapView
    private lateinit var _loading: ProgressBar
    private lateinit var _infoMessageContainer : InfoMessageLayout
    /**
     * Set in onViewCreated and again in every onResume, and disposed in onPause, so focus events
     * are handled only while the tab is resumed.
     */
    private lateinit var mapFocusDisposable: Disposable

    /**
     * Holds the open details dialog so that a new open or a hide request can dismiss it first.
     */
    private var _pendingBlockedDetails: PendingBlockedVehicleDetails? = null
    companion object {
        /**
         * The request code that onRequestPermissionsResult matches to tell this request apart from
         * others.
         */
        private const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blocked_vehicles_pending_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to the activity lets anything else using the same activity see the same
        // ViewModel and its LiveData.
        _blockedVehiclesViewModel =
            ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(BlockedVehiclesViewModel::class.java)

        _fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        _sessionManager = SessionManager(activity?.applicationContext)
        _blockedVehiclesViewModel =
            ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(BlockedVehiclesViewModel::class.java)

        setupUi(view)
        //Initialize map options.
        _mapView.onCreate(savedInstanceState)
        // onMapReady runs later, so _map is unset while the observers below are registered and may
        // already be emitting.
        _mapView.getMapAsync(this)
        setupObservers()
        setupEventListeners()
    }

    private fun setupUi(v: View) {
        _mapView = v.findViewById(R.id.mapView)
        _loading = v.findViewById(R.id.loading)
        _infoMessageContainer = v.findViewById(R.id.info_message_container)
    }

    private fun setupObservers() {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again if the view is recreated.
        _blockedVehiclesViewModel.blockedVehiclesPending.observe(viewLifecycleOwner, blockedVehiclesObserver)
        _blockedVehiclesViewModel.mapLocations.observe(viewLifecycleOwner, mapLocationsObserver)
        _blockedVehiclesViewModel.pendingVehicleToCenter.observe(viewLifecycleOwner, centerVehicleInMapObserver)
        _blockedVehiclesViewModel.openPendingDetails.observe(viewLifecycleOwner, showPendingDetailsObserver)
        _blockedVehiclesViewModel.hidePendingDetails.observe(viewLifecycleOwner, hidePendingDetailsObserver)
    }

    private fun setupEventListeners(){
        // Drop a previous subscription so only one stays active.
        if (::mapFocusDisposable.isInitialized && !mapFocusDisposable.isDisposed) {
            mapFocusDisposable.dispose()
        }
        // The subscription runs on the io scheduler and delivers on the main thread; an event with
        // a null vehicle is ignored.
        mapFocusDisposable = RxBus.listen(MapFocusPendingBlockedVehicleEvent::class.java)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                event.vehicle?.let { _blockedVehiclesViewModel.openVehicleInCenter(it) }
            }
    }
    /**
     * The permission check must run before updateLocationUI and getDeviceLocation because both
     * read _locationPermissionGranted; if a request is shown instead, both run again from
     * onRequestPermissionsResult.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        _map = googleMap
        //Customize the styling of the base map using a JSON object.
        googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                this.requireContext(), R.raw.map_style
            )
        )
        //Styling.
        _map.uiSettings.isMyLocationButtonEnabled = false

        //Try to get user location.
        getLocationPermission()
        //Update user location.
        updateLocationUI()
        //Get device location to center the map.
        getDeviceLocation()

        setUpClusterer()
    }

    private fun setUpClusterer() {
        // Initialize the manager with the context and the map.
        _clusterManager = ClusterManager(context, _map)
        //Set a listener.
        _map.setOnCameraIdleListener(_clusterManager)
        //Set the marker renderer.
        _clusterManager.renderer = context?.let {
            BlockedVehicleCustomClusterRenderer(
                it,
                _map,
                _clusterManager
            )
        }
        //Set a listener for the cluster click event.
        _clusterManager.setOnClusterClickListener {
            // Returning true marks the click as handled, so the map's default click handling does
            // not run.
            _blockedVehiclesViewModel.clusterClick()
            true
        }
        _clusterManager.setOnClusterItemClickListener { item ->
            _blockedVehiclesViewModel.markerClick(item.vehicle)
            true
        }
        //Render all markers.
        _blockedVehiclesViewModel.getAllAssignedToTeamForDay()
    }

    /**
     * On LOADING the spinner shows and any message hides; on SUCCESS the map is cleared and then
     * shows either markers or the empty-list message; on ERROR the default request_error text
     * replaces the map.
     */
    private val blockedVehiclesObserver =
        Observer<Resource<List<BlockedVehicleACO>>> {
            when (it.status) {
                Status.LOADING -> {
                    hideInfoMessage()
                    showLoading()
                }
                Status.SUCCESS -> {
                    hideInfoMessage()
                    hideLoading()

                    if(::_map.isInitialized)
                        // clear removes every drawn marker, and renderAll then rebuilds them
                        // through the cluster manager.
                        _map.clear()

                    // A list with zero items shows the empty message and hides the map instead of
                    // drawing markers.
                    if ((it.data?.isEmpty()) == true)
                        showInfoMessage(getString(R.string.missing_pending_blocked_vehicles))
                    else if (::_clusterManager.isInitialized)
                        renderAll(it.data!!)
                }
                Status.ERROR -> {
                    showInfoMessage()
                    hideLoading()
                }
            }
        }

    /**
     * Fits the camera around all given points, with the padding from the map_padding dimension;
     * values that arrive before the map is ready are ignored.
     */
    private val mapLocationsObserver = Observer<List<LatLng>> {
        if (!::_map.isInitialized) return@Observer
        MapHelper.center(
            _map, it, ViewHelper.convertDpToPx(
                requireContext(),
                resources.getDimension(R.dimen.map_padding)
            ).toInt()
        )
    }

    /**
     * Builds the points to frame. With both a vehicle location and a supervisor location, two
     * points are framed. With only the vehicle location, one point is framed. A vehicle without a
     * location gives an empty list and, because of the check below, leaves the camera unchanged.
     */
    private val centerVehicleInMapObserver = Observer<Pair<BlockedVehicleACO, Location?>> {
        val vehicle: BlockedVehicleACO = it.first
        val myLastKnowLocation: Location? = it.second
        var markerHasLocation = false

        if (vehicle.location != null) {
            markerHasLocation = true
        }
        //Locations to fit in the camera.
        val locations = when {
            myLastKnowLocation != null && markerHasLocation -> {
                listOf(
                    LatLng(
                        vehicle.location!!.latitude,
                        vehicle.location!!.longitude
                    ), LatLng(myLastKnowLocation.latitude, myLastKnowLocation.longitude)
                )
            }
            myLastKnowLocation == null && markerHasLocation -> {
                listOf(LatLng(vehicle.location!!.latitude, vehicle.location!!.longitude))
            }
            else -> {
                emptyList<LatLng>()
            }
        }
        //Center map.
        if (vehicle.location != null && ::_map.isInitialized) {
            MapHelper.center(
                _map, locations, ViewHelper.convertDpToPx(
                    requireContext(),
                    resources.getDimension(R.dimen.map_padding_zoom)
                ).toInt()
            )
        }
    }

    /**
     * Show pending vehicle details dialog.
     */
    private val showPendingDetailsObserver =
        Observer<Pair<List<BlockedVehicleACO>, Location?>> {
            // The previous dialog is dismissed before the new one is made, so this fragment has at
            // most one of these dialogs open at a time. The dialog is shown with this fragment's
            // tag.
            val pair = it
            _pendingBlockedDetails?.dismiss()
            _pendingBlockedDetails =
                PendingBlockedVehicleDetails(pair.first, pair.second)
            activity?.let { act ->
                _pendingBlockedDetails?.show(act.supportFragmentManager, tag)
            }
        }

    /**
     * Hide pending vehicle details dialog.
     */
    private val hidePendingDetailsObserver =
        Observer<Boolean> {
            // A false value does nothing, so the dialog closes only on true.
            if (it) {
                _pendingBlockedDetails?.dismiss()
            }
        }

    /**
     * The lint warning is suppressed because the call is reached only when
     * _locationPermissionGranted is true; a SecurityException, such as one from a permission
     * revoked in the meantime, is caught and ignored.
     */
    @SuppressLint("MissingPermission")
    private fun getDeviceLocation() {
        try {
            if (_locationPermissionGranted) {
                val locationResult = _fusedLocationProviderClient.lastLocation
                locationResult.addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        // The result can be null when the device has no cached location, so only a
                        // non-null location is passed to the ViewModel.
                        _lastKnownLocation = task.result
                        if (_lastKnownLocation != null) {
                            _blockedVehiclesViewModel.setLastKnownLocationSupervisor(_lastKnownLocation!!)
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
        }
    }

    /**
     * Reads _map, which is set by this point, because the permission request that leads back here
     * is made only from onMapReady.
     */
    private fun updateLocationUI() {
        try {
            if (_locationPermissionGranted) {
                _map.isMyLocationEnabled = true
            } else {
                _map.isMyLocationEnabled = false
                // Without permission, the stored location is also cleared, so it cannot be used
                // later.
                _lastKnownLocation = null
            }
        } catch (e: SecurityException) {
        }
    }

    private fun getLocationPermission() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            _locationPermissionGranted = true
        } else {
            // The answer arrives in onRequestPermissionsResult and not here, so the flag stays
            // false until then.
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Resetting the flag first means any other request code, or an empty result from a
        // cancelled dialog, leaves location turned off.
        _locationPermissionGranted = false
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                if (grantResults.isNotEmpty() && grantResults.get(0) == PackageManager.PERMISSION_GRANTED) {
                    _locationPermissionGranted = true
                }
            }
        }
        updateLocationUI()
        getDeviceLocation()
    }

    /**
     * Clearing the items first keeps repeated SUCCESS emissions from stacking duplicate markers,
     * and cluster() at the end forces a redraw with the new set. Title and snippet are passed as
     * empty strings, and the vehicle travels with the item so the item click listener can pass it
     * to markerClick.
     */
    private fun renderAll(blockedVehicles: List<BlockedVehicleACO>) {
        _clusterManager.clearItems()
        //Add markers to the map.
        for (vehicle in blockedVehicles) {
            // A vehicle without a location gets no marker.
            val location = vehicle.location ?: continue
            _clusterManager.addItem(
                BlockedVehicleMapItem(
                    location.latitude,
                    location.longitude, "", "", vehicle
                )
            )
        }
        //Refresh map.
        _clusterManager.cluster()
    }

    /**
     * With no argument, the generic request_error text is shown, as in the ERROR branch.
     */
    private fun showInfoMessage(message : String = this.getString(R.string.request_error)) {
        _infoMessageContainer.show()
        _infoMessageContainer.setMessage(message)
        _mapView.hide()
    }

    private fun hideInfoMessage() {

        _infoMessageContainer.hide()
        _mapView.show()
    }

    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        _mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        _mapView.onResume()
        setupEventListeners()
    }

    override fun onStop() {
        super.onStop()
        _mapView.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Forwarded only while the fragment has a view, since the state can also be saved after
        // onDestroyView.
        if (view != null) {
            _mapView.onSaveInstanceState(outState)
        }
    }

    override fun onPause() {
        super.onPause()
        _mapView.onPause()
        // Disposed here and recreated in onResume, so bus events are not handled while the tab is
        // paused.
        if (!mapFocusDisposable.isDisposed) {
            mapFocusDisposable.dispose()
        }
    }

    override fun onDestroyView() {
        // The MapView is destroyed before super.onDestroyView, while its view still exists.
        _mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        _mapView.onLowMemory()
    }
}
