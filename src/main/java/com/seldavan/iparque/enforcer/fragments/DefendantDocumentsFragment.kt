/*
 * Shows the defendant's locally captured identification documents in a list and lets the officer
 * add, edit or accept them before moving on. Each resume rebuilds the adapter, reloads the list
 * from the session's offence cache, wires the floating button to open an empty document detail,
 * and registers a back callback that onPause removes again. Back and the home arrow both write the
 * in-memory list into the offence cache and then navigate to the defendant data screen. The save
 * item first checks that every document is valid, then that a grave or very grave infraction has a
 * driver licence, and only then opens payment types with the list.
 */
package com.seldavan.iparque.enforcer.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.IdentifyDefendantActivity
import com.seldavan.iparque.enforcer.adapters.LocalIdentificationDocumentsAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnLocalIdentificationDocumentClickListener
import com.seldavan.iparque.enforcer.data.LocalIdentificationDocument
import com.seldavan.iparque.enforcer.enums.InfractionSeverityType
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.safeNavigateWithArgs
import com.seldavan.iparque.enforcer.helpers.ValidateLocalDocumentsHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.Locale

/**
 * Defendant Documents Register Fragment
 */
class DefendantDocumentsFragment : Fragment(), OnLocalIdentificationDocumentClickListener {

    private lateinit var _sessionManager: SessionManager
    private lateinit var _adapterLocal: LocalIdentificationDocumentsAdapter
    private lateinit var _infoMessage: InfoMessageLayout
    private lateinit var _documentsRv: RecyclerView
    private lateinit var _fab: FloatingActionButton
    /**
     * In-memory copy of the documents shown by the adapter; it is recreated on each resume and
     * written back to the offence cache only by goBack.
     */
    private lateinit var _list: ArrayList<LocalIdentificationDocument>
    /**
     * Kept so onPause can remove the callback; without that, each resume would register one more.
     */
    private var _backPressedCallback: OnBackPressedCallback? = null

    companion object {
        private const val LIST_KEY = "list"
        private const val DOCUMENT_KEY = "document"
        /**
         * Compared with each cached document's documentType.id when the infraction is grave or
         * very grave.
         */
        private const val DRIVER_LICENCE_ID = 3
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_defendant_documents, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this the fragment gets no onPrepareOptionsMenu or onOptionsItemSelected calls.
        setHasOptionsMenu(true)

        _infoMessage = view.findViewById(R.id.info_message_container)
        _documentsRv = view.findViewById(R.id.documents)
        _fab = view.findViewById(R.id.fab)
    }

