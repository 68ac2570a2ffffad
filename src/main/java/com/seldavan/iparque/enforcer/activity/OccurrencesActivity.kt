/*
 * Shows a paged list of occurrences for the current session, loaded through
 * OccurrenceListViewModel and drawn by OccurrencesAdapter. Each LiveData emission reaches
 * occurrencesObserver, which switches between the progress bar, the info message and the list, and
 * appends each page's items to _occurrenceList before passing the whole list to the adapter. Every
 * resume and either swipe-to-refresh gesture empties the list and reloads from 0. Reaching the
 * bottom requests more, passing the current item count. The floating button opens
 * OccurrenceCreateActivity.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.adapters.OccurrencesAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnOccurrenceItemClickListener
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.repository.OccurrencesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.OccurrenceListViewModel
import com.seldavan.iparque.enforcer.viewmodel.OccurrenceListViewModelFactory
import com.seldavan.sdk.iparque.models.occurrence.OccurrenceACO
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.google.android.material.floatingactionbutton.FloatingActionButton

class OccurrencesActivity : BaseActivity(), OnOccurrenceItemClickListener {

    // Controls
    private lateinit var _loading: ProgressBar
    private lateinit var _infoMessageContainer: InfoMessageLayout
    private lateinit var _swipeRefresh: SwipeRefreshLayout
    private lateinit var _occurrenceRV: RecyclerView
    private lateinit var _fabActionNew: FloatingActionButton

    // Adapter
    private lateinit var _adapter: OccurrencesAdapter
    private lateinit var _viewManager: LinearLayoutManager

    // Complementary vars
    private lateinit var _occurrenceList: ArrayList<OccurrenceACO>

    // ViewModel
    private lateinit var _viewModel: OccurrenceListViewModel

    // Observers
    private val occurrencesObserver = Observer<Resource<PaginationResponse<OccurrenceACO>>> {
        when (it.status) {
            Status.LOADING -> {
                hideInfoMessage()
                showLoading()
            }
            Status.SUCCESS -> {

                // The "no records" message is shown only when an empty page arrives and nothing
                // was loaded before; with 20 rows already shown, an empty later page falls
                // through, appends nothing and leaves the list as it is.
                if (it.data != null && it.data.items.isEmpty()) {
                    if (_occurrenceList.isEmpty()) {
                        showInfoMessage(String.format(resources.getString(R.string.no_issued_records_message)))
                        hideLoading()
                        return@Observer
                    }
                }

                hideInfoMessage()
                it?.data?.let { pagResp -> _occurrenceList.addAll(pagResp.items) }
                // The adapter always receives the accumulated list, not just the page that
                // arrived.
                _adapter.setOccurrences(_occurrenceList)
                hideLoading()
            }

            // An error replaces the whole list area with the default request_error message, even
            // when earlier pages had loaded.
            Status.ERROR -> {
                showInfoMessage()
                hideLoading()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_occurrences)

        // sessionManager is inherited from BaseActivity and must be set before the view model
        // factory below receives it.
        sessionManager = SessionManager(getApplicationContext())

        // View models
        _viewModel = ViewModelProvider(
            this,
            OccurrenceListViewModelFactory(sessionManager, OccurrencesRepository())
        ).get(OccurrenceListViewModel::class.java)

        // setupUI must run before setupObservers, because the observer touches _occurrenceList and
        // _adapter, which are lateinit and only assigned in setupUI.
        setupUI()
        setupObservers()
    }

    /**
     * Setup activity's GUI
     */
    private fun setupUI() {

        // Linking controls
        _loading = findViewById(R.id.loading)
        _occurrenceRV = findViewById(R.id.occurrences_rv)
        _infoMessageContainer = findViewById(R.id.info_message_container)
        _swipeRefresh = findViewById(R.id.swipe_refresh)
        _occurrenceRV = findViewById(R.id.occurrences_rv)
        _fabActionNew = findViewById(R.id.fab_action_new)

        _adapter = OccurrencesAdapter(this, this)
        _viewManager = LinearLayoutManager(this)

        _occurrenceRV.apply {
            layoutManager = _viewManager
            adapter = _adapter
        }

        // The list exists before any emission or refresh can append to it.
        _occurrenceList = ArrayList()

        // ColorScheme SwipeRefresh view
        ColorSchemeHelper.setSwipeRefreshColorScheme(applicationContext, _swipeRefresh)

        _swipeRefresh.setOnRefreshListener {
            doRefresh()
            // The swipe spinner is dismissed at once; loading progress is shown through _loading
            // by the observer instead.
            _swipeRefresh.isRefreshing = false
        }

        _infoMessageContainer.setSwipeRefreshListener{
            doRefresh()
            _infoMessageContainer.isRefreshing(false)
        }

        // Load the next page once the list is scrolled to the bottom
        _occurrenceRV.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Direction 1 checks downward scrolling, so this fires when a scroll settles at
                // the bottom, and also when a list shorter than the screen is dragged and
                // released.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && !recyclerView.canScrollVertically(1)) {
                    // The layout manager's item count equals the number of rows already shown, so
                    // 20 rows request the next page with 20.
                    _viewModel.getOccurrences(_viewManager.itemCount)
                }
            }
        })

        _fabActionNew.setOnClickListener {
            startActivity(Intent(this, OccurrenceCreateActivity::class.java))
        }
    }

    /**
     * Setup the view models observers
     */
    private fun setupObservers() {
        _viewModel.occurrencesItems.observe(this, occurrencesObserver)
    }

    /**
     * Clear the list and reload the occurrences from the start
     */
    private fun doRefresh() {
        // A new list is assigned rather than cleared in place, and the adapter receives it on the
        // next successful emission.
        _occurrenceList = ArrayList()
        _viewModel.getOccurrences(INITIAL_SKIP_VALUE)
    }

    /**
     * Show loading
     */
    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    /**
     * Hide loading
     */
    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    /**
     * Show the info message with a specified message
     * @param message Message to be shown
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        _infoMessageContainer.visibility = View.VISIBLE
        _infoMessageContainer.setMessage(message)
        _swipeRefresh.visibility = View.GONE
    }

    /**
     * Hide the info message
     */
    private fun hideInfoMessage() {
        _infoMessageContainer.visibility = View.GONE
        _swipeRefresh.visibility = View.VISIBLE
    }

    override fun getSelfNavigationDrawerItem(): Int {
        return R.id.occurrences
    }

    override fun onOccurrenceClick(item: OccurrenceACO) {}

    /**
     * Back opens the navigation drawer instead of leaving the activity.
     */
    override fun goBack() {
        openNavigationDrawer()
    }

    override fun onResume() {
        super.onResume()
        // This reload also performs the first load after onCreate, and it reloads when returning
        // from OccurrenceCreateActivity.
        doRefresh()
    }

    companion object {
        /**
         * The starting value passed on every full reload.
         */
        private const val INITIAL_SKIP_VALUE = 0
    }
}
