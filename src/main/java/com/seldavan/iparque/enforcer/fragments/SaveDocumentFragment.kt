/*
 * A form screen for entering or editing one identification document attached to the offence kept
 * in the session manager's offence cache. On each resume it reads the document and an edit flag
 * from the arguments, builds its view models and starts a chain of loads. Countries and types are
 * requested directly; a successful types load requests prefixes, and a successful prefixes load
 * requests categories, after which an existing document's values are filled into the form. The
 * type and country selections decide, through fieldsVisibility, whether the prefix, categories and
 * restrictions controls appear. Saving and deleting rewrite the cached documents list, matching
 * entries by document type id.
 */
package com.seldavan.iparque.enforcer.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.activity.IdentifyDefendantActivity
import com.seldavan.iparque.enforcer.adapters.CategoriesAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnDocumentCategoryClickListener
import com.seldavan.iparque.enforcer.data.Category
import com.seldavan.iparque.enforcer.data.LocalIdentificationDocument
import com.seldavan.iparque.enforcer.data.OffenceData
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.safeNavigateWithArgs
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.helpers.CountryHelper
import com.seldavan.iparque.enforcer.helpers.DateTimeHelper
import com.seldavan.iparque.enforcer.helpers.SpinnerPosition
import com.seldavan.iparque.enforcer.layout.IParqueBorderedTextLayout
import com.seldavan.iparque.enforcer.layout.IParqueTextFieldLayout
import com.seldavan.iparque.enforcer.layout.IParqueTextLayout
import com.seldavan.iparque.enforcer.repository.CountryRepository
import com.seldavan.iparque.enforcer.repository.IdentificationRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.CountryViewModel
import com.seldavan.iparque.enforcer.viewmodel.CountryViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.IdentificationViewModel
import com.seldavan.iparque.enforcer.viewmodel.IdentificationViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.Country
import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import com.seldavan.sdk.iparque.models.enforcement.Prefix
import com.seldavan.sdk.iparque.responses.PaginationResponse

import java.util.Calendar

/**
 * Also serves as the categories adapter's click listener, so taps on category items come back
 * through onItemClick.
 */
class SaveDocumentFragment : Fragment(), OnDocumentCategoryClickListener {
    private lateinit var _loading: ProgressBar
    private lateinit var _doesNotHaveDocumentCheckbox: CheckBox
    private lateinit var _grossWeightLabel: TextView
    private lateinit var _tareLabel: TextView
    private lateinit var _capacityLabel: TextView
    private lateinit var _fuelLabel: TextView
    private lateinit var _restrictionsLabel: TextView
    private lateinit var _saveBtn: Button
    private lateinit var _numberTextField: IParqueTextFieldLayout
    private lateinit var _entityTextField: IParqueTextFieldLayout
    private lateinit var _dateTextField: IParqueBorderedTextLayout
    private lateinit var _categoriesTextField: IParqueTextLayout
    private lateinit var _restrictionsTextField: IParqueTextFieldLayout
    private lateinit var _categoriesRv: RecyclerView
    private lateinit var _documentSpinner: Spinner
    private lateinit var _countrySpinner: Spinner
    private lateinit var _numberSpinner: Spinner
    private lateinit var _entityLabel: TextView
    private lateinit var _dateLabel: TextView
    private lateinit var _numberLabel: TextView
    /**
     * Document being edited, read from the arguments under BUNDLE_KEY in onResume; null means a
     * new document, which hides the delete menu item and makes saving append rather than replace.
     */
    var document: LocalIdentificationDocument? = null
    /**
     * Read from the ACTION_EDIT argument; when true the already-added redirect in the type
     * listener is skipped and populateData disables the type spinner.
     */
    var isEditable = false
    lateinit var countryHelper: CountryHelper
    lateinit var countriesViewModel: CountryViewModel
    lateinit var identificationViewModel: IdentificationViewModel
    lateinit var settings: Settings
    /**
     * Becomes true after the document spinner's first onItemSelected. Until then
     * fieldsVisibility(null) keeps position null, and the duplicate alert is suppressed, so the
     * spinner's initial selection event opens no dialog.
     */
    var spinnerInitialized = false
    var countriesList = ArrayList<Country>()
    var countryNames = ArrayList<String>()
    /**
     * typeNames and prefixesNames are built from typesList and prefixesList in the same order, so
     * a spinner position indexes the matching data list when saving.
     */
    var typesList: ArrayList<DocumentType> = ArrayList()
    var typeNames: ArrayList<String> = ArrayList()
    var prefixesList: ArrayList<Prefix> = ArrayList()
    var prefixesNames: ArrayList<String> = ArrayList()
    /**
     * Filled by categoriesObserver and handed to the adapter; onResume resets it to an empty list
     * before the load chain runs.
     */
    var categoriesList: ArrayList<DocumentType> = ArrayList()
    lateinit var sessionManager: SessionManager
    /**
     * Holds the issuing date, whether picked or loaded; the picker opens on it and saving formats
     * it only when the date field has text.
     */
    var calendar = Calendar.getInstance()
    lateinit var adapter: CategoriesAdapter
    /**
     * Kept so that onPause can remove the callback registered in onResume, leaving one registered
     * callback per resume.
     */
    private var _backPressedCallback: OnBackPressedCallback? = null

