/*
 * Shows the day's pending vehicle removals as clustered markers on a Google map and relays map
 * interactions to an activity-scoped RemovalViewModel. onViewCreated binds the views, starts the
 * MapView and subscribes to the view model's LiveData streams. onMapReady then checks the location
 * permission, shows the device location and builds the cluster manager, whose setup requests the
 * pending list. That list comes back through pendingRemovals and is drawn as markers. Marker
 * clicks, cluster clicks and RxBus focus events go to the view model, and its events come back
 * here to center the map, show or hide the details dialog, or open VehicleRemovalActivity.
 */
package com.seldavan.iparque.enforcer.fragments.tabs

import android.Manifest
import android.content.Intent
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
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.RxBus
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.VehicleRemovalActivity
import com.seldavan.iparque.enforcer.data.RemovalVehicleMapItem
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.events.MapFocusPendingRemovalEvent
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.fragments.dialogs.PendingRemovalDetails
import com.seldavan.iparque.enforcer.helpers.MapHelper
import com.seldavan.iparque.enforcer.helpers.VehicleHelper
import com.seldavan.iparque.enforcer.helpers.ViewHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.map.RemovalVehicleCustomClusterRender
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModel
import com.seldavan.sdk.iparque.models.enforcement.Removal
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
import java.io.Serializable

/**
 * Removal fragment, shows map and all the pending removals
 *
 */
class RemovalVehiclesPendingTab : Fragment(), OnMapReadyCallback {

    /**
     * Obtained from the activity's ViewModelProvider, so every caller using the same activity
     * shares this instance and its LiveData values.
     */
    private lateinit var _removalViewModel: RemovalViewModel
    private lateinit var _mapView: MapView
    private lateinit var _loading: ProgressBar
    private lateinit var _infoMessageContainer: InfoMessageLayout
    /**
     * Null until the first details event, then replaced on each one; kept so a later hide event
     * can dismiss the current dialog.
     */
    private var _pendingRemovalDetails: PendingRemovalDetails? = null
    private lateinit var _sessionManager: SessionManager
    /**
     * Assigned only in onMapReady, which runs after the observers are registered, so observers
     * that touch the map check isInitialized first.
     */
    private lateinit var _map: GoogleMap
    /**
     * Assigned in onResume and disposed in onPause.
     */
    private lateinit var mapFocusDisposable: Disposable
    private lateinit var _fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Created in setUpClusterer; removalObserver renders only once it is initialized.
     */
    private lateinit var _clusterManager: ClusterManager<RemovalVehicleMapItem>
    /**
     * Null when permission is denied or the provider has no fix; updateLocationUI clears it on
     * denial.
     */
    private var _lastKnownLocation: Location? = null
    /**
     * Read by updateLocationUI and getDeviceLocation, so it must be set before they run.
     */
    private var _locationPermissionGranted = false

    companion object {

        private const val STATE_PENDING = 1
        /**
         * Request code that onRequestPermissionsResult matches to recognise the location request.
         */
        private const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1
    }