    override fun onResume() {
        super.onResume()

        (activity as? IdentifyDefendantActivity)?.supportActionBar?.title =
            resources.getString(R.string.identification_documents)
        (activity as? IdentifyDefendantActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Because these are built here rather than in onViewCreated, every resume gets a new
        // adapter and a fresh read of the cache.
        _sessionManager = SessionManager(context)
        _adapterLocal = LocalIdentificationDocumentsAdapter(context, this)
        val layoutManager = LinearLayoutManager(context)
        _documentsRv.adapter = _adapterLocal
        _documentsRv.layoutManager = layoutManager

        // Starting from an empty list keeps repeated resumes from duplicating documents.
        _list = arrayListOf()
        loadDocumentsFromCache()

        _fab.setOnClickListener {
            // A null document, unlike the path from onItemClick, carries no existing item and no
            // edit flag.
            val bundle = bundleOf(DOCUMENT_KEY to null)

            // using the view to build navController associated with the activity
            view?.findNavController()
                ?.navigate(R.id.nav_to_document_details, bundle)
        }

        /* on BackPressedDispatcher */
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Back is routed through goBack so the list is cached before leaving.
            override fun handleOnBackPressed() {
                goBack()
            }
        }.also { _backPressedCallback = it })
    }

    override fun onPause() {
        // Pairs with the addCallback in onResume, so the callback is active only while this
        // fragment is resumed.
        _backPressedCallback?.remove()
        _backPressedCallback = null
        super.onPause()
    }

    /**
     * Go back to defendant data fragment
     */
    private fun goBack() {
        saveDefendantDocumentsCache()

        // This is a plain let, so it also runs on a null id, which then fails the check;
        // navigating only while still on this destination and attached stops a second tap from
        // navigating twice.
        view?.findNavController()?.currentDestination?.id.let {
            if (it == R.id.nav_defendant_documents_fragment && isAdded) {
                requireView().findNavController().safeNavigateWithArgs(
                    DefendantDocumentsFragmentDirections.navBackToDefendantData(), null
                )
            }
        }
    }

    /**
     * Update Defendant Documents Cache
     */
    private fun saveDefendantDocumentsCache() {
        // The cache object is read, its documentsList replaced with _list, and the whole object
        // assigned back to the session manager.
        val offenceCache = _sessionManager.offenceCache
        offenceCache.documentsList = _list
        _sessionManager.offenceCache = offenceCache
    }

    /**
     * Load Defendant Documents from cache
     */
    private fun loadDocumentsFromCache() {
        // Hidden on every load; nothing in this fragment shows it again.
        _infoMessage.hide()

        val offenceCache = _sessionManager.offenceCache
        // An empty cached list leaves _list empty and the adapter untouched.
        if (offenceCache.documentsList.isNotEmpty()) {
            _list.clear()
            _list.addAll(offenceCache.documentsList)
            _adapterLocal.setDocuments(_list)
        }
    }

    /**
     * Checks whether a grave or very grave infraction was committed
     * and, if so, whether at least 1 Identification Document
     * of the Type Driver Licence is saved
     *
     * true - if the infraction is not grave or a Driver Licence is saved
     * false - otherwise
     */
    private fun hasRequiredDocuments(): Boolean {
        // The licence search below runs over this cached documentsList, not over _list.
        val offenceCache = _sessionManager.offenceCache

        // The severity id matches in four ways: equal to GRAVE's or MUITO_GRAVE's
        // infractionSeverityId, equal to "grave" ignoring case, or equal to "muito grave" ignoring
        // case, because the underscore is replaced with a space; so "Muito Grave" matches but
        // "muito_grave" does not. Any other or null severity returns true.
        if (_sessionManager.offenceCache.notice?.situation?.infraction?.severity != null
            && (InfractionSeverityType.GRAVE.infractionSeverityId.equals(
                _sessionManager.offenceCache.notice?.situation?.infraction?.severity?.id)
                    || InfractionSeverityType.MUITO_GRAVE.infractionSeverityId.equals(
                _sessionManager.offenceCache.notice?.situation?.infraction?.severity?.id)
                    || InfractionSeverityType.GRAVE.name.lowercase(Locale.getDefault()) == _sessionManager.offenceCache.notice?.situation?.infraction?.severity?.id?.lowercase(
                Locale.getDefault()
            )
                    || InfractionSeverityType.MUITO_GRAVE.name.lowercase(Locale.getDefault()).replace("_", " ") == _sessionManager.offenceCache.notice?.situation?.infraction?.severity?.id?.lowercase(
                Locale.getDefault()
            ))
        ) {
            // Set at the first document whose type id equals DRIVER_LICENCE_ID; an empty cached
            // list returns false.
            var hasGrave = false

            for (document in offenceCache.documentsList) {
                if (DRIVER_LICENCE_ID == document.documentType.id) {
                    hasGrave = true
                    break
                }
            }

            return hasGrave
        }

        return true
    }

    /**
     * Validates the data captured in all Documents
     *
     * true - if every Document is valid
     * false - otherwise
     */
    private fun validateSavedDocuments(): Boolean {
        // No documents counts as valid, so only hasRequiredDocuments can then block saving.
        if (_list.isEmpty()) return true

        for (document in _list) {
            if (!ValidateLocalDocumentsHelper.isDocumentValid(document)) {
                return false
            }
        }

        return true
    }

    override fun onItemClick(item: LocalIdentificationDocument) {
        // The tapped document goes under the same key the floating button uses with null.
        val bundle = bundleOf(DOCUMENT_KEY to item)

        // In order to know when the document is edited from the list
        bundle.putBoolean("com.seldavan.iparque.enforcer.ACTION_EDIT", true)

        // using the view to build navController associated with the activity
        view?.findNavController()?.currentDestination?.id.let {
            if (it == R.id.nav_defendant_documents_fragment && isAdded) {
                requireView().findNavController().safeNavigateWithArgs(
                    DefendantDocumentsFragmentDirections.navToDocumentDetails(), bundle
                )
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // This screen can save but offers no delete.
        menu.findItem(R.id.save).isVisible = true
        menu.findItem(R.id.delete).isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle item selection
        return when (item.itemId) {
            R.id.save -> {
                // The checks run in order, so at most one dialog appears and a validation failure
                // is reported before a missing licence.
                when {
                    !validateSavedDocuments() -> {
                        AlertDialogManager.showAlertDialog(
                            context,
                            resources.getString(R.string.identification_documents),
                            resources.getString(R.string.dialog_message_missing_mandatory_fields_in_documents),
                            resources.getString(R.string.ok)
                        )
                    }
                    !hasRequiredDocuments() -> {
                        AlertDialogManager.showAlertDialog(
                            context,
                            resources.getString(R.string.identification_documents),
                            resources.getString(R.string.missing_driver_licence),
                            resources.getString(R.string.ok)
                        )
                    }
                    else -> {
                        // Only reached when both checks pass; the current _list goes to payment
                        // types under LIST_KEY.
                        val bundle = bundleOf(LIST_KEY to _list)

                        // using the view to build navController associated with the activity
                        view?.findNavController()?.currentDestination?.id.let {
                            if (it == R.id.nav_defendant_documents_fragment && isAdded) {
                                requireView().findNavController().safeNavigateWithArgs(
                                    DefendantDocumentsFragmentDirections.navToPaymentTypes(),
                                    bundle
                                )
                            }
                        }
                    }
                }

                // The item counts as handled even when a dialog was shown instead of navigating.
                true
            }
            // The home arrow takes the same path as the back button, caching the list first.
            android.R.id.home -> {
                goBack()
                true
            } else -> super.onOptionsItemSelected(item)
        }
    }
}