    /**
     * LOADING shows the shared progress bar and SUCCESS or ERROR hide it. On success the country
     * lists are replaced, the spinner gets a new adapter, the index that CountryHelper finds for
     * the settings' predefined country is selected, and visibility is recomputed, because the
     * country decides whether the driving-licence controls appear.
     */
    private val countriesObserver = Observer { response: Resource<PaginationResponse<Country>> ->
        when (response.status) {
            Status.LOADING -> {
                _loading.show()
            }
            Status.SUCCESS -> {
                _loading.hide()
                countriesList.clear()
                countryNames.clear()
                response.data?.also {
                    it.items?.also { list ->
                        countriesList.addAll(list)
                    }
                }
                // Countries whose name is null get no entry in countryNames.
                countriesList.forEach { it.name?.let { name -> countryNames.add(name) } }
                ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_spinner_item,
                    countryNames
                ).also { adapter ->
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    _countrySpinner.adapter = adapter
                }
                _countrySpinner.setSelection(
                    countryHelper.getCountryIndexById(
                        settings.predefinedCountry,
                        countryNames, countriesList
                    )
                )
                // Passing null lets fieldsVisibility reuse the current type spinner position once
                // that spinner has been initialised.
                fieldsVisibility(null)
            }
            Status.ERROR -> {
                _loading.hide()
            }
        }
    }

    /**
     * A successful types load sends the prefixes request, always with COUNTRY_PORTUGAL_ID, which
     * continues the chain towards categories.
     */
    private val typesObserver =
        Observer { response: Resource<PaginationResponse<DocumentType>> ->
            when (response.status) {
                Status.LOADING -> {
                    _loading.show()
                }
                Status.SUCCESS -> {
                    _loading.hide()
                    identificationViewModel.getPrefixes(sessionManager.entity, COUNTRY_PORTUGAL_ID)
                    typesList.clear()
                    typeNames.clear()
                    response.data?.also {
                        it.items?.also { list ->
                            typesList.addAll(list)
                        }
                    }
                    typesList.forEach { typeNames.add(it.designation) }
                    ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_item,
                        typeNames
                    ).also { adapter ->
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        _documentSpinner.adapter = adapter
                    }
                    // preselect the driving licence (type id 3) while none has been added yet
                    if (!containsCardById(3) && !isEditable) {
                        // DRIVER_LICENCE_POSITION is 2, which isAdded's position-plus-one mapping
                        // pairs with type id 3.
                        _documentSpinner.setSelection(DRIVER_LICENCE_POSITION)
                        fieldsVisibility(DRIVER_LICENCE_POSITION)
                    } else {
                        fieldsVisibility(null)
                    }
                }
                Status.ERROR -> {
                    _loading.hide()
                }
            }
        }

    /**
     * A successful prefix load requests the categories and then fills the number prefix spinner
     * with each prefix's code, in list order.
     */
    private val prefixesObserver =
        Observer { response: Resource<PaginationResponse<Prefix>> ->
            when (response.status) {
                Status.LOADING -> {
                    _loading.show()
                }
                Status.SUCCESS -> {
                    _loading.hide()
                    identificationViewModel.getCategories(sessionManager.entity)
                    prefixesList.clear()
                    prefixesNames.clear()
                    response.data?.also {
                        it.items?.also { list ->
                            prefixesList.addAll(list)
                        }
                    }
                    prefixesList.forEach { prefixesNames.add(it.code) }
                    ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_item,
                        prefixesNames
                    ).also { adapter ->
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        _numberSpinner.adapter = adapter
                    }
                }
                Status.ERROR -> {
                    _loading.hide()
                }
            }
        }

    /**
     * Adds the loaded items to categoriesList without clearing it first, and relies on onResume
     * having reset the list.
     */
    private val categoriesObserver =
        Observer { response: Resource<PaginationResponse<DocumentType>> ->
            when (response.status) {
                Status.LOADING -> {
                    _loading.show()
                }
                Status.SUCCESS -> {
                    _loading.hide()
                    response.data?.also {
                        it.items?.also { list ->
                            categoriesList.addAll(list)
                        }
                    }
                    adapter.setData(categoriesList)
                    // populateData runs at the end of the chain because it looks up positions in
                    // typesList and prefixesList, which earlier steps filled.
                    if (document != null) {
                        populateData()
                    }
                }
                Status.ERROR -> {
                    _loading.hide()
                }
            }
        }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_identification_document, container, false)
    }

    /**
     * Only binds views and the checkbox listener here; view models, observers, requests and the
     * other listeners are set up in onResume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        _loading = view.findViewById(R.id.loading)
        _doesNotHaveDocumentCheckbox = view.findViewById(R.id.does_not_have_document_checkbox)
        _numberLabel = view.findViewById(R.id.number_label)
        _categoriesRv = view.findViewById(R.id.categories_container)
        _entityLabel = view.findViewById(R.id.entity_label)
        _dateLabel = view.findViewById(R.id.date_label)
        _fuelLabel = view.findViewById(R.id.fuel_label)
        _restrictionsLabel = view.findViewById(R.id.restrictions_label)
        _grossWeightLabel = view.findViewById(R.id.gross_weight_label)
        _tareLabel = view.findViewById(R.id.tare_label)
        _capacityLabel = view.findViewById(R.id.capacity_label)
        _documentSpinner = view.findViewById(R.id.document_type_container)
        _countrySpinner = view.findViewById(R.id.country_container)
        _numberSpinner = view.findViewById(R.id.number_prefix_container)
        _numberTextField = view.findViewById(R.id.number_container)
        _entityTextField = view.findViewById(R.id.entity_container)
        _dateTextField = view.findViewById(R.id.date_container)
        _categoriesTextField = view.findViewById(R.id.categories_label)
        _restrictionsTextField = view.findViewById(R.id.restrictions_container)
        _saveBtn = view.findViewById(R.id.save_button)

        // Switches the number label between its optional and mandatory text, matching
        // validateData, which skips the number check while the box is checked.
        _doesNotHaveDocumentCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            hideErrors()
            if (isChecked) {
                _numberLabel.setText(R.string.number)
            } else {
                _numberLabel.setText(R.string.number_mandatory)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity is IdentifyDefendantActivity) {
            (activity as IdentifyDefendantActivity).supportActionBar?.title =
                resources.getString(R.string.identification_document)
            (activity as IdentifyDefendantActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        // Setup from here on repeats on every resume: the arguments are reread, view models
        // fetched, observers attached, requests sent and listeners replaced.
        document =
            arguments?.getSerializable(BUNDLE_KEY) as LocalIdentificationDocument?
        isEditable = arguments != null && requireArguments().getBoolean("com.seldavan.iparque.enforcer.ACTION_EDIT")
        sessionManager = SessionManager(context)
        settings = Settings(context)
        countryHelper = CountryHelper()
        countriesViewModel = ViewModelProvider(
            this,
            CountryViewModelFactory(
                CountryRepository()
            )
        ).get(CountryViewModel::class.java)
        // The fragment itself is the lifecycle owner, so updates are delivered only while it is at
        // least started.
        countriesViewModel.countries.observe(this, countriesObserver)
        countriesViewModel.getCountries(sessionManager.entity)
        // configure types
        identificationViewModel =
            ViewModelProvider(this, IdentificationViewModelFactory(IdentificationRepository())).get(
                IdentificationViewModel::class.java
            )
        identificationViewModel.types.observe(this, typesObserver)
        identificationViewModel.prefixes.observe(this, prefixesObserver)
        identificationViewModel.categories.observe(this, categoriesObserver)

        // Only types are requested directly here, besides countries above; prefixes and categories
        // follow from the observers once each earlier load succeeds.
        identificationViewModel.getTypes(sessionManager.entity)
        adapter = CategoriesAdapter(context, this)
        val staggeredGridLayoutManager =
            StaggeredGridLayoutManager(GRID_MAX_COLLUMNS, StaggeredGridLayoutManager.VERTICAL)
        _categoriesRv.adapter = adapter
        _categoriesRv.layoutManager = staggeredGridLayoutManager
        categoriesList = ArrayList()
        // If the picked type is already in the cache and this is not an edit, the spinner jumps to
        // the first free type position, the fields follow it, and after initialisation an alert
        // names the type that was picked. Otherwise the fields are updated for the picked
        // position.
        _documentSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                hideErrors()
                if (isAdded(position) && !isEditable) {
                    // Read before setSelection changes the spinner, so the alert names the type
                    // the user picked, not the substitute.
                    val selectedDoc = _documentSpinner.selectedItem.toString()
                    // Example: if the cache holds type ids 1 and 2, isAdded(0) and isAdded(1) are
                    // true and isAdded(2) is false, so index is 2.
                    val index = getNewDocumentTypePosition()
                    _documentSpinner.setSelection(index)
                    fieldsVisibility(index)
                    if (spinnerInitialized) {
                        AlertDialogManager.showAlertDialogWithDismissAction(
                            context,
                            resources.getString(R.string.documents),
                            String.format(
                                resources.getString(R.string.document_already_added),
                                selectedDoc
                            ),
                            resources.getString(R.string.ok)
                        ) { dialog -> }
                    }
                } else {
                    fieldsVisibility(position)
                }
                spinnerInitialized = true
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }
        _countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // A country change can show or hide the driving-licence controls, so visibility is
                // recomputed with the current type.
                fieldsVisibility(null)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        // setup issuing date
        val dateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                calendar[Calendar.YEAR] = year
                // DatePickerDialog and Calendar both use zero-based months, so the value is stored
                // unchanged.
                calendar[Calendar.MONTH] = month
                calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                updateDateInView()
            }

        _dateTextField.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                requireContext(), dateSetListener,
                // open the picker on the currently held date
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
            // Caps the picker at the current moment, so an issue date in the future cannot be
            // chosen.
            datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
            datePickerDialog.show()
            _dateTextField.hideError()
        }

        // and finally the save button
        _saveBtn.setOnClickListener {
            if (validateData()) {
                // The save call indexes typesList by the type position and, for the
                // driving-licence position, prefixesList by the prefix position, so it stops when
                // either selection is missing.
                if (_documentSpinner.selectedItemPosition == AdapterView.INVALID_POSITION ||
                    (_documentSpinner.selectedItemPosition == DRIVER_LICENCE_POSITION && _numberSpinner.selectedItemPosition == AdapterView.INVALID_POSITION)) {
                    return@setOnClickListener
                }
                // newDocument is true when no document came in the arguments. The prefix id is
                // sent only for the driving-licence position, the country id is looked up by the
                // selected name, the expiration date is always empty and the restrictions text is
                // passed as observations.
                saveDocument(
                    _doesNotHaveDocumentCheckbox.isChecked,
                    document == null,
                    typesList[_documentSpinner.selectedItemPosition],
                    if (DRIVER_LICENCE_POSITION == _documentSpinner.selectedItemPosition) prefixesList[_numberSpinner.selectedItemPosition].id else null,
                    countryHelper.getCountryIdByName(_countrySpinner.selectedItem.toString(),
                        countriesList
                    ),
                    _countrySpinner.selectedItem.toString(),
                    _numberTextField.getText(), _entityTextField.getText(),
                    if (_dateTextField.getText().isEmpty()) "" else DateFormatter.FORMAT_DATE.format(calendar.time), "",
                    _restrictionsTextField.getText(), adapter.getSelectedItems()
                )

                // Here isAdded is the Fragment's attached state, not the position overload below;
                // navigation to the list happens only from the nav_document_details_fragment
                // destination.
                view?.findNavController()?.let {
                    if (it.currentDestination?.id == R.id.nav_document_details_fragment && isAdded) {
                        requireView().findNavController()
                            .safeNavigateWithArgs(
                                SaveDocumentFragmentDirections.navToDocumentList(),
                                null
                            )
                    }
                }
            }
        }
        // the first back press disables this callback and is passed on to the activity
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isEnabled) {
                        isEnabled = false
                        // With the callback now disabled, the repeated back press passes it by and
                        // reaches the activity's default handling.
                        requireActivity().onBackPressed()
                    }
                }
            }.also { _backPressedCallback = it })
    }

    /**
     * Pairs with the registration in onResume, so resuming again does not stack callbacks.
     */
    override fun onPause() {
        _backPressedCallback?.remove()
        _backPressedCallback = null
        super.onPause()
    }

    private fun hideErrors() {
        _numberTextField.hideError()
        _entityTextField.hideError()
        _dateTextField.hideError()
        // The adapter's error state is cleared along with the field errors so the category grid
        // stops showing an error.
        adapter.setErrorState(false)
        _categoriesTextField.hideError()
    }

    /**
     * Builds a new LocalIdentificationDocument, passing null for its second and third arguments.
     * When editing, it removes the first cached entry with the same type id and appends the new
     * one, so the edited document moves to the end. A new document is appended without a duplicate
     * check; the type listener is what steers the selection away from types already added.
     */
    private fun saveDocument(
        doesNotHaveDocument: Boolean,
        newDocument: Boolean,
        documentType: DocumentType,
        drivingLicencePrefixId: Int?,
        countryId: Int,
        countryName: String,
        documentNumber: String,
        issuingEntity: String,
        issuingDate: String,
        expirationDate: String,
        observations: String,
        categoriesSelectedList: ArrayList<Int>
    ) {
        val offenceCache = sessionManager.offenceCache
        val document = LocalIdentificationDocument(
            doesNotHaveDocument,
            null,
            null,
            documentType,
            drivingLicencePrefixId,
            countryId, countryName, documentNumber, issuingEntity, issuingDate, expirationDate,
            observations,
            categoriesSelectedList
        )
        val documentsList = offenceCache.documentsList

        if (!newDocument) {
            for (doc in documentsList) {
                if (doc.documentType.id == document.documentType.id) {
                    // Break right after removing, so the loop does not go on iterating a list it
                    // has just changed.
                    documentsList.remove(doc)
                    break
                }
            }
            documentsList.add(document)
        } else {
            documentsList.add(document)
        }

        // saving a driving licence (type id 3) removes any seized document of type id 1
        val hasLicense = document.documentType.id == 3
        // Example: seized types [1, 4] while saving type 3 removes every type-1 entry and leaves
        // [4]; saving any other type leaves the seized list unchanged.
        val seizedDocs = offenceCache.seizedDocumentsList.map { it.documentType.id }
        if (hasLicense && seizedDocs.contains(1)) {
            offenceCache.seizedDocumentsList.removeAll {
                it.documentType.id == 1
            }
        }

        // Assigns the list back to the cache and the cache back to the session manager, which is
        // how changes are stored here.
        offenceCache.documentsList = documentsList
        sessionManager.offenceCache = offenceCache
    }

    /**
     * Removes only the first cached entry whose type id matches; when none matches, the cache is
     * written back unchanged.
     */
    private fun deleteDocument(doc: LocalIdentificationDocument) {
        val offenceCache = sessionManager.offenceCache
        val documentsList = offenceCache.documentsList
        for (el in documentsList) {
            if (el.documentType.id == doc.documentType.id) {
                documentsList.remove(el)
                break
            }
        }
        offenceCache.documentsList = documentsList
        sessionManager.offenceCache = offenceCache
    }

    /**
     * A null position takes the current type selection once the spinner is initialised, and
     * otherwise stays null, which hides the extras. The country id is 0 while no country is
     * selected. Example: position 2 with country id COUNTRY_PORTUGAL_ID shows the prefix,
     * categories and restrictions controls; position 2 with any other country hides them. The
     * label texts are reset on every call.
     */
    private fun fieldsVisibility(pos: Int?) {
        var position = pos
        if (position == null) {
            if (spinnerInitialized) {
                position = _documentSpinner.selectedItemPosition
            }
        }
        val countryId = _countrySpinner.selectedItem?.toString()?.let {
            countryHelper.getCountryIdByName(it, countriesList)
        } ?: 0
        if (position != null && position == DRIVER_LICENCE_POSITION && countryId == COUNTRY_PORTUGAL_ID) {
            _numberSpinner.show()
            _categoriesTextField.show()
            _categoriesRv.show()
            _restrictionsLabel.show()
            _restrictionsTextField.show()
        } else {
            _numberSpinner.hide()
            _categoriesTextField.hide()
            _categoriesRv.hide()
            _restrictionsLabel.hide()
            _restrictionsTextField.hide()
        }
        _dateLabel.text = resources.getString(R.string.issue_date)
        _entityLabel.text = resources.getString(R.string.issuing_entity)
        _categoriesTextField.setText(resources.getString(R.string.car_categories))
    }

    /**
     * An overload taking a spinner position, unlike the Fragment's isAdded property; example:
     * position 2 returns true when a cached document has type id 3.
     */
    private fun isAdded(position: Int): Boolean {
        val offenceCache: OffenceData = sessionManager.offenceCache
        val documentsList = offenceCache.documentsList
        if (documentsList.isNotEmpty()) {
            for (doc in documentsList) {
                if (doc.documentType.id == position + 1) { // the plus 1 maps the spinner position to the document type id
                    return true
                }
            }
        }
        return false
    }

    /**
     * Checks positions i from 0 through typesList.size and returns the first with no cached
     * document; returns 0 when the types list is empty or no position is free.
     */
    private fun getNewDocumentTypePosition(): Int {
        if (typesList.size > 0) {
            for (i in 0..typesList.size) {
                if (!isAdded(i)) {
                    return i
                }
            }
        }
        return 0
    }

    private fun updateDateInView() {
        val dateString = DateFormatter.FORMAT_USER_FRIENDLY.format(calendar.time)
        // Keeps only the text before the first space of the user-friendly format.
        _dateTextField.setText(dateString.split(" ").first())
    }

    /**
     * For a type id 3 document it selects the saved prefix and category items, then sets the
     * checkbox, type and country spinners by id through SpinnerPosition, fills the text fields,
     * parses a non-empty issuing date into calendar, shows observations when not blank, disables
     * the type spinner when editing and recomputes visibility. The document's type id and country
     * id must be non-null because of the !! operators.
     */
    private fun populateData() {
        document?.also {
            // driving licence
            if (it.documentType?.id == 3) {
                if (document?.drivingLicencePrefixId != null) {
                    _numberSpinner.setSelection(
                        SpinnerPosition.getPosition(
                            prefixesList,
                            document!!.drivingLicencePrefixId!!
                        )
                    )
                }
                document?.driverLicenceCategoryList?.also { list ->
                    adapter.setSelectedItems(list)
                }
            }
        }
        // Setting the box in code fires its listener too, which clears errors and updates the
        // number label.
        _doesNotHaveDocumentCheckbox.isChecked = document?.doesNotHaveDocument ?: false
        _documentSpinner.setSelection(
            SpinnerPosition.getPosition(
                typesList,
                document?.documentType?.id!!
            )
        )
        // Looks up the position by id in countriesList, which comes from the separate countries
        // load, not from this chain.
        _countrySpinner.setSelection(
            SpinnerPosition.getPosition(
                countriesList,
                document?.countryId!!
            )
        )
        _numberTextField.setText(document?.documentNumber)
        _entityTextField.setText(document?.issuingEntity)
        document?.also {
            if (it.issuingDate.isNotEmpty()) {
                DateTimeHelper.getCalendarFromDateString(it.issuingDate)?.also { date ->
                    calendar = date
                    updateDateInView()
                }
            }
        }
        // Observations are shown in the restrictions field, the same field whose text saveDocument
        // stores as observations.
        if (document?.observations != null && !document!!.observations!!.isBlank()) {
            _restrictionsTextField.setText(document?.observations)
        }
        // don't allow editing of document type
        _documentSpinner.isEnabled = !isEditable
        fieldsVisibility(null)
    }

    /**
     * The only check is a non-blank number, and it is skipped entirely when the no-document box is
     * checked.
     */
    private fun validateData(): Boolean {
        if (_doesNotHaveDocumentCheckbox.isChecked) {
            return true
        }
        var isValid = true
        if (_numberTextField.getText().isBlank()) {
            _numberTextField.showError(resources.getString(R.string.error_empty_field))
            isValid = false
        }
        return isValid
    }

    /**
     * Unlike isAdded, compares the given value directly with each cached document's type id, with
     * no position offset.
     */
    private fun containsCardById(cardId: Int): Boolean {
        if (sessionManager.offenceCache.documentsList.isNotEmpty()) {
            for (doc in sessionManager.offenceCache.documentsList) {
                if (doc.documentType.id == cardId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Forwards the tap to the adapter and clears the categories error that hideErrors also clears.
     */
    override fun onItemClick(item: Category) {
        adapter.onItemClick(item)
        _categoriesTextField.hideError()
    }

    /**
     * The save item is hidden in both branches; delete is visible only when an existing document
     * was passed in.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (document != null) {
            menu.findItem(R.id.save).isVisible = false
            menu.findItem(R.id.delete).isVisible = true
        } else {
            menu.findItem(R.id.save).isVisible = false
            menu.findItem(R.id.delete).isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Deletes from the cache before navigating up, so the previous screen sees the updated
            // list.
            R.id.delete -> {
                document?.also {
                    deleteDocument(it)
                }
                view?.findNavController()?.navigateUp()
                true
            }
            android.R.id.home -> {
                view?.findNavController()?.navigateUp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * DRIVER_LICENCE_POSITION is a spinner index, not a type id; GRID_MAX_COLLUMNS is the span
     * count of the vertical category grid.
     */
    companion object {
        const val COUNTRY_PORTUGAL_ID = 3
        private const val DRIVER_LICENCE_POSITION = 2
        private const val BUNDLE_KEY = "document"
        private const val GRID_MAX_COLLUMNS = 5
    }

}
