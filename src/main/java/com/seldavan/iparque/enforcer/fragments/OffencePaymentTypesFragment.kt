/*
 * Shows the payment types for an offence inside IdentifyDefendantActivity and passes the user's
 * choice to a view model. onViewCreated sets up the action bar and back handling from the
 * session's offence cache and builds the view model. It then calls setupUI and setupObservers
 * before asking for the types, so views and observers exist before any result arrives. Four
 * LiveData streams drive the screen: loaded types fill the adapter, two booleans toggle the
 * spinner and the error layout, and a fourth opens the payment forms. A tapped row goes back to
 * the view model through onItemClick.
 */
package com.seldavan.iparque.enforcer.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.IdentifyDefendantActivity
import com.seldavan.iparque.enforcer.adapters.PaymentTypesAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnPaymentTypeItemClickListener
import com.seldavan.iparque.enforcer.extention.safeNavigateWithArgs
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.OffencePaymentTypesViewModel
import com.seldavan.iparque.enforcer.viewmodel.OffencePaymentTypesViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.PaymentType
import com.seldavan.sdk.iparque.responses.PaginationResponse

class OffencePaymentTypesFragment : Fragment(), OnPaymentTypeItemClickListener {

    private lateinit var _offencePaymentTypesViewModel: OffencePaymentTypesViewModel
    private lateinit var _sessionManager: SessionManager
    private lateinit var _adapter: PaymentTypesAdapter

    private lateinit var _loading: ProgressBar
    private lateinit var _infoMessageLayout: InfoMessageLayout
    private lateinit var _paymentTypesRv: RecyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _sessionManager = SessionManager(context)

        // Outside IdentifyDefendantActivity the method stops here, so no view model, views or
        // observers are set up, nothing loads, and those lateinit fields stay unset.
        if (activity !is IdentifyDefendantActivity)
            return

        (activity as IdentifyDefendantActivity).supportActionBar?.title = resources.getString(R.string.payment_type)

        // When startedUnblock is set, the up arrow is hidden and turned off. Otherwise it is
        // shown, and an enabled callback sends back presses to navigateUp. Both callbacks are tied
        // to viewLifecycleOwner, so they are removed with the view.
        if(_sessionManager.getOffenceCache().startedUnblock) {
            (activity as IdentifyDefendantActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
            (activity as IdentifyDefendantActivity).supportActionBar?.setHomeButtonEnabled(false)
            // Disabled callback: back press is not intercepted here
            (activity as IdentifyDefendantActivity).onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                false
            ) {

            }
        } else {
            (activity as IdentifyDefendantActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
            (activity as IdentifyDefendantActivity).supportActionBar?.setHomeButtonEnabled(true)
            (activity as IdentifyDefendantActivity).onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        view.findNavController().navigateUp()
                    }
                }
            )
        }

        val offenceRepository = OffenceRepository()
        val factory = OffencePaymentTypesViewModelFactory(_sessionManager, offenceRepository)
        // The provider is scoped to this fragment, so the factory only builds a view model when
        // none is stored for this fragment yet.
        _offencePaymentTypesViewModel = ViewModelProvider(this, factory).get(OffencePaymentTypesViewModel::class.java)

        setupUI(view)
        setupObservers()

        _offencePaymentTypesViewModel.getPaymentTypes()
    }

    fun setupUI(view: View) {
        _loading = view.findViewById(R.id.loading)
        _infoMessageLayout = view.findViewById(R.id.info_message_container)
        _paymentTypesRv = view.findViewById(R.id.types)

        // Swiping the info message layout retries through the same view model call as the first
        // load.
        _infoMessageLayout.setSwipeRefreshListener {
            _offencePaymentTypesViewModel.getPaymentTypes()
        }

        _adapter = PaymentTypesAdapter(context, this)

        val layoutManager = LinearLayoutManager(context)
        _paymentTypesRv.adapter = _adapter
        _paymentTypesRv.layoutManager = layoutManager
    }

    fun setupObservers() {
        _offencePaymentTypesViewModel.paymentTypes.observe(viewLifecycleOwner, paymentTypesObserver)
        _offencePaymentTypesViewModel.showLoading.observe(viewLifecycleOwner, showLoadingObserver)
        _offencePaymentTypesViewModel.showErrorMessage.observe(viewLifecycleOwner, showErrorMessageObserver)
        _offencePaymentTypesViewModel.goToPaymentForms.observe(viewLifecycleOwner, goToPaymentFormsObserver)
    }

    /**
     * Only a SUCCESS result changes the list; other statuses leave the adapter as it was. Null
     * data still gives a list, either empty or holding just the extra entry.
     */
    private val paymentTypesObserver = Observer<Resource<PaginationResponse<PaymentType>>> {
        if (it?.status == Status.SUCCESS) {
            val items: ArrayList<PaymentType> = ArrayList()
            it.data?.let { data -> items.addAll(data.items) }

            // For offences not taken from a notice, one entry with id 99 and the no_payment
            // strings is appended after the loaded items, so 3 loaded types show as 4 rows. From a
            // notice, only the loaded types show.
            if(!_sessionManager.getOffenceCache().isOffenceFromNotice) {
                val title = resources.getString(R.string.no_payment_title)
                val description = resources.getString(R.string.no_payment_description)

                items.add(
                    PaymentType(
                        99,
                        title,
                        description
                    )
                )
            }

            _adapter.setTypes(items)
        }
    }

    private val showLoadingObserver = Observer<Boolean> {
        if (it)
            _loading.visibility = View.VISIBLE
        else
            _loading.visibility = View.GONE
    }

    private val showErrorMessageObserver = Observer<Boolean> {
        if (it)
            _infoMessageLayout.visibility = View.VISIBLE
        else
            _infoMessageLayout.visibility = View.GONE
    }

    /**
     * Navigation fires only while the graph is still on this fragment's destination and the
     * fragment is attached. A repeated true after leaving the screen therefore does not navigate
     * again from another destination.
     */
    private val goToPaymentFormsObserver = Observer<Boolean> {
        if (it) {
            view?.findNavController()?.let { controller ->
                if (controller.currentDestination?.id == R.id.nav_payment_types_fragment && isAdded) {
                    val directions = OffencePaymentTypesFragmentDirections.navToPaymentForms()
                    requireView().findNavController().safeNavigateWithArgs(directions, null)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_payment_types, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call, onPrepareOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // findItem must find both ids in the menu, or these lines fail on a null item.
        menu.findItem(R.id.save).isVisible = false
        menu.findItem(R.id.delete).isVisible = false
    }

    /**
     * The choice is only handed to the view model; this fragment navigates only when
     * goToPaymentForms emits true.
     */
    override fun onItemClick(item: PaymentType) {
        _offencePaymentTypesViewModel.savePaymentType(item)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return  when (item.itemId) {
            // The up arrow does the same as the back callback and pops this fragment off the nav
            // stack.
            android.R.id.home -> {
                view?.findNavController()?.navigateUp()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
