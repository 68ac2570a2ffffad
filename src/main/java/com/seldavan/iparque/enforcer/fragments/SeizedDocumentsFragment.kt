/*
 * Lists the documents seized during the offence being recorded, and decides whether the officer
 * may go on to the confirmation step. The offence data lives in the cache read from and written
 * back to SessionManager; `_list` is the working copy the adapter shows. On each resume the cache
 * is tidied, and a type-1 seized entry may be made from a type-3 entry in `documentsList`. When a
 * type-1 entry is added, document types are fetched, their designation is copied onto it, and the
 * list is reloaded. The back button writes `_list` back to the cache, and Save checks the rules
 * for moving on.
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
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.IdentifyDefendantActivity
import com.seldavan.iparque.enforcer.adapters.SeizedDocumentsAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnSeizedDocumentClickListener
import com.seldavan.iparque.enforcer.data.LocalSeizedDocumentItem
import com.seldavan.iparque.enforcer.data.OffenceData
import com.seldavan.iparque.enforcer.enums.InfractionSeverityType
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.safeNavigateWithArgs
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.repository.SeizedRepository
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.SeizedViewModel
import com.seldavan.iparque.enforcer.viewmodel.SeizedViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.Calendar
import java.util.Locale

class SeizedDocumentsFragment : Fragment(), OnSeizedDocumentClickListener {

    private lateinit var _documentsRv: RecyclerView
    private lateinit var _fabBtn: FloatingActionButton
    private lateinit var _adapter: SeizedDocumentsAdapter
    /**
     * Working copy of the seized documents given to the adapter. It is rebuilt empty in every
     * onResume and filled only from the cache, so it is empty whenever the cache list is empty.
     */
    private lateinit var _list: ArrayList<LocalSeizedDocumentItem>
    private lateinit var _loading: ProgressBar
    private lateinit var _infoMessage: InfoMessageLayout
    private lateinit var _seizedViewModel: SeizedViewModel
    private lateinit var _sessionManager: SessionManager

    companion object {
        /**
         * Argument key for the seized-document screen. The add button passes null under it and a
         * row click passes the chosen item.
         */
        private const val BUNDLE_KEY = "document"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_defendant_documents, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _sessionManager = SessionManager(context)

        val factory = SeizedViewModelFactory(
            SeizedRepository()
        )
        // The factory is needed because the view model takes a SeizedRepository in its
        // constructor.
        _seizedViewModel = ViewModelProvider(this, factory)[SeizedViewModel::class.java]

        setHasOptionsMenu(true)
        if (activity is IdentifyDefendantActivity) {
            (activity as IdentifyDefendantActivity).supportActionBar?.title = resources.getString(R.string.seized_documents)
            (activity as IdentifyDefendantActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        _loading = view.findViewById(R.id.loading)
        _infoMessage = view.findViewById(R.id.info_message_container)
        _documentsRv = view.findViewById(R.id.documents)
        _fabBtn = view.findViewById(R.id.fab)

        // Opens the seized-document screen with a null document, the same route a row click takes
        // with an item.
        _fabBtn.setOnClickListener {
            val result = bundleOf(BUNDLE_KEY to null)
            val navController = view.findNavController()
            // Navigation runs only while this fragment is the current destination, so a second tap
            // after the destination has changed does not start a second navigation from the wrong
            // place.
            if (navController.currentDestination != null) {
                if (navController.currentDestination!!.id == R.id.nav_seized_documents_fragment && isAdded) {
                    requireView().findNavController().safeNavigateWithArgs(
                        SeizedDocumentsFragmentDirections.navToSeizedDocument(),
                        result
                    )
                }
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // Writes `_list` to the cache, then turns itself off and dispatches back again so
                // the default back handling runs. Without turning it off, the re-dispatch would
                // come straight back into this callback.
                override fun handleOnBackPressed() {
                    // Handle the back button event
                    saveDefendantDocumentsCache()
                    // after the custom logic is finished
                    if (isEnabled) {
                        isEnabled = false
                        requireActivity().onBackPressed()
                    }
                }
            }
        )

        // Only a SUCCESS result changes data, and it arrives only after checkSeizeDriverLicence
        // has called getTypes. ERROR just hides the spinner and leaves the list as it is.
        _seizedViewModel.types.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                Status.LOADING -> {
                    _loading.show()
                }
                Status.SUCCESS -> {
                    _loading.hide()
                    val offenceCache: OffenceData = _sessionManager.offenceCache

                    var seizedDocumentsList = offenceCache.seizedDocumentsList

                    if(seizedDocumentsList.isNotEmpty()) {
                        // Every cached entry with type id 1 takes the designation of the first
                        // returned type item. For example, a returned list [A, B] sets each type-1
                        // entry's designation to A's.
                        seizedDocumentsList.forEach {
                            if(it.documentType.id == 1) {
                                if (result.data != null) {
                                    if(result.data.items != null) {
                                        if (result.data.items?.isNotEmpty() == true) {
                                            if(result.data.items!!.size >= 0) {
                                                val item = result.data.items!![0]
                                                it.documentType.designation = item.designation
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The changed list is written back before loadDocumentsFromCache runs, because
                    // that method reads from the cache and not from this local value.
                    offenceCache.seizedDocumentsList = seizedDocumentsList
                    _sessionManager.offenceCache = offenceCache
                    loadDocumentsFromCache()
                }
                Status.ERROR -> {
                    _loading.hide()
                }
            }
        }
    }

    /**
     * A new adapter and an empty `_list` are built on every resume, so any state left from an
     * earlier visit is discarded before checkSeizeDriverLicence refills them.
     */
    override fun onResume() {
        super.onResume()
        _adapter = SeizedDocumentsAdapter(requireContext(), this)
        val llManager = LinearLayoutManager(requireContext())
        _documentsRv.adapter = _adapter
        _documentsRv.layoutManager = llManager
        _list = ArrayList()
        checkSeizeDriverLicence()
    }

    /**
     * Opens the same screen as the add button, but passes the tapped item under BUNDLE_KEY.
     */
    override fun onItemClick(item: LocalSeizedDocumentItem) {
        val result = bundleOf(BUNDLE_KEY to item)
        val navController = this.view?.findNavController()
        if (navController != null && navController.currentDestination != null) {
            if (navController.currentDestination!!.id == R.id.nav_seized_documents_fragment && isAdded) {
                requireView().findNavController().safeNavigateWithArgs(
                    SeizedDocumentsFragmentDirections.navToSeizedDocument(),
                    result
                )
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Save is always shown here and delete always hidden.
        menu.findItem(R.id.save).isVisible = true
        menu.findItem(R.id.delete).isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // navigateUp does not go through the back-press callback, so
                // saveDefendantDocumentsCache is not called on this path.
                view?.findNavController()?.navigateUp()
                return true
            }
            R.id.save -> {
                // Validation checks `_list`. The licence and vehicle-document checks below read
                // the session cache instead.
                if(allSeizedDocumentsValid()) {

                    // When the fine is paid, a type-1 document is required only for GRAVE or
                    // MUITO_GRAVE severities. The severity id may hold the enum's numeric id as a
                    // string, or its name in lower case, with the underscore replaced by a space
                    // for MUITO_GRAVE ("muito grave").
                    if(_sessionManager.offenceCache.payFine) {
                        if(_sessionManager.offenceCache.notice?.situation?.infraction?.severity?.id.equals(
                                InfractionSeverityType.GRAVE.infractionSeverityId.toString()
                            ) ||
                            _sessionManager.offenceCache.notice?.situation?.infraction?.severity?.id.equals(
                                InfractionSeverityType.MUITO_GRAVE.infractionSeverityId.toString()
                            ) ||
                            _sessionManager.offenceCache.notice?.situation?.infraction?.severity?.id?.lowercase(
                                Locale.getDefault()
                            ) ==
                            InfractionSeverityType.GRAVE.name.lowercase(Locale.getDefault())
                            ||
                            _sessionManager.offenceCache.notice?.situation?.infraction?.severity?.id?.lowercase(
                                Locale.getDefault()
                            ) ==
                            InfractionSeverityType.MUITO_GRAVE.name.replace(
                                "_",
                                " "
                            ).lowercase(Locale.getDefault())
                        ) {
                            if (hasDriverLicence()) {
                                val navController = this.view?.findNavController()
                                if (navController != null && navController.currentDestination != null) {
                                    if (navController.currentDestination!!.id == R.id.nav_seized_documents_fragment && isAdded) {
                                        requireView().findNavController()
                                            .safeNavigateWithArgs(SeizedDocumentsFragmentDirections.navToOffenceConfirm(), null)
                                    }
                                }
                            } else {
                                AlertDialogManager.showAlertDialog(
                                    context,
                                    resources.getString(R.string.seized_documents),
                                    resources.getString(R.string.missing_driver_licence),
                                    resources.getString(R.string.ok)
                                )
                            }
                        } else {
                            // If the paid infraction is not one of the two severe kinds, the
                            // officer may always go on to confirmation.
                            val navController = this.view?.findNavController()
                            if (navController != null && navController.currentDestination != null) {
                                if (navController.currentDestination!!.id == R.id.nav_seized_documents_fragment && isAdded) {
                                    requireView().findNavController()
                                        .safeNavigateWithArgs(SeizedDocumentsFragmentDirections.navToOffenceConfirm(), null)
                                }
                            }
                        }
                    }else {
                        // When the fine is not paid, a defendant marked as vehicle owner whose
                        // seized list has a type-2 document may go on directly. Everyone else
                        // needs a type-1 document.
                        val defendantData = _sessionManager.offenceCache.defendantData
                        if(!(defendantData != null && defendantData.isVehicleOwner == true && hasVehicleDocument())) {
                            if (hasDriverLicence()) {
                                val navController = this.view?.findNavController()
                                if (navController != null && navController.currentDestination != null) {
                                    if (navController.currentDestination!!.id == R.id.nav_seized_documents_fragment && isAdded) {
                                        requireView().findNavController()
                                            .safeNavigateWithArgs(SeizedDocumentsFragmentDirections.navToOffenceConfirm(), null)
                                    }
                                }
                            } else {
                                var msg = resources.getString(R.string.missing_driver_licence)
                                // Only a defendant marked as vehicle owner gets the message naming
                                // both document kinds. A false or null owner flag keeps the
                                // licence-only message.
                                if(defendantData?.isVehicleOwner != null) {
                                    if(defendantData!!.isVehicleOwner!!)
                                        msg = resources.getString(R.string.missing_driver_licence_or_vehicle_document)
                                }
                                AlertDialogManager.showAlertDialog(
                                    context,
                                    resources.getString(R.string.seized_documents),
                                    msg,
                                    resources.getString(R.string.ok)
                                )
                            }
                        } else {
                            val navController = this.view?.findNavController()
                            if (navController != null && navController.currentDestination != null) {
                                if (navController.currentDestination!!.id == R.id.nav_seized_documents_fragment && isAdded) {
                                    requireView().findNavController()
                                        .safeNavigateWithArgs(SeizedDocumentsFragmentDirections.navToOffenceConfirm(), null)
                                }
                            }
                        }
                    }
                } else {
                    // Reached when any entry in `_list` fails isDocumentValid. An empty `_list`
                    // always passes this check.
                    AlertDialogManager.showAlertDialog(
                        context,
                        resources.getString(R.string.seized_documents),
                        resources.getString(R.string.missing_mandatory_data),
                        resources.getString(R.string.ok)
                    )
                }

                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true as soon as any cached seized entry has type id 1, and false for an empty list.
     */
    private fun hasDriverLicence(): Boolean {
        val documents = _sessionManager.offenceCache.seizedDocumentsList
        if(documents.isNotEmpty()) {
            documents.forEach {
                if(it.documentType.id == 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same scan as hasDriverLicence, but for type id 2.
     */
    private fun hasVehicleDocument(): Boolean {
        val documents = _sessionManager.offenceCache.seizedDocumentsList
        if(documents.isNotEmpty()) {
            documents.forEach {
                if(it.documentType.id == 2) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Replaces the cached seized list with `_list`. If `_list` is empty, the cached list becomes
     * empty too.
     */
    private fun saveDefendantDocumentsCache() {
        var offenceCache: OffenceData = _sessionManager.offenceCache
        offenceCache.seizedDocumentsList = _list
        _sessionManager.offenceCache = offenceCache
    }

    /**
     * The info message is hidden even when nothing is loaded. An empty cache leaves `_list` and
     * the adapter as onResume built them.
     */
    private fun loadDocumentsFromCache() {
        _infoMessage.hide()
        val offenceCache: OffenceData = _sessionManager.offenceCache
        if(offenceCache.seizedDocumentsList.isNotEmpty()) {
            _list.clear()
            _list.addAll(offenceCache.seizedDocumentsList)
            _adapter.setDocuments(_list)
        }
    }

    /**
     * Stops at the first invalid entry and returns false.
     */
    private fun allSeizedDocumentsValid(): Boolean {
        _list.forEach { it ->
            if (!it.isDocumentValid()) {
                return false
            }
        }
        return true
    }

    /**
     * First removes type-1 entries flagged `autoSized`, so an entry made on an earlier visit is
     * not kept. The removal works on the same list object the cache holds. For example, a seized
     * list [type 1 auto, type 2] becomes [type 2].
     */
    private fun checkSeizeDriverLicence() {

        var offenceCache = _sessionManager.offenceCache

        var seized = offenceCache.seizedDocumentsList

        if(offenceCache.seizedDocumentsList.isNotEmpty()) {
            val iterator = seized.iterator()
            while (iterator.hasNext()) {
                val it = iterator.next()
                if (it.documentType.id == 1) {
                    if (it.autoSized) {
                        iterator.remove()
                    }
                }
            }
        }

        offenceCache.seizedDocumentsList = seized

        // If more than one type-3 entry is in documentsList, the loop overwrites seizeDL each
        // time, so the last one wins.
        var seizeDL: LocalSeizedDocumentItem ?= null
        //Se o agente de fiscalização selecionou a opção de apreender a carta de condução ao condutor take:
        if(offenceCache.autoSeizeDriverLicence && offenceCache.documentsList.isNotEmpty() ||
           !offenceCache.payFine && offenceCache.documentsList.isNotEmpty() && !hasDriverLicence()) {
            offenceCache.documentsList.forEach { it ->
                if (it.documentType.id == 3) {
                    // The new item copies the type-3 entry's fields. It is given type id 1,
                    // today's date from DateFormatter.FORMAT_DATE, empty vehicle fields, and a
                    // final true, which the removal step above reads as `autoSized`.
                    seizeDL = LocalSeizedDocumentItem(
                        it.doesNotHaveDocument,
                        DocumentType(1, it.documentType.designation),
                        DateFormatter.FORMAT_DATE.format(Calendar.getInstance().time),
                        it.countryId,
                        it.countryName,
                        it.documentNumber,
                        it.issuingEntity,
                        it.issuingDate,
                        "",
                        it.drivingLicencePrefixId,
                        it.driverLicenceCategoryList,
                        it.observations,
                        fuel = "",
                        gross_weight =""
                        ,tare = "",
                        capacity = "",
                        true
                    )
                }
            }
        }

        // This check runs again after the hasDriverLicence test above, because the auto-seize
        // branch can build seizeDL even when a type-1 entry is already present.
        val list: List<Int> = offenceCache.seizedDocumentsList.map { it.documentType.id }
        val hasDL = list.contains(1)

        // Adding the entry triggers a type fetch, and the observer's SUCCESS branch then names the
        // entry and loads the list. Otherwise the list is loaded from the cache at once.
        if(seizeDL != null && !hasDL) {
            //add to existing list of seized documents
            offenceCache.seizedDocumentsList.add(seizeDL!!)
            _sessionManager.offenceCache = offenceCache
            _seizedViewModel.getTypes(_sessionManager.entity)
        }else {
            loadDocumentsFromCache()
        }

        // Saves the cache even when nothing was added, so the removal of earlier auto-made entries
        // is kept.
        _sessionManager.offenceCache = offenceCache
    }
}
