/*
 * Shows a paged list of completed removals, fetched through a RemovalViewModel shared with the
 * hosting activity. Resuming the fragment or pulling to refresh requests from offset 0, and
 * scrolling near the end requests more using the loaded row count as the offset. Two LiveData
 * observers handle the results: one keeps the total item count used to decide whether more pages
 * exist, and the other switches between the loading bar, the list and the info message and passes
 * rows to the adapter. _isLoadingNewPage lets only one page request be pending at a time.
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
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.RemovalVehiclesCompleteDetailsActivity
import com.seldavan.iparque.enforcer.adapters.RemovalVehiclesCompleteAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnRemovalVehicleClickListener
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.helpers.VehicleHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModel
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.responses.PaginationResponse

class RemovalVehiclesCompletedTab : Fragment(), OnRemovalVehicleClickListener {

    private lateinit var _list: RecyclerView
    private lateinit var _adapter: RemovalVehiclesCompleteAdapter
    private lateinit var _loading: ProgressBar
    private lateinit var _vehiclesSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var _infoMessageContainer: InfoMessageLayout
    private lateinit var _viewManager: LinearLayoutManager
    private lateinit var _removalViewModel: RemovalViewModel
    private lateinit var _sessionManager: SessionManager
    private lateinit var _removalVehiclesList: ArrayList<Removal>
    private var _isLoadingNewPage = true
    private var _currentPage = 1
    private var _totalItems = DEFAULT_ITEM_COUNT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_removal_vehicles_list_tab, container, false)

        // The provider is scoped to the activity, so other fragments of the same activity asking
        // for RemovalViewModel get the same instance and share its LiveData.
        _removalViewModel = ViewModelProvider(requireActivity()).get(RemovalViewModel::class.java)

        setupUi(view)
        setupObservers()

        return view
    }

    private fun setupUi(v: View) {
        _vehiclesSwipeRefreshLayout = v.findViewById(R.id.removed_vehicles_container)
        _list = v.findViewById(R.id.removed_vehicles)
        _loading = v.findViewById(R.id.loading)
        _infoMessageContainer = v.findViewById(R.id.info_message_container)

        _adapter = RemovalVehiclesCompleteAdapter(requireContext(), this)
        _viewManager = LinearLayoutManager(requireContext())

        _list.adapter = _adapter
        _list.layoutManager = _viewManager

        _removalVehiclesList = ArrayList()

        _sessionManager = SessionManager(activity?.applicationContext)

        _list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    // childCount counts the row views currently attached, roughly the visible
                    // rows, while itemCount is every row the adapter holds.
                    val currentItems = _viewManager.childCount
                    val loadedItems = _viewManager.itemCount

                    // Request the next page when scrolling down near the end of the loaded items
                    if (_isLoadingNewPage) {
                        // While _totalItems is DEFAULT_ITEM_COUNT (0), this test is always false,
                        // so no page is requested until a total has arrived.
                        if (loadedItems < _totalItems) {
                            // The next page is requested when fewer than MIN_ITEMS_LEFT_TO_RELOAD
                            // loaded rows remain below the visible ones.
                            if (loadedItems - (_viewManager.findFirstVisibleItemPosition() + currentItems) < MIN_ITEMS_LEFT_TO_RELOAD) {
                                // The flag is cleared while the request is pending and is set
                                // back when its response arrives.
                                _isLoadingNewPage = false
                                // Passes loadedItems in the argument where refreshes pass 0, so
                                // the offset equals the rows already shown.
                                _removalViewModel.getCompletedToday(
                                        VehicleHelper.getVehicleRemovalType(_sessionManager.towTruckTypeId),
                                        FILL_COLLECTIONS,
                                        loadedItems,
                                )
                            }
                        }
                    }
                }
            }
        })

        ColorSchemeHelper.setSwipeRefreshColorScheme(requireContext(), _vehiclesSwipeRefreshLayout)

        // The swipe spinner is stopped at once; progress is shown by _loading when the LOADING
        // status arrives.
        _vehiclesSwipeRefreshLayout.setOnRefreshListener {
            doRefresh()
            _vehiclesSwipeRefreshLayout.isRefreshing = false
        }

        // When the list is hidden behind the info message, this is the only pull-to-refresh the
        // user can reach, so it retries the same request.
        _infoMessageContainer.setSwipeRefreshListener {
            doRefresh()
            _infoMessageContainer.isRefreshing(false)
        }
    }

    private fun setupObservers() {
        _removalViewModel.allCompleteRemovals.observe(viewLifecycleOwner, allRemovalsObserver)
        _removalViewModel.completeRemovals.observe(viewLifecycleOwner, removalsObserver)
    }

    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    /**
     * The default text is the generic request error, used by the ERROR branch; the empty-list
     * branch passes its own text.
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        _infoMessageContainer.show()
        _infoMessageContainer.setMessage(message)
        _vehiclesSwipeRefreshLayout.hide()
    }

    private fun hideInfoMessage() {
        _infoMessageContainer.hide()
        _vehiclesSwipeRefreshLayout.show()
    }

    /**
     * Requests from offset 0, the same call onResume makes.
     */
    private fun doRefresh() {
        _removalViewModel.getCompletedToday(
                VehicleHelper.getVehicleRemovalType(_sessionManager.towTruckTypeId),
                FILL_COLLECTIONS,
                0,
        )
    }

    /**
     * Any status other than SUCCESS resets the total to 0, which turns scroll paging off until a
     * count arrives.
     */
    private val allRemovalsObserver: Observer<Resource<Int>> = Observer {
        when (it.status) {
            Status.LOADING -> {
                _totalItems = DEFAULT_ITEM_COUNT
            }
            Status.ERROR -> {
                _totalItems = DEFAULT_ITEM_COUNT
            }
            Status.SUCCESS -> {
                // A successful response with null data also leaves the total at 0.
                it.data.let { items ->
                    _totalItems = items ?: DEFAULT_ITEM_COUNT
                }
            }

            else -> {
                _totalItems = DEFAULT_ITEM_COUNT
            }
        }
    }

    private val removalsObserver: Observer<Resource<PaginationResponse<Removal>>> = Observer {
        when (it.status) {
            Status.LOADING -> {
                hideInfoMessage()
                showLoading()
            }
            Status.ERROR -> {
                // The flag is set back on failure too, otherwise a failed page request would block
                // all further scroll paging.
                _isLoadingNewPage = true
                showInfoMessage()
                hideLoading()
            }
            Status.SUCCESS -> {
                _isLoadingNewPage = true
                hideInfoMessage()
                hideLoading()

                // An empty page shows a role-dependent message and hides the list, and the adapter
                // is not given the empty result.
                if (it.data?.items!!.isEmpty()) {
                    // Supervisors of type BLOCK see the unblocking wording; every other role sees
                    // the removal wording.
                    val text = if (SupervisorRoleType.BLOCK == _sessionManager.roleType)
                        resources.getString(R.string.enforcement_unblocking_completed_missing)
                    else
                        resources.getString(R.string.enforcement_removals_completed_missing)
                    showInfoMessage(text)
                }
                else {
                    _currentPage = it.data!!.pageIndex
                    // The response total overwrites the one set by allRemovalsObserver, so
                    // whichever of the two updates arrives last sets the paging limit.
                    _totalItems = it.data!!.totalItems
                    _adapter.setBlockedVehicles(it.data?.items!!)
                }
            }

            else -> {}
        }
    }

    override fun onItemClick(item: Removal) {
        val intent = Intent(activity, RemovalVehiclesCompleteDetailsActivity::class.java)
        // The details activity must read these exact keys; the offence id and park name may be
        // null when the removal lacks them.
        intent.putExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", item.id)
        intent.putExtra("com.seldavan.iparque.enforcer.OFFENCE_ID", item.offence?.id)
        intent.putExtra("com.seldavan.iparque.enforcer.TOWED_PARK", item.towedPark?.name)
        startActivity(intent)
    }

    override fun onResume() {
        // Runs each time the fragment resumes, including on return from the details screen, so the
        // list is reloaded from offset 0.
        _removalViewModel.getCompletedToday(
                VehicleHelper.getVehicleRemovalType(_sessionManager.towTruckTypeId),
                FILL_COLLECTIONS,
                0,
        )
        super.onResume()
    }

    companion object {
        /**
         * Passed unchanged as the second argument of every getCompletedToday call in this
         * fragment.
         */
        const val FILL_COLLECTIONS = "notice,offence,towedPark,vehicleRemovalState,request"
        /**
         * Number of loaded rows below the visible ones that must remain before the next page is
         * requested.
         */
        const val MIN_ITEMS_LEFT_TO_RELOAD = 2
        /**
         * Also serves as "total unknown", which keeps paging off.
         */
        const val DEFAULT_ITEM_COUNT = 0
    }
}
