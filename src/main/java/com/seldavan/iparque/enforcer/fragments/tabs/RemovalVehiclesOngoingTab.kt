/*
 * Shows today's ongoing vehicle removals for the session's tow truck type as a paged,
 * pull-to-refresh list and opens a details screen when an item is tapped. After the view is
 * created, the activity-scoped RemovalViewModel is fetched, the views and scroll listener are
 * wired, and two LiveData observers are attached; onResume then asks for the first page. Scrolling
 * near the end requests more items, skipping those the adapter already holds, gated by
 * _isLoadingNewPage and the known total. Results come back through ongoingObserver, which switches
 * between progress bar, info message and list and reopens paging.
 */
package com.seldavan.iparque.enforcer.fragments.tabs

import android.content.Context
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

/**
 * Acts as its own item click listener, handed to the adapter in setupUi.
 */
class RemovalVehiclesOngoingTab : Fragment(), OnRemovalVehicleClickListener {

    private lateinit var _list: RecyclerView
    private lateinit var _adapter: RemovalVehiclesCompleteAdapter
    private lateinit var _viewManager: LinearLayoutManager
    private lateinit var _removalVehiclesList: ArrayList<Removal>

    private lateinit var _vehiclesSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var _loading: ProgressBar
    private lateinit var _infoMessageContainer: InfoMessageLayout

    private lateinit var _sessionManager: SessionManager
    private lateinit var _removalViewModel: RemovalViewModel

