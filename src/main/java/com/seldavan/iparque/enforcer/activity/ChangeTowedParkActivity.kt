/*
 * Lets the user choose a tow park from a list and assign themselves to it. On creation the
 * activity builds the list view model from two repositories, binds its views and observes the view
 * model's filtered park list, then asks for parks in the active state for the session's entity,
 * passing the session's current tow park id. The list observer switches the loading, error and
 * list views by resource status. Tapping a park starts an assignment request whose observer saves
 * that park's id in the session and opens the towed vehicles screen on success.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.adapters.TowParkAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnTowParkItemClickListener
import com.seldavan.iparque.enforcer.repository.SupervisorRolesRepository
import com.seldavan.iparque.enforcer.repository.TowParkRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.TowParkListViewModel
import com.seldavan.iparque.enforcer.viewmodel.TowParkListViewModelFactory
import com.seldavan.sdk.iparque.models.location.TowPark
import com.seldavan.sdk.iparque.responses.SaveResponse

class ChangeTowedParkActivity : BaseActivity(), OnTowParkItemClickListener {
    /**
     * Backing list handed to the adapter; each successful load clears and refills it in place, so
     * the adapter keeps receiving the same list object.
     */
    private var _towParks: ArrayList<TowPark> = ArrayList()
    private lateinit var _loading: ProgressBar
    private lateinit var _messageContainer: ConstraintLayout
    private lateinit var _message: TextView
    private lateinit var _towParksContainer: ConstraintLayout
    private lateinit var _list: RecyclerView
    private lateinit var _adapter: TowParkAdapter
    private lateinit var _towParkListViewModel: TowParkListViewModel
    /**
     * Remembers the last tapped park so that the assignment observer, which only sees the save
     * response, knows which id to store; null until the first tap.
     */
    private var _selectedTowPark: TowPark? = null

    companion object {
        /**
         * Value passed to the view model as the state filter when loading the park list.
         */
        private const val STATE_ACTIVE = 1
    }

    /**
     * The order matters: setupUI must run before setupObservers because the list observer uses the
     * adapter and views it assigns, and the load request comes last so its status changes reach a
     * registered observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_towed_park)
        setSupportActionBar(findViewById(R.id.toolbar_actionbar))
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Get sessionManager and repositories
        sessionManager = SessionManager(this)
        val towParkRepository = TowParkRepository()
        val supervisorRolesRepository = SupervisorRolesRepository()
        val towParkListViewModelFactory = TowParkListViewModelFactory(towParkRepository, supervisorRolesRepository)

        // The provider returns the existing view model for this activity if one exists, so the
        // factory only builds a new one the first time.
        _towParkListViewModel = ViewModelProvider(this, towParkListViewModelFactory).get(TowParkListViewModel::class.java)

        // Setup UI
        setupUI()

        // Setup observers
        setupObservers()

        // Load towparks list
        _towParkListViewModel.getAllForUser(sessionManager.entity, STATE_ACTIVE, sessionManager.towParkId)
    }

    private fun setupUI() {
        _loading = findViewById(R.id.loading)
        _messageContainer = findViewById(R.id.error_message_container)
        _message = findViewById(R.id.error_message)
        _towParksContainer = findViewById(R.id.towparks_container)
        _list = findViewById(R.id.towparks)
        _adapter = TowParkAdapter(this, this)
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        _list.adapter = _adapter
        _list.layoutManager = layoutManager
        // Starts empty; the list is only filled by a successful load.
        _towParks = ArrayList()
    }

    private fun setupObservers() {
        // Tied to this activity's lifecycle, so updates stop once it is destroyed.
        _towParkListViewModel.filteredParks.observe(this, towParkObserver)
    }

    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    private fun showErrorMessage(errorMessage: String = getString(R.string.request_error)) {
        _messageContainer.visibility = View.VISIBLE
        _message.text = errorMessage
    }

    private fun hideErrorMessage() {
        _messageContainer.visibility = View.GONE
    }

    private fun showList() {
        _towParksContainer.visibility = View.VISIBLE
    }

    private fun hideList() {
        _towParksContainer.visibility = View.GONE
    }

    private val towParkObserver = Observer { response: Resource<java.util.ArrayList<TowPark>> ->
        when (response.status) {
            Status.SUCCESS -> {
                hideErrorMessage()
                // A success with null data keeps the previous contents and still sends them to the
                // adapter and shows the list.
                if (response.data != null) {
                    _towParks.clear()
                    _towParks.addAll(response.data)
                }
                _adapter.setTowParks(_towParks)
                showList()
                hideLoading()
            }
            Status.LOADING -> {
                hideErrorMessage()
                hideList()
                showLoading()
            }
            Status.ERROR -> {
                showErrorMessage()
                hideList()
                hideLoading()
            }
        }
    }

    /**
     * Each tap issues a new assign call and observes the returned data with the same observer
     * instance, so rapid taps can start several requests and the id stored is whichever park was
     * tapped last.
     */
    override fun onItemClick(item: TowPark) {
        _selectedTowPark = item
        // The chosen id is written to the session only once the assignment succeeds.
        _towParkListViewModel.assign(sessionManager.entity, sessionManager.userId, item.id).observe(this, assignObserver)
    }

    /**
     * Unlike the list observer, this never hides the list, so on an error the parks stay visible
     * and the user can tap again.
     */
    private val assignObserver = Observer { response: Resource<SaveResponse> ->
        when (response.status) {
            Status.SUCCESS -> {
                _selectedTowPark?.let { sessionManager.towParkId = it.id }
                hideErrorMessage()
                hideLoading()
                val intent = Intent(this, TowedVehiclesActivity::class.java)
                startActivity(intent)
            }
            Status.LOADING -> {
                hideErrorMessage()
                showLoading()
            }
            Status.ERROR -> {
                showErrorMessage()
                hideLoading()
            }
        }
    }

    /**
     * Back and up navigation open the navigation drawer instead of closing the screen.
     */
    override fun goBack() {
        openNavigationDrawer()
    }

    /**
     * Tells the base activity which drawer entry represents this screen.
     */
    override fun getSelfNavigationDrawerItem(): Int {
        return R.id.change_towed_park
    }
}