    lateinit var removal: Removal

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _removalViewModel =
            ViewModelProvider(requireActivity()).get(RemovalViewModel::class.java)
            _fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        _sessionManager = SessionManager(requireContext())
        // Runs before the MapView calls below because it assigns _mapView.
        setupUi(view)
        // MapView needs onCreate forwarded before getMapAsync. The other lifecycle callbacks are
        // forwarded in onResume, onPause, onDestroyView and onLowMemory.
        _mapView.onCreate(savedInstanceState)
        // onMapReady is called later with the map; until then _map stays uninitialized.
        _mapView.getMapAsync(this)
        setupObservers()
    }

    private fun setupUi(v: View) {
        _mapView = v.findViewById(R.id.mapView)
        _loading = v.findViewById(R.id.loading)
        _infoMessageContainer = v.findViewById(R.id.info_message_container)
    }

    /**
     * Each observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and is
     * not registered twice when the view is recreated.
     */
    private fun setupObservers() {
        _removalViewModel.pendingRemovals.observe(viewLifecycleOwner, removalObserver)
        _removalViewModel.mapLocations.observe(viewLifecycleOwner, mapLocationsObserver)
        _removalViewModel.pendingVehicleToCenter.observe(viewLifecycleOwner, centerVehicleInMapObserver)
        _removalViewModel.openPendingDetails.observe(viewLifecycleOwner, showPendingDetailsObserver)
        _removalViewModel.openVehicleRemoval.observe(viewLifecycleOwner, openVehicleRemovalObserver)
        _removalViewModel.hidePendingDetails.observe(viewLifecycleOwner, hidePendingDetailsObserver)
    }

    /**
     * LOADING shows the spinner; SUCCESS clears every drawn marker, then shows a message for an
     * empty list or re-renders the list; ERROR shows the default error text and hides the map. A
     * SUCCESS delivered before setUpClusterer runs clears the map but draws nothing.
     */
    private val removalObserver = Observer<Resource<List<Removal>>> {
        when (it.status) {
            Status.LOADING -> {
                hideInfoMessage()
                _loading.show()
            }
            Status.SUCCESS -> {
                hideInfoMessage()
                _loading.hide()
                if (::_map.isInitialized) {
                    _map.clear()
                }
                // SUCCESS is expected to carry data; a null list would throw here.
                if (it.data!!.isEmpty()) {
                    // Users whose session role is BLOCK get the unblocking wording, everyone else
                    // the removal wording.
                    showInfoMessage(if(SupervisorRoleType.BLOCK == _sessionManager.getRoleType()){ resources.getString(R.string.enforcement_unblocking_pending_missing) }else{ resources.getString(R.string.enforcement_removals_pending_missing)})
                }else if (::_clusterManager.isInitialized) {
                    renderAll(it.data)
                }
            }
            Status.ERROR -> {
                showInfoMessage()
                _loading.hide()
            }
            else -> {
            }
        }
    }

    // Centers the map on the given locations
    private val mapLocationsObserver = Observer<List<LatLng>> {
        if (!::_map.isInitialized) return@Observer
        // Fits the camera to the given points with the map_padding dimension; events that arrive
        // before the map is ready are dropped.
        MapHelper.center(
            _map,
            it,
            ViewHelper.convertDpToPx(requireContext(), resources.getDimension(R.dimen.map_padding))
                .toInt()
        )
    }

    // Receives event to open VehicleRemovalActivity
    private val openVehicleRemovalObserver = Observer<Removal> {
        val intent =
            Intent(requireContext(), VehicleRemovalActivity::class.java)
        // The Removal is passed as a Serializable extra under this key, so the cast throws
        // ClassCastException if the instance is not Serializable.
        intent.putExtra("com.seldavan.iparque.enforcer.REMOVAL", it as Serializable)
        startActivity(intent)
    }

    // Receives event to open PendingRemovalDetails view
    private val showPendingDetailsObserver =
        Observer<Pair<List<Removal>, Location?>> {
            // Each event dismisses the previous dialog and builds a new one. The reference is
            // kept so hidePendingDetails can dismiss it.
            _pendingRemovalDetails?.dismiss()
            // The dialog receives the removals and the supervisor location paired in the event.
            _pendingRemovalDetails = PendingRemovalDetails(it.first, it.second)
            // When the fragment is detached the dialog is still stored but not shown; it is shown
            // under this fragment's own tag.
            activity?.let { activity ->
                _pendingRemovalDetails?.show(
                    activity.supportFragmentManager,
                    tag
                )
            }
        }

    // Receives event when to focus a vehicle on the map
    private val centerVehicleInMapObserver =
        Observer<Pair<Removal, Location?>> {
            // Focus events that arrive before onMapReady are ignored.
            if (!::_map.isInitialized) return@Observer

            val vehicle = it.first
            val loc = it.second

            // Validates the vehicle has valid locations
            val hasUserLocation = (loc != null)

            // A notice counts as a location only when both coordinates are non-null.
            val hasVehicleNoticeLocation = vehicle.notice != null
                    && vehicle.notice!!.latitude != null
                    && vehicle.notice!!.longitude != null

            // The request position is used only when there is no notice at all; its coordinates
            // are then assumed non-null.
            val onlyVehicleNoticeLocation = (vehicle.notice == null) && (vehicle.request != null)

            // With a user location and a notice at (38.7, -9.1), two points are passed so the
            // camera fits both; without a user location only the vehicle point is used. A notice
            // missing a coordinate falls to the empty list, and the request is not consulted.
            val locations: MutableList<LatLng> =
                when {
                    (hasUserLocation) && (hasVehicleNoticeLocation) -> {
                        mutableListOf(
                            LatLng(vehicle.notice!!.latitude!!, vehicle.notice!!.longitude!!),
                            LatLng(loc!!.latitude, loc.longitude)
                        )
                    }
                    (hasUserLocation) && (onlyVehicleNoticeLocation) -> {
                        mutableListOf(
                            LatLng(vehicle.request!!.latitude!!, vehicle.request!!.longitude!!),
                            LatLng(loc!!.latitude, loc.longitude)
                        )
                    }
                    !(hasUserLocation) && (onlyVehicleNoticeLocation) -> {
                        mutableListOf(LatLng(vehicle.request!!.latitude!!, vehicle.request!!.longitude!!))
                    }
                    !(hasUserLocation) && (hasVehicleNoticeLocation) -> mutableListOf(
                        LatLng(vehicle.notice!!.latitude!!, vehicle.notice!!.longitude!!)
                    )
                    else -> mutableListOf()
                }

            // Uses map_padding_zoom rather than map_padding, so single-vehicle focus gets its own
            // padding.
            MapHelper.center(
                _map,
                locations.toList(),
                ViewHelper.convertDpToPx(requireContext(), resources.getDimension(R.dimen.map_padding_zoom)).toInt()
            )
        }

    // Receives event to close the PendingRemovalDetails view
    private val hidePendingDetailsObserver = Observer<Boolean> {
        // Only a true value dismisses; false is ignored.
        if (it) {
            _pendingRemovalDetails?.dismiss()
        }
    }

    // Listens for requests to focus a pending removal on the map
    private fun setupEventListeners() {
        // Events are observed on the main thread so the view model call runs there. Events without
        // a removal are skipped.
        mapFocusDisposable =
            RxBus.listen(MapFocusPendingRemovalEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val removal = it.removal
                    if (removal != null){
                        _removalViewModel.openVehicleInCenter(removal)
                    }
                }
    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_removal_vehicles_pending_tab, container, false)
    }

    /**
     * MAP LOCATION CLUSTERER PART
     */
    override fun onMapReady(googleMap: GoogleMap) {
        // The permission check runs before updateLocationUI and getDeviceLocation because both
        // read the flag. If the permission has to be requested, the flag stays false here and
        // onRequestPermissionsResult repeats those two calls. setUpClusterer runs last because it
        // starts the data load.
        _map = googleMap
        _map.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style)
        )
        // The blue location dot can still show; only the recenter button is hidden.
        _map.uiSettings.isMyLocationButtonEnabled = false
        getLocationPermission()
        updateLocationUI()
        getDeviceLocation()
        setUpClusterer()

    }

    /**
     * Draws markers to a Clusterer.
     * Gets locations of all vehicles pending to remove
     */
    private fun setUpClusterer() {
        // Initialize the manager with the context and the map.
        _clusterManager = ClusterManager(context, _map)

        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        _map.setOnCameraIdleListener(_clusterManager)

        // Custom renderer for the removal markers
        _clusterManager.renderer = context?.let {
            // The custom renderer is set only while a context is available.
            RemovalVehicleCustomClusterRender(
                it,
                _map,
                _clusterManager
            )
        }
        // Returning true marks the click as handled, so the map's default marker behaviour does
        // not run.
        _clusterManager.setOnClusterClickListener {
            _removalViewModel.clusterClick()
            true
        }
        _clusterManager.setOnClusterItemClickListener {
            // Hands the Removal stored in the item to the view model.
            _removalViewModel.markerClick(it.getVehicle())
            true
        }

        // Gets the list of vehicles pendings for removal
        val towTruckTypeId =
            VehicleHelper.getVehicleRemovalType(_sessionManager.towTruckTypeId)
        // Requests today's pending removals for the session's tow-truck type, with notice,
        // request, offence and vehicle included; the result arrives through pendingRemovals.
        _removalViewModel.getAllPendingToday(
            towTruckTypeId,
            "notice,request,offence,vehicle"
        )
    }

    /**
     * Renders all pending vehicles on the map
     */
    private fun renderAll(removalList: List<Removal>) {
        // Clearing first keeps repeated SUCCESS results from adding duplicate items.
        _clusterManager.clearItems()
        removalList.forEach() {
            with(it){
                // Position rule: with no notice, the request coordinates are used; a notice with
                // both coordinates places the marker there; a notice lacking either coordinate
                // leaves the removal off the map.
                when {
                    (this.notice == null) && (this.request != null) -> {
                        _clusterManager.addItem(
                            RemovalVehicleMapItem(
                                this.request!!.latitude!!,
                                this.request!!.longitude!!,
                                "",
                                "",
                                it
                            )
                        )
                    }
                    this.notice == null || this.notice!!.latitude == null || this.notice!!.longitude == null -> {
                        // Omit the icon when the marker doesn't have a location
                    }
                    else -> _clusterManager.addItem(
                        RemovalVehicleMapItem(
                            this.notice!!.latitude!!,
                            this.notice!!.longitude!!,
                            "", "", it
                        )
                    )
                }
            }
        }
        // Recomputes clusters so the added items are drawn.
        _clusterManager.cluster()
    }

    private fun getDeviceLocation() {
        /*
         * Get the best and most recent location of the device, which may be null in rare
         * cases when a location is not available.
         */
        try {
            // Without the permission nothing is requested and the previous location stays.
            if (_locationPermissionGranted) {
                val locationResult = _fusedLocationProviderClient.lastLocation
                // The listener is tied to the activity, so it is removed when the activity stops.
                locationResult.addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        // Hand the supervisor's last known location to the view model.
                        _lastKnownLocation = task.result
                        // A successful task can still return null; then the view model keeps
                        // whatever location it already had.
                        if (_lastKnownLocation != null) {
                            _removalViewModel.setLastKnownLocationSupervisor(_lastKnownLocation!!)
                        }

                    }
                }
            }
        } catch (e: SecurityException) {
        }

    }

    /**
     * Updates the map's UI settings based on whether the user has granted location permission.
     */
    private fun updateLocationUI() {
        // Setting isMyLocationEnabled without the permission throws SecurityException, which is
        // caught and ignored here.
        try {
            if (_locationPermissionGranted) {
                _map.isMyLocationEnabled = true
            } else {
                _map.isMyLocationEnabled = false
                // Clearing the location on denial keeps a stale fix from being used later.
                _lastKnownLocation = null
            }
        } catch (e: SecurityException) {
        }

    }

    /**
     * Get location permissions
     */
    private fun getLocationPermission() {
        /*
         * Request location permission, so that we can get the location of the
         * device. The result of the permission request is handled by a callback,
         * onRequestPermissionsResult.
         */
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            // Granted already; otherwise the request below is asynchronous and the flag stays
            // false until the callback.
            _locationPermissionGranted = true
        } else {
            // The Fragment version of requestPermissions routes the result to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Reset first, so a denial, a cancelled request or an unknown request code all leave the
        // flag false.
        _locationPermissionGranted = false
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    _locationPermissionGranted = true
                }
            }
            else -> {
            }
        }
        // When the permission is still denied, updateLocationUI clears the last location.
        updateLocationUI()
        // After a grant, this fetches the location that onMapReady could not get.
        getDeviceLocation()

    }


    /**
     * The default message is read from resources at call time, so the fragment must be attached.
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        _infoMessageContainer.show()
        _infoMessageContainer.setMessage(message)
        // The map is hidden while a message shows; hideInfoMessage reverses both.
        _mapView.hide()
    }

    private fun hideInfoMessage() {
        _infoMessageContainer.hide()
        _mapView.show()
    }

    override fun onResume() {
        super.onResume()
        _mapView.onResume()
        // A new subscription is made on each resume, so focus events are received only while the
        // fragment is resumed.
        setupEventListeners()
    }

    override fun onPause() {
        super.onPause()
        _mapView.onPause()
        // The isDisposed guard avoids disposing the subscription twice.
        if (!mapFocusDisposable.isDisposed)
            mapFocusDisposable.dispose()
    }

    override fun onDestroyView() {
        // The MapView is destroyed with the fragment's view, before the superclass call.
        _mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        _mapView.onLowMemory()
    }
}
