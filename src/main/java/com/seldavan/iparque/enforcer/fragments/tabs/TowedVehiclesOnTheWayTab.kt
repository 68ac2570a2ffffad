/*
 * Shows the towed vehicles that are currently on the way, as one tab of a screen that shares a
 * TowedVehiclesActivityViewModel with its hosting activity. onViewCreated binds the views, then
 * subscribes to the view model's onTheWayVehicles LiveData. Every refresh, whether from onResume
 * or a swipe, calls getOnTheWayVehicles, and the observer turns each Resource status into which
 * view is visible: spinner, list, empty message or error message. Tapping a row opens
 * TowParkVehicleRegisterActivity for that vehicle.
 */
package com.seldavan.iparque.enforcer.fragments.tabs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.activity.TowParkVehicleRegisterActivity
import com.seldavan.iparque.enforcer.adapters.TowParkVehiclesAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnTowParkVehicleItemClickListener
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.layout.EmptyListLayout
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.TowedVehiclesActivityViewModel
import com.seldavan.sdk.iparque.models.enforcement.TowedVehicle
import com.seldavan.sdk.iparque.responses.PaginationResponse

class TowedVehiclesOnTheWayTab : Fragment(), OnTowParkVehicleItemClickListener {

    private lateinit var _swipeRefresh: SwipeRefreshLayout
    private lateinit var _loading: ProgressBar
    private lateinit var _noResults: EmptyListLayout
    private lateinit var _infoMessage: InfoMessageLayout
    private lateinit var _vehiclesRv: RecyclerView

    private lateinit var _adapter: TowParkVehiclesAdapter

    /**
     * Reused buffer: it is cleared and refilled on every SUCCESS, so it only ever holds the latest
     * response's items.
     */
    private var _vehicleList: ArrayList<TowedVehicle> = arrayListOf()

    private lateinit var viewModel: TowedVehiclesActivityViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_towed_vehicles_list, container, false)
    }

    /**
     * setupUI must run before setupObservers, because LiveData can deliver a cached value as soon
     * as it is observed, and the observer writes to the lateinit views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shared with the hosting activity so all tabs use the same data source
        viewModel = ViewModelProvider(requireActivity()).get(TowedVehiclesActivityViewModel::class.java)

        setupUI(view)
        setupObservers()
    }

    fun setupUI(view: View) {
        this._loading = view.findViewById(R.id.loading)
        this._noResults = view.findViewById(R.id.no_results)
        this._infoMessage = view.findViewById(R.id.info_message_container)
        this._swipeRefresh = view.findViewById(R.id.swipe_refresh)
        this._vehiclesRv = view.findViewById(R.id.vehicles_rv)

        ColorSchemeHelper.setSwipeRefreshColorScheme(requireContext(), this._swipeRefresh)
        this._swipeRefresh.setOnRefreshListener {
            doRefresh()
            // The swipe spinner is dismissed at once rather than when loading ends; the LOADING
            // status shows _loading instead.
            this._swipeRefresh.isRefreshing = false
        }

        _infoMessage.setSwipeRefreshListener {
            doRefresh()
            // Same pattern for the info message's own pull-to-refresh, so the user can retry after
            // an error.
            this._infoMessage.isRefreshing(false)
        }

        _adapter = TowParkVehiclesAdapter(requireContext(), this)

        val manager = LinearLayoutManager(requireContext())

        this._vehiclesRv.setAdapter(_adapter)
        this._vehiclesRv.setLayoutManager(manager)
        _vehicleList = arrayListOf()
    }

    fun setupObservers() {
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so views
        // from a torn-down layout are never touched.
        viewModel.onTheWayVehicles.observe(viewLifecycleOwner, vehicleObserver)
    }

    /**
     * Exactly one content state ends up visible. For example, SUCCESS with zero items (or null
     * data) shows the no-results message and hides the list, while ERROR shows the request-error
     * message.
     */
    private val vehicleObserver =
        Observer<Resource<PaginationResponse<TowedVehicle>>> { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    this._infoMessage.hide()
                    this._noResults.hide()
                    this._loading.show()
                }
                Status.SUCCESS -> {
                    this._infoMessage.hide()
                    this._noResults.hide()
                    _vehicleList.clear()
                    // Null data leaves the list empty, so it falls through to the no-results
                    // branch.
                    resource.data?.let {
                        _vehicleList.addAll(it.items)
                    }
                    if(_vehicleList.isEmpty()) {
                        showNoResultsMessage()
                        this._loading.hide()
                        this._vehiclesRv.hide()
                    } else {
                        // The adapter is only updated when there are items; when the list is empty
                        // it keeps its old rows, but the RecyclerView is hidden.
                        _adapter.setTowParkVehicles(_vehicleList)
                        this._vehiclesRv.show()
                        this._loading.hide()
                    }
                }
                Status.ERROR -> {
                    showInfoMessage()
                    this._loading.hide()
                    this._vehiclesRv.hide()
                }
            }
        }

    private fun doRefresh() {
        viewModel.getOnTheWayVehicles()
    }

    /**
     * The default message is resolved with getString when the call is made, which needs the
     * fragment to be attached.
     */
    private fun showInfoMessage(
        message: String = getString(R.string.request_error)
    ) {
        this._infoMessage.show()
        this._infoMessage.setMessage(message)
    }

    private fun showNoResultsMessage(
        message: String = getString(R.string.no_on_the_way_towed_vehicles)
    ) {
        this._noResults.show()
        this._noResults.setMessage(message)
    }

    /**
     * Passes the towed record's id and the licence plate; the plate extra is null when the item
     * has no vehicle.
     */
    override fun onItemClick(item: TowedVehicle) {
        val intent = Intent(requireActivity(), TowParkVehicleRegisterActivity::class.java)
        intent.putExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", item.id)
        intent.putExtra("com.seldavan.iparque.enforcer.VEHICLE_LICENSE_PLATE", item.vehicle?.licensePlate)
        startActivity(intent)
    }

    /**
     * The first load also happens here, and the data reloads each time the tab resumes, so
     * returning from the register activity shows the current list.
     */
    override fun onResume() {
        super.onResume()
        doRefresh()
    }
}
