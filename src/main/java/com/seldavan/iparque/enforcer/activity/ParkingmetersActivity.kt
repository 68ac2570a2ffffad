/*
 * Shows a paged, searchable list of parking meters for the session's entity and user. onCreate
 * builds the view model, and setupUI wires the views and listeners and starts the first load.
 * doRefresh asks the view model for either all meters or only those requiring collection, and
 * every returned LiveData feeds the same observer. That observer merges new items into _meters
 * without duplicates, records the paging totals and re-applies the current search text, so the
 * adapter only ever receives a filtered copy. The filter dialog reports back through applyFilter,
 * which clears the list and reloads from an item count of zero.
 */
package com.seldavan.iparque.enforcer.activity

import android.os.Bundle
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.adapters.ParkingmeterAdapter
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.fragments.dialogs.ParkingmeterFilterDialogFragment
import com.seldavan.iparque.enforcer.fragments.dialogs.ParkingmeterFilterListener
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.repository.ParkingmeterRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.ParkingmeterViewModel
import com.seldavan.iparque.enforcer.viewmodel.ParkingmeterViewModelFactory
import com.seldavan.sdk.iparque.models.parkingmeter.Parkingmeter
import com.seldavan.sdk.iparque.responses.PaginationResponse
import java.util.Locale

class ParkingmetersActivity : BaseActivity(), ParkingmeterFilterListener {
    private lateinit var _parkingMeterViewModel: ParkingmeterViewModel
    private lateinit var _loading: ProgressBar
    private lateinit var _filterBtn: ImageButton
    private lateinit var _search: SearchView
    private lateinit var _parkingMetersRv: RecyclerView
    private lateinit var _adapter: ParkingmeterAdapter
    private lateinit var _infoMessage: InfoMessageLayout
    private lateinit var _swipeRefresh: SwipeRefreshLayout
    /**
     * Every meter loaded so far across pages. It is cleared on refresh and on filter change, and
     * only filtered copies of it reach the adapter.
     */
    private var _meters: ArrayList<Parkingmeter> = ArrayList()
    private var _currentPage: Int = 1
    /**
     * Total reported by the last successful response. The scroll listener compares _meters.size
     * with it to decide whether more pages exist.
     */
    var totalItems: Int = 0
    /**
     * Starts true so scrolling cannot request a page before the first response arrives. It is
     * reset to false on both success and error.
     */
    var isLoadingNewPage: Boolean = true
    /**
     * When true, doRefresh calls getRequiresCollection instead of getAll. Only applyFilter changes
     * it.
     */
    private var _requiresCollection: Boolean = false
    var sortOrder: String = SORT_DESC
    /**
     * The last search text, re-applied after each successful load so that newly fetched pages
     * respect the current search.
     */
    var queryString: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parkingmeters)

        // Both must be assigned before setupUI, because its first doRefresh reads
        // sessionManager.entity and sessionManager.user.
        sessionManager = SessionManager(this)
        settings = Settings(this)

        val factory = ParkingmeterViewModelFactory(ParkingmeterRepository())
        _parkingMeterViewModel = ViewModelProvider(this, factory).get(ParkingmeterViewModel::class.java)

        setupUI()
    }

    private fun setupUI() {
        _loading = findViewById(R.id.loading)
        _search = findViewById(R.id.search_container)
        _filterBtn = findViewById(R.id.filter_button)
        _infoMessage = findViewById(R.id.info_message_container)
        _swipeRefresh = findViewById(R.id.parkingmeters_container)
        _parkingMetersRv = findViewById(R.id.parkingmeters)
        _adapter = ParkingmeterAdapter(this)

        val layoutManager = LinearLayoutManager(this)
        _parkingMetersRv.adapter = _adapter
        _parkingMetersRv.layoutManager = layoutManager

        _meters = ArrayList()
        doRefresh(ITEM_COUNT_ZERO)

        // Submitting and each keystroke filter only the in-memory list, and no request is made.
        // Returning false leaves the SearchView's default handling in place.
        _search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                filter(query)
                queryString = query
                return false
            }
            override fun onQueryTextChange(newText: String): Boolean {
                filter(newText)
                queryString = newText
                return false
            }
        })

        _filterBtn.setOnClickListener {
            // The dialog is seeded with the current settings, and the user's choice returns
            // through applyFilter.
            ParkingmeterFilterDialogFragment(_requiresCollection, sortOrder).show(supportFragmentManager, "")
        }

        ColorSchemeHelper.setSwipeRefreshColorScheme(this, _swipeRefresh)

        // Discards the loaded meters and reloads with an item count of zero. The swipe spinner is
        // stopped at once because progress is shown by _loading instead.
        _swipeRefresh.setOnRefreshListener {
            _meters.clear()
            doRefresh(ITEM_COUNT_ZERO)
            _swipeRefresh.isRefreshing = false
        }

        _infoMessage.setSwipeRefreshListener {
            _meters.clear()
            doRefresh(ITEM_COUNT_ZERO)
            _swipeRefresh.isRefreshing = false
        }

        _parkingMetersRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    val itemCount = layoutManager.itemCount
                    val loadedCount = _meters.size
                    val currentLastItemVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                    // check if we still have more to load
                    val hasMore = loadedCount < totalItems
                    // only load the next page once the end of the list is visible
                    val hasMinimumItems = currentLastItemVisible > itemCount - MIN_ITEMS_TO_RELOAD
                    // For example, with 20 rows in the layout the threshold is 20 - 2 = 18, so
                    // position 19 (the last row) must be completely visible before the next page
                    // is requested.
                    if (hasMore && hasMinimumItems && !isLoadingNewPage) {
                        isLoadingNewPage = true
                        // The number of meters already loaded is passed as the item count for the
                        // next request.
                        doRefresh(loadedCount)
                    }
                }
            }
        })
    }

    /**
     * Each call attaches parkingmeterObserver, bound to this activity's lifecycle, to whichever
     * LiveData the view model returns for the current filter and sortOrder.
     */
    internal fun doRefresh(itemCount: Int) {
        if (_requiresCollection) {
            _parkingMeterViewModel
                    .getRequiresCollection(
                            sessionManager.entity,
                            sessionManager.user,
                            REQUIRES_COLLECTION,
                            itemCount,
                            SORT_FILTER,
                            sortOrder,
                            FILL_COLLECTIONS
                    ).observe(this, parkingmeterObserver)
        } else {
            _parkingMeterViewModel
                    .getAll(
                            sessionManager.entity,
                            sessionManager.user,
                            itemCount,
                            SORT_FILTER,
                            sortOrder,
                            FILL_COLLECTIONS
                    ).observe(this, parkingmeterObserver)
        }
    }

    private val parkingmeterObserver = Observer<Resource<PaginationResponse<Parkingmeter>>> { resource ->
        when (resource.status) {
            Status.LOADING -> {
                hideInfoMessage()
                _loading.show()
            }
            Status.SUCCESS -> {
                hideInfoMessage()
                _swipeRefresh.show()

                // A success with null data leaves the list and paging state unchanged.
                resource.data?.let {
                    it.items.forEach { parkingmeter ->
                        if (!_meters.contains(parkingmeter)) {
                            _meters.add(parkingmeter)
                        }
                    }

                    _currentPage = it.pageIndex
                    totalItems = it.totalItems
                    // Re-filters through the current search text. If nothing matches, the
                    // no_results message is shown in place of the list.
                    filter(queryString)
                }
                _loading.hide()
                isLoadingNewPage = false
            }
            // Shows the default request_error message and hides the list. Resetting
            // isLoadingNewPage lets a later scroll request the page again.
            Status.ERROR -> {
                showInfoMessage()
                _loading.hide()
                isLoadingNewPage = false
                _swipeRefresh.hide()
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * Case-insensitive substring match on machineNumber using Locale.ROOT. An empty text matches
     * every meter, and an empty _meters always produces the no_results message.
     */
    private fun filter(text: String) {
        val filteredList = ArrayList<Parkingmeter>()
        _meters.forEach {
            if (it.machineNumber.lowercase(Locale.ROOT).contains(text.lowercase(Locale.ROOT))) {
                filteredList.add(it)
            }
        }

        if (filteredList.isEmpty()) {
            val message = this.getString(R.string.no_results)
            showInfoMessage(message)
            _swipeRefresh.hide()
        } else {
            _swipeRefresh.show()
            _adapter.setParkingmeters(filteredList)
            hideInfoMessage()
        }
    }

    /**
     * The default message is the generic request error used by the ERROR branch.
     */
    private fun showInfoMessage(message: String = this.getString(R.string.request_error)) {
        _infoMessage.show()
        _infoMessage.setMessage(message)
    }

    private fun hideInfoMessage() {
        _infoMessage.hide()
    }

    override fun onBackPressed() {
        goBack()
    }

    /**
     * Back, through onBackPressed, opens the navigation drawer instead of closing the screen.
     */
    override fun goBack() {
        openNavigationDrawer()
    }

    override fun applyFilter(filterCollections: Boolean, filterOrder: String) {
        // Clearing before the reload keeps meters from the previous filter out of the merged list.
        _meters.clear()
        _requiresCollection = filterCollections
        sortOrder = filterOrder
        doRefresh(ITEM_COUNT_ZERO)
    }

    override fun getSelfNavigationDrawerItem(): Int {
        return R.id.parkingmeters
    }

    companion object {
        /**
         * Passed to getRequiresCollection by doRefresh.
         */
        const val REQUIRES_COLLECTION = 1
        const val ITEM_COUNT_ZERO = 0
        /**
         * Number of rows from the end used in the scroll listener's threshold.
         */
        const val MIN_ITEMS_TO_RELOAD = 2

        const val SORT_FILTER = "safeBoxOccupationPercentage" // Always filter by safeboxpercentage
        const val SORT_DESC = "DESC"
        const val FILL_COLLECTIONS = "all"
    }


}
