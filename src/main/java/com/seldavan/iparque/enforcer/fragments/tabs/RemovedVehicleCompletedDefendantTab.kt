/*
 * Shows the defendant of a completed vehicle removal, with their identification documents.
 * onCreateView inflates the layout, binds the views, attaches two observers to a view model scoped
 * to the host activity and then asks for the defendant data. When the defendant arrives with a
 * party id, its observer requests that party's documents, and the documents observer fills the
 * list. Both observers share the loading bar and the info message container. setupUI must run
 * before setupObservers, because the observers write to views that are only bound there.
 */
package com.seldavan.iparque.enforcer.fragments.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.adapters.IdentificationDocumentsAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnIdentificationDocumentClickListener
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.RemovedVehicleCompleteDetailsViewModel
import com.seldavan.sdk.iparque.models.enforcement.DefendantData
import com.seldavan.sdk.iparque.models.enforcement.IdentificationDocument
import com.seldavan.sdk.iparque.responses.PaginationResponse

class RemovedVehicleCompletedDefendantTab : Fragment(), OnIdentificationDocumentClickListener {
    companion object {
        /**
         * Sent as the second argument of every documents request made by the defendant observer.
         */
        const val FILL_COLLECTIONS_DOCUMENTS = "all"
    }
    private lateinit var rootView: View
    // ROOT ELEMENTS
    private lateinit var loading: ProgressBar
    private lateinit var infoMessageContainer: InfoMessageLayout
    private lateinit var contentLayout: ScrollView
    // DEFENDANT DATA VIEW VARIABLES
    private lateinit var name: TextView
    private lateinit var taxNumber: TextView
    private lateinit var birthDate: TextView
    private lateinit var country: TextView
    private lateinit var doorNumber: TextView
    private lateinit var streetAvenue: TextView
    private lateinit var portalCode: TextView
    private lateinit var location: TextView

    private lateinit var documentsRow: TableRow
    private lateinit var documentsRv: RecyclerView
    private lateinit var adapter: IdentificationDocumentsAdapter
    // SESSION MANAGER
    private lateinit var sessionManager: SessionManager

    private lateinit var vehicleDetailsViewModel : RemovedVehicleCompleteDetailsViewModel

    /**
     * Prepare UI and observers
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_removed_vehicle_completed_defendant_tab, container, false)
        // Scoping the provider to the activity rather than to this fragment means this tab gets
        // the same view model instance as anything else in that activity that asks for it.
        vehicleDetailsViewModel = ViewModelProvider(this.requireActivity()).get(
            RemovedVehicleCompleteDetailsViewModel::class.java)
        sessionManager = SessionManager(this.activity?.applicationContext)

        setupUI()
        setupObservers()
        // The request is made only after both observers are registered.
        vehicleDetailsViewModel.getDefendantData()

        return rootView
    }

    private fun setupUI() {
        loading = rootView.findViewById(R.id.loading)
        infoMessageContainer = rootView.findViewById(R.id.info_message_container)
        contentLayout = rootView.findViewById(R.id.content_scrollview)
        name = rootView.findViewById(R.id.name)
        taxNumber = rootView.findViewById(R.id.taxNumber)
        birthDate = rootView.findViewById(R.id.birth_date)
        country = rootView.findViewById(R.id.country)
        streetAvenue = rootView.findViewById(R.id.street_avenue)
        doorNumber = rootView.findViewById(R.id.door)
        portalCode = rootView.findViewById(R.id.postal_code)
        location = rootView.findViewById(R.id.location)

        documentsRow = rootView.findViewById(R.id.documents_row)
        documentsRv = rootView.findViewById(R.id.documentsRV)
        // The fragment itself is passed as the item click listener, which is why it implements
        // OnIdentificationDocumentClickListener.
        adapter = IdentificationDocumentsAdapter(context, this)
        val mLayoutManager = LinearLayoutManager(context)
        documentsRv.adapter = adapter
        documentsRv.layoutManager = mLayoutManager
    }
    /**
     * Prepares all the observers for the view model
     */
    private fun setupObservers() {
        // Observing with viewLifecycleOwner stops delivery once this fragment's view is destroyed.
        // This keeps the observers from touching views that are no longer bound.
        vehicleDetailsViewModel.defendantData.observe(viewLifecycleOwner,defendantObserver)
        vehicleDetailsViewModel.documentList.observe(viewLifecycleOwner, documentsObserver)
    }

    /**
     * DEFENDANT DATA OBSERVER
     */
    private val defendantObserver = Observer<Resource<DefendantData>> { response ->
        when (response.status) {
            Status.LOADING -> {
                // Hiding the info message here shows the content again, so a retried load clears
                // an earlier error.
                hideInfoMessage()
                loading.show()
            }

            Status.SUCCESS -> {
                hideInfoMessage()
                loading.hide()
                val data = response.data?.party
                // Each field replaces its view's text only when it is non-null, so missing values
                // leave the layout's text as it was. The tax number is also skipped when it is
                // blank.
                if (data != null) {
                    data.name?.let { name.text = it }
                    if (!data.taxpayerIdentificationNumber.isNullOrBlank()) taxNumber.text = data.taxpayerIdentificationNumber.toString()
                    data.birthDate?.let { birthDate.text = it}
                    data.country?.name?.let { country.text = it }
                    data.address?.let { streetAvenue.text = it }
                    data.complementaryAddress?.let { doorNumber.text = it }
                    data.zipCode?.let { portalCode.text = it }
                    data.locality?.let { location.text = it }
                }

                // Documents are requested only when the party has an id. If it is null, the
                // documents row keeps its layout state and the list stays empty.
                response.data?.party?.id?.let {
                    vehicleDetailsViewModel.getDefendantDocuments(it, FILL_COLLECTIONS_DOCUMENTS)
                }
            }
            Status.ERROR -> {
                // Uses a defendant-specific message instead of the generic default of
                // showInfoMessage.
                showInfoMessage(getString(R.string.defendant_info_error))
                loading.hide()
            }
            else -> {}
        }
    }

    /**
     * DOCUMENTS DATA OBSERVER
     */
    private val documentsObserver = Observer<Resource<PaginationResponse<IdentificationDocument>>> { response ->
        when (response.status) {
            Status.LOADING -> {
                hideInfoMessage()
                loading.show()
            }

            Status.SUCCESS -> {
                hideInfoMessage()
                loading.hide()
                val data = response.data!!
                // An empty page hides the whole documents row and returns before the adapter is
                // touched, so the adapter keeps its previous items.
                if (data.items.isEmpty()) {
                    documentsRow.hide()
                    return@Observer
                }
                documentsRow.show()
                adapter.setDocuments(data.items as ArrayList<IdentificationDocument>)
            }

            Status.ERROR -> {
                // Called with no argument, so the generic request_error text is shown. This hides
                // the content scroll view, including defendant fields already filled.
                showInfoMessage()
                loading.hide()
            }

            else -> {}
        }
    }

    /**
     * Showing a message and showing the content are mutually exclusive: one container is hidden
     * whenever the other is shown.
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        contentLayout.hide()
        infoMessageContainer.show()
        infoMessageContainer.setMessage(message)
    }

    private fun hideInfoMessage() {
        infoMessageContainer.hide()
        contentLayout.show()
    }

    /**
     * Required by the listener interface; tapping a document has no effect in this tab.
     */
    override fun onItemClick(item: IdentificationDocument) {
        // Do nothing
    }
}