    private var _currentPage: Int = 1
    /**
     * Upper bound used to stop paging once the adapter holds this many items; written by both
     * observers, and while it is 0 no scroll request can be made.
     */
    private var _totalItems: Int = DEFAULT_ITEM_COUNT
    /**
     * True when a new page may be requested: cleared as a scroll request goes out and set again on
     * SUCCESS or ERROR, so at most one scroll-triggered request is pending at a time.
     */
    private var _isLoadingNewPage = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_removal_vehicles_list_tab, container, false)
    }

    /**
     * Order matters: setupUi creates the adapter and _sessionManager that the observers and
     * onResume rely on. The view model comes from the activity, so its LiveData is shared with
     * anything else in that activity using the same class.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Prepare the view model
        this._removalViewModel = ViewModelProvider(requireActivity()).get(RemovalViewModel::class.java)

        // Setup UI
        this.setupUi(view)

        // Define LiveData observers
        this.setupObservers()

        super.onViewCreated(view, savedInstanceState)
    }

    private fun setupUi(view: View) {

        // Bind to UI elements
        this._vehiclesSwipeRefreshLayout = view.findViewById(R.id.removed_vehicles_container)
        this._list = view.findViewById(R.id.removed_vehicles)
        this._loading = view.findViewById(R.id.loading)
        this._infoMessageContainer = view.findViewById(R.id.info_message_container)

        // Create the adapter for the list
        this._adapter = RemovalVehiclesCompleteAdapter(requireContext(), this)

        // Create a list manager
        this._viewManager = LinearLayoutManager(requireContext())

        // Added adapter and manager to the list
        this._list.adapter = this._adapter
        this._list.layoutManager = this._viewManager

        // Prepare tows list
        this._removalVehiclesList = ArrayList()

        // Create a session manager
        this._sessionManager = SessionManager(this.activity?.applicationContext)

        // Handle event on scroll of the list
        this._list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs on every scroll step, so the flag and total checks keep it from firing a
            // request per pixel.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                // Check if it's scrolling down
                val scrollingDown = dy > 0
                // Upward scrolls and dy of 0 never load anything.
                if (scrollingDown) {

                    // Get the number of items
                    val visibleItemCount = _viewManager.childCount
                    val totalItemCount = _viewManager.itemCount

                    // Check if the finish is near
                    val itemCountUntilReachEndOfList = totalItemCount - visibleItemCount - _viewManager.findFirstVisibleItemPosition()
                    // Items left below the visible window; e.g. 20 items, 6 visible, first visible
                    // at 13 gives 20 - 6 - 13 = 1, which is under 2, so a request with skip = 20
                    // goes out if the total is above 20.
                    val isCloseToTheEnd = itemCountUntilReachEndOfList < MIN_ITEMS_LEFT_TO_RELOAD

                    // Check if it should continue with the loading of new pages
                    if ( _isLoadingNewPage && totalItemCount < _totalItems && isCloseToTheEnd ) {

                        // Avoid multiples requests for new page
                        _isLoadingNewPage = false

                        // Too the page to be loaded
                        val page = totalItemCount

                        // Request the ongoing vehicles for the current enforcer
                        _removalViewModel.getOngoingToday(
                            typeId = VehicleHelper.getVehicleRemovalType(_sessionManager.towTruckTypeId),
                            fillCollections = FILL_COLLECTIONS,
                            skip = page
                        )
                    }

                }
            }

        })

        // Define the colors to be use on swipe refresh
        ColorSchemeHelper.setSwipeRefreshColorScheme(requireContext(), this._vehiclesSwipeRefreshLayout)

        // Define the swipe refresh callback
        this._vehiclesSwipeRefreshLayout.setOnRefreshListener {
            // The swipe spinner is cleared at once rather than when data arrives; progress is
            // shown by the ProgressBar instead.
            this.doRefresh()
            this._vehiclesSwipeRefreshLayout.isRefreshing = false
        }

        // Define the swipe refresh for error state
        this._infoMessageContainer.setSwipeRefreshListener {
            // Lets the user retry from the error or empty state, since the list container is
            // hidden then.
            this.doRefresh()
            this._infoMessageContainer.isRefreshing(false)
        }
    }

    /**
     * Both observers use viewLifecycleOwner, so they stop with the view and are registered again
     * if the view is recreated.
     */
    private fun setupObservers() {

        // Define a Live data observer for the total of ongoing vehicles
        this._removalViewModel.allOngoingRemovals.observe(
            viewLifecycleOwner,
            Observer { response ->
                // Values used by observer
                var totalVehicles = DEFAULT_ITEM_COUNT

                when (response.status) {
                    // A successful response with null data counts as zero, which also blocks
                    // further paging.
                    Status.SUCCESS -> totalVehicles = response.data ?: DEFAULT_ITEM_COUNT
                    else -> {}
                }

                // Store the total of ongoing vehicles
                this._totalItems = totalVehicles
            }
        )

        // Define a Live data observer to handle the state of loading the ongoing vehicles
        this._removalViewModel.ongoingRemovals.observe(
            viewLifecycleOwner,
            ongoingObserver
        )
    }

    /**
     * Created with the fragment rather than the view, so the same observer instance is reused on
     * each setupObservers call.
     */
    private val ongoingObserver = Observer<Resource<PaginationResponse<Removal>>> { response ->
        when(response.status) {
            Status.LOADING -> {
                this.hideInfoMessage()
                this.showLoading()
            }
            Status.SUCCESS -> {
                this.hideInfoMessage()
                this.hideLoading()
                // Let load a new page
                this._isLoadingNewPage = true

                val pagingVehicles = response.data
                // An empty page shows the "no ongoing removals" message in place of the list.
                if (pagingVehicles?.items?.isEmpty()!!) {
                    this.showInfoMessage(resources.getString(R.string.enforcement_removals_ongoing_missing))
                } else {
                    this._currentPage = pagingVehicles!!.pageIndex
                    // Overrides the total from allOngoingRemovals with the one reported by this
                    // page.
                    this._totalItems = pagingVehicles.totalItems
                    // Hands the page's items to the adapter; the scroll listener's next skip is
                    // read from the adapter's item count.
                    this._adapter.setBlockedVehicles(pagingVehicles.items)
                }
            }
            // Shows the default request error text and hides the list, while re-enabling paging so
            // a later scroll can retry.
            Status.ERROR -> {
                this.showInfoMessage()
                this.hideLoading()
                // Let load a new page
                this._isLoadingNewPage = true
            }
        }
    }

    private fun showLoading() {
        this._loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        this._loading.visibility = View.GONE
    }

    /**
     * The message container and the list container are shown one at a time; hideInfoMessage
     * reverses this.
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        this._infoMessageContainer.show()
        this._infoMessageContainer.setMessage(message)
        this._vehiclesSwipeRefreshLayout.hide()
    }

    private fun hideInfoMessage() {
        this._infoMessageContainer.hide()
        this._vehiclesSwipeRefreshLayout.show()
    }

    /**
     * Passes the removal id, offence id and towed park name as extras; the last two are null when
     * the removal has no offence or towed park.
     */
    override fun onItemClick(item: Removal) {
        val openCardExpand = Intent(activity, RemovalVehiclesCompleteDetailsActivity::class.java)
        openCardExpand.putExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", item.id);
        openCardExpand.putExtra("com.seldavan.iparque.enforcer.OFFENCE_ID", item.offence?.id);
        openCardExpand.putExtra("com.seldavan.iparque.enforcer.TOWED_PARK", item.towedPark?.name);
        startActivity(openCardExpand)
    }

    /**
     * Reloads from the start; it does not reset _isLoadingNewPage or _totalItems, which are
     * updated when the response arrives.
     */
    private fun doRefresh() {
        // Request the ongoing vehicles for the current enforcer
        this._removalViewModel.getOngoingToday(
            typeId = VehicleHelper.getVehicleRemovalType(this._sessionManager.towTruckTypeId),
            fillCollections = FILL_COLLECTIONS,
            skip = 0
        )
    }

    /**
     * Runs on first display and every return to the fragment, after the observers exist, so the
     * first page always reaches ongoingObserver.
     */
    override fun onResume() {
        this._removalViewModel.getOngoingToday(
            typeId = VehicleHelper.getVehicleRemovalType(this._sessionManager.towTruckTypeId),
            fillCollections = FILL_COLLECTIONS,
            skip = 0
        )
        super.onResume()
    }

    companion object {
        /**
         * Total used before any response or after a failed total request; being 0 it disables
         * scroll paging.
         */
        const val DEFAULT_ITEM_COUNT = 0

        /**
         * Paging starts when fewer than this many items remain below the visible ones.
         */
        const val MIN_ITEMS_LEFT_TO_RELOAD = 2

        /**
         * Related collections requested with every removal query, the same for first page, refresh
         * and further pages.
         */
        const val FILL_COLLECTIONS = "notice,offence,towedPark,vehicleRemovalState,request"
    }

}
