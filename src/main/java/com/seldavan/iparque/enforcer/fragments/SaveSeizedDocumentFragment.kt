/*
 * Lets the user add, edit or delete a seized document for the offence that SessionManager keeps
 * cached, on a form whose fields change with the chosen document type. Data loads in a fixed chain
 * that starts in onResume: countries, then document types, then licence prefixes, then categories.
 * Each observer starts the next request only after its own success, so populateData runs only
 * after every spinner list is filled. Saving and deleting change the offence cache directly and
 * then navigate up. A driver licence save also rewrites the identification document of type id 3
 * in the same cache.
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
import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.activity.IdentifyDefendantActivity
import com.seldavan.iparque.enforcer.adapters.CategoriesAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnDocumentCategoryClickListener
import com.seldavan.iparque.enforcer.data.Category
import com.seldavan.iparque.enforcer.data.LocalIdentificationDocument
import com.seldavan.iparque.enforcer.data.LocalSeizedDocumentItem
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.helpers.CountryHelper
import com.seldavan.iparque.enforcer.helpers.DateTimeHelper
import com.seldavan.iparque.enforcer.layout.IParqueBorderedTextLayout
import com.seldavan.iparque.enforcer.layout.IParqueTextFieldLayout
import com.seldavan.iparque.enforcer.layout.IParqueTextLayout
import com.seldavan.iparque.enforcer.repository.CountryRepository
import com.seldavan.iparque.enforcer.repository.IdentificationRepository
import com.seldavan.iparque.enforcer.repository.SeizedRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.CountryViewModel
import com.seldavan.iparque.enforcer.viewmodel.CountryViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.IdentificationViewModel
import com.seldavan.iparque.enforcer.viewmodel.IdentificationViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.SeizedViewModel
import com.seldavan.iparque.enforcer.viewmodel.SeizedViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.Country
import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import com.seldavan.sdk.iparque.models.enforcement.Prefix
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import java.util.Calendar

/**
 * Implements OnDocumentCategoryClickListener so that CategoriesAdapter, which is built with this
 * fragment as its listener, sends category taps back to onItemClick.
 */
class SaveSeizedDocumentFragment : Fragment(), OnDocumentCategoryClickListener {
    /**
     * Copied from the argument document in onViewCreated. It is false for a new document, and when
     * true it hides the Delete menu item.
     */
    private var _autoSized: Boolean = false
    private lateinit var _capacityLabel: TextView
    private lateinit var _capacityTextField: IParqueTextFieldLayout
    private lateinit var _categoriesRv: RecyclerView
    private lateinit var _categoriesTextField: IParqueTextLayout
    private lateinit var _countrySpinner: Spinner
    private lateinit var _dateLabel: TextView
    private lateinit var _dateTextField: IParqueBorderedTextLayout
    private lateinit var _documentSpinner: Spinner
    private lateinit var _doesNotHaveDocumentCheckbox: CheckBox
    private lateinit var _entityLabel: TextView
    private lateinit var _entityTextField: IParqueTextFieldLayout
    private lateinit var _fuelLabel: TextView
    private lateinit var _fuelTextField: IParqueTextFieldLayout
    private lateinit var _grossWeightLabel: TextView
    private lateinit var _grossWeightTextField: IParqueTextFieldLayout
    private lateinit var _loading: ProgressBar
    private lateinit var _numberLabel: TextView
    private lateinit var _numberSpinner: Spinner
    private lateinit var _numberTextField: IParqueTextFieldLayout
    private lateinit var _restrictionsLabel: TextView
    private lateinit var _restrictionsTextField: IParqueTextFieldLayout
    private lateinit var _saveBtn: Button
    private lateinit var _tareLabel: TextView
    private lateinit var _tareTextField: IParqueTextFieldLayout
    lateinit var adapter: CategoriesAdapter
    lateinit var countriesViewModel: CountryViewModel
    lateinit var countryHelper: CountryHelper
    /**
     * Null means the form creates a new document, and non-null means it edits this one. It comes
     * from the fragment arguments under BUNDLE_KEY.
     */
    var document: LocalSeizedDocumentItem? = null
    lateinit var identificationViewModel: IdentificationViewModel
    lateinit var seizedViewModel: SeizedViewModel
    lateinit var sessionManager: SessionManager
    lateinit var settings: Settings
    /**
     * Each names list feeds a spinner's ArrayAdapter, while the matching object list is indexed by
     * the spinner position. Every type and prefix adds one name, so positions line up for those
     * two spinners. The save handler reads the country by its spinner text through countryHelper
     * instead of by position.
     */
    var countriesList: ArrayList<Country> = ArrayList()
    var countryNames: ArrayList<String> = ArrayList()
    var typesList: ArrayList<DocumentType> = ArrayList()
    var typeNames: ArrayList<String> = ArrayList()
    var prefixesList: ArrayList<Prefix> = ArrayList()
    var prefixesNames: ArrayList<String> = ArrayList()
    var categoriesList: ArrayList<DocumentType> = ArrayList()
    /**
     * Holds the issue date chosen in the date picker. It starts at the current time and is
     * replaced by the parsed issuingDate when an existing document is shown.
     */
    var calendar: Calendar = Calendar.getInstance()
    private var _backPressedCallback: OnBackPressedCallback? = null

    /**
     * First link of the load chain. Its success starts the types request before it fills the
     * country spinner.
     */
    private val countriesObserver =
        Observer<Resource<PaginationResponse<Country>>> { response ->
            when (response.status) {
                Status.LOADING -> _loading.show()
                Status.SUCCESS -> {
                    _loading.hide()
                    seizedViewModel.getTypes(sessionManager.getEntity());
                    countriesList.clear()
                    countryNames.clear()
                    response.data?.items?.let { countriesList.addAll(it) }
                    for (country in countriesList) {
                        country.name?.let { countryNames.add(it) }
                    }

                    val countryAdapter = ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_item,
                        countryNames
                    )
                    countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    _countrySpinner.adapter = countryAdapter

                    // Preselects the country from settings.predefinedCountry. For an edited
                    // document, populateData later overrides this with the document's own country.
                    _countrySpinner.setSelection(
                        countryHelper.getCountryIndexById(
                            settings.predefinedCountry,
                            countryNames, countriesList
                        )
                    )
                }
                Status.ERROR -> {
                    _loading.hide()
                }
            }
        }
    /**
     * Second link. Its success asks for the prefixes of group SEIZED_PREFIXES_ID, and the type
     * order it receives decides what the *_POSITION constants refer to.
     */
    private val typesObserver =
        Observer<Resource<PaginationResponse<DocumentType>>> { response ->
            when (response.status) {
                Status.LOADING -> _loading.show()
                Status.SUCCESS -> {
                    _loading.hide()
                    identificationViewModel.getPrefixes(
                        sessionManager.getEntity(), SEIZED_PREFIXES_ID
                    )
                    typesList.clear()
                    typeNames.clear()
                    response.data?.items?.let { typesList.addAll(it) }
                    for (type in typesList) {
                        typeNames.add(type.designation)
                    }

                    val typeAdapter = ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_item,
                        typeNames
                    )
                    typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    _documentSpinner.adapter = typeAdapter
                }
                Status.ERROR -> {
                    _loading.hide()
                }
            }
        }
    /**
     * Third link. Its success starts the categories request and fills the licence number prefix
     * spinner.
     */
    private val prefixesObserver =
        Observer<Resource<PaginationResponse<Prefix>>> { response ->
            when (response.status) {
                Status.LOADING -> _loading.show()
                Status.SUCCESS -> {
                    _loading.hide()
                    identificationViewModel.getCategories(sessionManager.getEntity())
                    prefixesList.clear()
                    prefixesNames.clear()
                    response.data?.items?.let { prefixesList.addAll(it) }
                    for (prefix in prefixesList) {
                        prefixesNames.add(prefix.code)
                    }

                    val prefixAdapter = ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_item,
                        prefixesNames
                    )
                    prefixAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    _numberSpinner.adapter = prefixAdapter
                }
                Status.ERROR -> {
                    _loading.hide()
                }
            }
        }
    /**
     * Last link of the chain. populateData waits until here because getPosition looks up ids in
     * typesList, countriesList and prefixesList, and adapter.setSelectedItems needs the categories
     * already set on the adapter.
     */
    private val categoriesObserver =
        Observer<Resource<PaginationResponse<DocumentType>>> { response ->
            when (response.status) {
                Status.LOADING -> _loading.show()
                Status.SUCCESS -> {
                    _loading.hide()
                    categoriesList.clear()
                    response.data?.items?.let { categoriesList.addAll(it) }
                    adapter.setData(categoriesList)
                    if (document != null) {
                        populateData()
                    }
                }
                Status.ERROR -> {
                    _loading.hide()
                }
            }
        }
    /**
     * Shared by the create, update and delete LiveData of seizedViewModel. Any success leaves the
     * screen.
     */
    private val saveObserver = Observer<Resource<SaveResponse>> { response ->
        when (response.status) {
            Status.LOADING -> _loading.show()
            Status.SUCCESS -> {
                _loading.hide()
                view?.findNavController()?.navigateUp()
            }
            Status.ERROR -> {
                _loading.hide()
            }
        }
    }

    /**
     * Runs before onResume, so every view reference and the checkbox listener exist before
     * onResume wires the ViewModels and click handlers that use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        if (activity is IdentifyDefendantActivity) {
            (activity as IdentifyDefendantActivity).supportActionBar?.setTitle(
                resources.getString(
                    R.string.seized_documents
                )
            )
            (activity as IdentifyDefendantActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        // When there is no argument, the cast gives null, which puts the form into new-document
        // mode.
        document = arguments?.getSerializable(BUNDLE_KEY) as LocalSeizedDocumentItem?
        _autoSized = document?.autoSized ?: false
        sessionManager = SessionManager(context)
        settings = Settings(context)
        countryHelper = CountryHelper()

        _loading = view.findViewById(R.id.loading)
        _doesNotHaveDocumentCheckbox = view.findViewById(R.id.does_not_have_document_checkbox)
        _numberLabel = view.findViewById(R.id.number_label)
        _categoriesRv = view.findViewById(R.id.categories_container)
        _entityLabel = view.findViewById(R.id.entity_label)
        _dateLabel = view.findViewById(R.id.date_label)
        _fuelLabel = view.findViewById(R.id.fuel_label)
        _restrictionsLabel = view.findViewById(R.id.restrictions_label)
        _grossWeightLabel = view.findViewById(R.id.gross_weight_label)
        _grossWeightTextField = view.findViewById(R.id.gross_weight_container)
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
        _fuelTextField = view.findViewById(R.id.fuel_container)
        _tareTextField = view.findViewById(R.id.tare_container)
        _capacityTextField = view.findViewById(R.id.capacity_container)
        _saveBtn = view.findViewById(R.id.save_button)
        // Checking the box makes the number optional in its label. validateData then skips every
        // check, so the box also lifts the other mandatory fields.
        _doesNotHaveDocumentCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            hideErrors()
            if (isChecked) {
                _numberLabel.setText(R.string.number)
            } else {
                _numberLabel.setText(R.string.number_mandatory)
            }
        }
    }

    /**
     * Reuses the identification document layout. Every id looked up in onViewCreated has to exist
     * in it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_identification_document, container, false)
    }

    /**
     * Runs on every resume, so each return to this screen restarts the whole load chain from
     * countries. ViewModelProvider(this) returns the same ViewModel instances for this fragment on
     * later resumes.
     */
    override fun onResume() {
        super.onResume()
        val countriesViewModelFactory =
            CountryViewModelFactory(
                CountryRepository()
            )
        countriesViewModel =
            ViewModelProvider(this, countriesViewModelFactory).get(
                CountryViewModel::class.java
            )
        countriesViewModel.countries.observe(this, countriesObserver)
        countriesViewModel.getCountries(sessionManager.getEntity())
        val factory = SeizedViewModelFactory(SeizedRepository())
        seizedViewModel = ViewModelProvider(this, factory).get(SeizedViewModel::class.java)
        seizedViewModel.types.observe(this, typesObserver)
        seizedViewModel.create.observe(this, saveObserver)
        seizedViewModel.update.observe(this, saveObserver)
        seizedViewModel.delete.observe(this, saveObserver)
        val identificationFactory =
            IdentificationViewModelFactory(
                IdentificationRepository()
            )
        identificationViewModel =
            ViewModelProvider(this, identificationFactory).get(IdentificationViewModel::class.java)
        identificationViewModel.prefixes.observe(this, prefixesObserver)
        identificationViewModel.categories.observe(this, categoriesObserver)
        // A new adapter and an empty categoriesList are made on each resume. Category selection is
        // therefore lost and, for an edited document, restored in populateData when categories
        // arrive.
        adapter = CategoriesAdapter(
            context, this
        )
        // Lays the category chips out in GRID_MAX_COLLUMNS (5) vertical columns.
        val layoutManager = StaggeredGridLayoutManager(GRID_MAX_COLLUMNS, StaggeredGridLayoutManager.VERTICAL)
        _categoriesRv.adapter = adapter
        _categoriesRv.layoutManager = layoutManager
        this.categoriesList = ArrayList()
        _dateLabel.setText(resources.getString(R.string.issue_date_mandatory))
        _entityLabel.setText(resources.getString(R.string.issuing_entity_mandatory))
        // Switches the visible fields by spinner position, not by type id. Position 0 shows the
        // prefix, categories and restrictions; positions 1 and 2 show fuel, gross weight, tare and
        // capacity; any other position hides them all. setSelection in populateData also fires
        // this listener.
        _documentSpinner
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                hideErrors()
                // With the licence selected, categories become mandatory, which validateData
                // enforces through adapter.getSelectedItems.
                if (position == DRIVER_LICENCE_POSITION) {
                    _numberSpinner.show()
                    _categoriesTextField.show()
                    _categoriesRv.show()
                    _restrictionsLabel.show()
                    _restrictionsTextField.show()
                    _categoriesTextField.setText(resources.getString(R.string.car_categories_mandatory))
                    _fuelLabel.hide()
                    _fuelTextField.hide()
                    _grossWeightLabel.hide()
                    _grossWeightTextField.hide()
                    _tareLabel.hide()
                    _tareTextField.hide()
                    _capacityLabel.hide()
                    _capacityTextField.hide()
                } else if (position == VEHICLE_IDENTIFICATION_DOCUMENT_POSITION || position == VEHICLE_DOCUMENT_POSITION) {
                    _numberSpinner.hide()
                    _categoriesTextField.hide()
                    _categoriesRv.hide()
                    _restrictionsLabel.hide()
                    _restrictionsTextField.hide()
                    _categoriesTextField.setText(resources.getString(R.string.car_categories))
                    _fuelLabel.show()
                    _fuelTextField.show()
                    _grossWeightLabel.show()
                    _grossWeightTextField.show()
                    _tareLabel.show()
                    _tareTextField.show()
                    _capacityLabel.show()
                    _capacityTextField.show()
                } else {
                    _numberSpinner.hide()
                    _categoriesTextField.hide()
                    _categoriesRv.hide()
                    _restrictionsLabel.hide()
                    _restrictionsTextField.hide()
                    _fuelLabel.hide()
                    _fuelTextField.hide()
                    _grossWeightLabel.hide()
                    _grossWeightTextField.hide()
                    _tareLabel.hide()
                    _tareTextField.hide()
                    _capacityLabel.hide()
                    _capacityTextField.hide()
                    _categoriesTextField.setText(resources.getString(R.string.car_categories))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        // Calendar months are zero-based, as DatePickerDialog reports them, so monthOfYear is
        // stored unchanged.
        val picker = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView()
        }

        // The dialog opens on the date held in calendar, so reopening it shows the last choice.
        _dateTextField.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                requireContext(), picker, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            // Caps the picker at today, so an issue date can never be in the future.
            datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
            datePickerDialog.show()

            _dateTextField.hideError()

        }

        // Saves to the offence cache and leaves. An auto-seized document that is already valid has
        // its fields locked by populateData, so OK only navigates back without rewriting it.
        _saveBtn.setOnClickListener {
            if (document != null && document!!.autoSized && document!!.isDocumentValid()) {
                view?.findNavController()?.navigateUp()
                return@setOnClickListener
            }
            if (validateData()) {
                val doesNotHaveDocument = _doesNotHaveDocumentCheckbox.isChecked

                val newDocument = document == null

                // With no type selected, for example while the types request is still pending, the
                // click does nothing.
                if (_documentSpinner.selectedItemPosition == AdapterView.INVALID_POSITION) {
                    return@setOnClickListener
                }
                val documentType = typesList[_documentSpinner.selectedItemPosition]
                // The seized date is always today, formatted with FORMAT_DATE. The issue date
                // comes from calendar, which is still the current time if the user never picked
                // one (possible only when the checkbox is checked).
                val seizedDate = DateFormatter.FORMAT_DATE.format(Calendar.getInstance().time)
                // Resolves the country id from the spinner text, so two countries with the same
                // name resolve to whatever getCountryIdByName picks.
                val countryId = countryHelper.getCountryIdByName(
                    _countrySpinner.selectedItem.toString(),
                    countriesList
                )
                val countryName = _countrySpinner.selectedItem.toString()
                val number = _numberTextField.getText()
                val issuingEntity = _entityTextField.getText()
                val issuingDate =
                    DateFormatter.FORMAT_DATE.format(calendar.time)

                // No single category string is stored; driving licence categories travel as the id
                // list from the adapter.
                val category = null

                // A licence needs a selected prefix, because the next statement indexes
                // prefixesList with the prefix spinner position.
                if (_documentSpinner.selectedItemPosition == DRIVER_LICENCE_POSITION && _numberSpinner.selectedItemPosition == AdapterView.INVALID_POSITION) {
                    return@setOnClickListener
                }
                // For every other type the prefix id is null even if the prefix spinner still
                // holds a value.
                val drivingLicencePrefixId =
                    if (_documentSpinner.selectedItemPosition == DRIVER_LICENCE_POSITION) prefixesList[_numberSpinner.selectedItemPosition].id else null

                val drivingLicenceCategoryIds = adapter.getSelectedItems()

                val restrictions = _restrictionsTextField.getText()

                val fuel = _fuelTextField.getText()
                val grossWeight = _grossWeightTextField.getText()
                val tare = _tareTextField.getText()
                val capacity = _capacityTextField.getText()
                saveDocument(
                    doesNotHaveDocument, newDocument, documentType, seizedDate, countryId,
                    countryName, number, issuingEntity, issuingDate, category,
                    drivingLicencePrefixId, drivingLicenceCategoryIds, restrictions, fuel,
                    grossWeight, tare, capacity,
                )

                // Navigation happens right after the synchronous cache write; seizedViewModel is
                // not called here, so saveObserver does not take part in this save.
                view?.findNavController()?.navigateUp()
            }
        }


        // Registered with this fragment as lifecycle owner and removed again in onPause, so each
        // resume holds exactly one callback. The first back press disables it and hands the press
        // on to the activity.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isEnabled) {
                        isEnabled = false
                        requireActivity().onBackPressed()
                    }
                }
            }.also { _backPressedCallback = it })
    }

    override fun onPause() {
        _backPressedCallback?.remove()
        _backPressedCallback = null
        super.onPause()
    }

    /**
     * Clears every error marker that validateData can set, including the adapter's error state and
     * the categories label.
     */
    private fun hideErrors(){
        _numberTextField.hideError()
        _entityTextField.hideError()
        _dateTextField.hideError()
        adapter.setErrorState(false)
        _categoriesTextField.hideError()
    }

    /**
     * Builds the new item with autoSized false and mutates the cached offence data in place before
     * writing it back. In edit mode it replaces the first cached entry with the same document type
     * id. A new document is appended as is.
     */
    private fun saveDocument(
        doesNotHaveDocument: Boolean,
        newDocument: Boolean,
        documentType: DocumentType,
        seizedDate: String,
        countryId: Int,
        countryName: String,
        number: String,
        issuingEntity: String,
        issuingDate: String,
        category: String?,
        drivingLicencePrefixId: Int?,
        drivingLicenceCategoryIds: ArrayList<Int>,
        restrictions: String,
        fuel: String,
        grossWeight: String,
        tare: String,
        capacity: String,
    ) {
        val seizedDocument = LocalSeizedDocumentItem(
            doesNotHaveDocument,
            documentType,
            seizedDate,
            countryId,
            countryName,
            number,
            issuingEntity,
            issuingDate,
            category,
            drivingLicencePrefixId,
            drivingLicenceCategoryIds,
            restrictions,
            fuel,
            grossWeight,
            tare,
            capacity,
            false
        )
        val offenceData = sessionManager.getOffenceCache()
        val updatedSeizedDocumentsList = offenceData.seizedDocumentsList

        // Matching is by document type id only. For example, editing a document whose type was
        // changed from 1 to 2 removes a cached type 2 entry, if there is one, rather than the old
        // type 1 entry.
        if (!newDocument) {
            val oldDocument =
                updatedSeizedDocumentsList.find {
                    it.documentType.id == seizedDocument.documentType.id
                }
            if (oldDocument != null) {
                updatedSeizedDocumentsList.remove(oldDocument)
                // seized document type 1 is the driver licence
                if (oldDocument.documentType.id == 1 && !seizedDocument.autoSized) {
                    offenceData.autoSeizeDriverLicence = false
                }
            }

        }
        updatedSeizedDocumentsList.add(seizedDocument)

        // A seized licence also refreshes the identification document of type id 3, if one exists.
        // clientId, id, documentType and expirationDate are kept from that document, and the other
        // fields are copied from the seized one.
        if (seizedDocument.documentType.id == 1) {
            val updatedDocumentsList = offenceData.documentsList
            val identificationDocument = updatedDocumentsList.find {
                it.documentType.id == 3
            }
            if(identificationDocument != null){
                updatedDocumentsList.remove(identificationDocument)
                updatedDocumentsList.add(
                    seizedDocument.toLocalIdentificationDocument(
                        identificationDocument.clientId,
                        identificationDocument.id,
                        identificationDocument.documentType,
                        identificationDocument.expirationDate
                    )
                )
                offenceData.documentsList = updatedDocumentsList
            }

        }
        offenceData.seizedDocumentsList = updatedSeizedDocumentsList
        sessionManager.setOffenceCache(offenceData)
    }

    /**
     * Formats calendar with FORMAT_USER_FRIENDLY and keeps only the text before the first space,
     * so any time part of that format is dropped.
     */
    private fun updateDateInView() {
        val dateString = DateFormatter.FORMAT_USER_FRIENDLY.format(calendar.time)
        _dateTextField.setText(dateString.split(" ").first())
    }

    /**
     * Precondition: all four lists are loaded, and documentType, countryId and number are not
     * null, since the !! operators throw otherwise. getPosition falls back to index 0 when an id
     * is missing, which selects the first entry instead of failing.
     */
    private fun populateData() {
        if (this.document?.documentType?.id == 1) {
            if (this.document?.drivingLicencePrefixId != null) {
                _numberSpinner.setSelection(
                    this.getPosition(prefixesList, this.document?.drivingLicencePrefixId!!)
                )
            }
            _numberSpinner.show()
            _categoriesTextField.show()
            _categoriesRv.show()
            if (this.document?.driverLicenceCategoryList != null) {
                this.adapter.setSelectedItems(this.document!!.driverLicenceCategoryList!!)
            }
            _restrictionsLabel.show()
            _restrictionsTextField.show()
        }

        _doesNotHaveDocumentCheckbox.isChecked = this.document?.doesNotHaveDocument ?: false
        // This selection fires the type spinner listener. That listener re-shows or hides the
        // type-specific fields and clears errors after the licence fields above were shown.
        _documentSpinner.setSelection(this.getPosition(typesList, this.document?.documentType?.id!!))
        _countrySpinner.setSelection(this.getPosition(countriesList, this.document?.countryId!!))
        _numberTextField.setText(this.document?.number!!)
        _entityTextField.setText(this.document?.issuingEntity)
        // A blank or unparsable issuingDate leaves calendar and the date field unchanged.
        this.document?.issuingDate?.let {
            if(it.isNotBlank()){
                DateTimeHelper.getCalendarFromDateString(it)?.let { c ->
                    calendar = c
                    updateDateInView()
                }
            }
        }
        // Optional text fields are filled only when they hold text, so blank values keep the
        // field's current content.
        if (!this.document?.restrictions.isNullOrBlank()) {
            _restrictionsTextField.setText(this.document?.restrictions)
        }
        if (!this.document?.fuel.isNullOrBlank()) {
            _fuelTextField.setText(this.document?.fuel)
        }
        if (!this.document?.gross_weight.isNullOrBlank()) {
            _grossWeightTextField.setText(this.document?.gross_weight)
        }
        if (!this.document?.tare.isNullOrBlank()) {
            _tareTextField.setText(this.document?.tare)
        }
        if (!this.document?.capacity.isNullOrBlank()) {
            _capacityTextField.setText(this.document?.capacity)
        }
        // Same condition as the save shortcut. The fields are locked and the button reads OK,
        // which on tap just navigates back.
        if (this.document != null && this.document!!.autoSized && this.document!!.isDocumentValid()) {
            _documentSpinner.isEnabled = false
            _countrySpinner.isEnabled = false
            _numberSpinner.isEnabled = false
            _numberTextField.setEnable(false)
            _entityTextField.setEnable(false)
            _dateTextField.isEnabled = false
            _restrictionsTextField.setEnable(false)
            adapter.setEnableItemsState(false)
            _saveBtn.text = resources.getString(R.string.ok)
        }
    }

    /**
     * Removes the first cached entry with the same document type id, but only when the given
     * document is not auto-seized; otherwise the list is written back unchanged. The loop breaks
     * right after removing, so iteration does not continue over the list it just modified.
     */
    private fun deleteDocument(seizedDoc: LocalSeizedDocumentItem) {
        val offenceData = sessionManager.getOffenceCache()
        val updatedSeizedDocumentsList = offenceData.seizedDocumentsList
        for (document in updatedSeizedDocumentsList) {
            if (document.documentType.id == seizedDoc.documentType.id && !seizedDoc.autoSized) {
                updatedSeizedDocumentsList.remove(document)
                if (document.documentType.id == 1) {
                    offenceData.autoSeizeDriverLicence = false
                }
                break
            }
        }
        offenceData.seizedDocumentsList = updatedSeizedDocumentsList;
        sessionManager.setOffenceCache(offenceData)
    }

    /**
     * Returns true at once when the checkbox is checked. Otherwise it runs every check without
     * stopping, so all missing fields show their errors together. Number, entity and date must be
     * non-blank, and a licence at position 0 needs at least one selected category.
     */
    private fun validateData(): Boolean {
        if (_doesNotHaveDocumentCheckbox.isChecked) {
            return true
        }
        var isValid = true

        if (_numberTextField.getText().isBlank()) {
            isValid = false
            val errorMessage = resources.getString(R.string.error_empty_field)
            _numberTextField.showError(errorMessage)
        }
        if (_entityTextField.getText().isBlank()) {
            isValid = false
            val errorMessage = resources.getString(R.string.error_empty_field)
            _entityTextField.showError(errorMessage)
        }
        if (_dateTextField.getText().isBlank()) {
            isValid = false
            val errorMessage = resources.getString(R.string.error_empty_field)
            _dateTextField.showError(errorMessage)
        }

        if (_documentSpinner.selectedItemPosition == DRIVER_LICENCE_POSITION && adapter.getSelectedItems().isEmpty()) {
            isValid = false
            adapter.setErrorState(true)
            val errorMessage = resources.getString(R.string.required_categories)
            _categoriesTextField.showError(errorMessage)

        }

        return isValid
    }

    /**
     * Forwards the tap so the adapter can update its own selection, and clears the categories
     * error that validateData may have shown.
     */
    override fun onItemClick(item: Category) {
        this.adapter.onItemClick(item)
        _categoriesTextField.hideError()
    }

    /**
     * The menu's save item is always hidden because the Save button handles saving. Delete appears
     * only when an existing, not auto-seized document is being edited.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.save).isVisible = false

        menu.findItem(R.id.delete).isVisible = document != null && !_autoSized
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // With no document this just navigates up, since there is nothing cached to remove.
            R.id.delete -> {
                if (document != null) {
                    deleteDocument(document!!)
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
     * Linear scan that compares ids for Prefix, Country or DocumentType elements and skips any
     * other element type. For example, with prefix ids [5, 7, 9], id 7 gives 1, while id 4 or an
     * empty list gives 0.
     */
    fun getPosition(list: ArrayList<*>, id: Int): Int {
        if (list.size > 0) {
            for (i in 0 until list.size) {
                if (list[i] is Prefix) {
                    if ((list[i] as Prefix).id == id) {
                        return i
                    }
                } else if (list[i] is Country) {
                    if ((list[i] as Country).id == id) {
                        return i
                    }
                } else if (list[i] is DocumentType) {
                    if ((list[i] as DocumentType).id == id) {
                        return i
                    }
                }

            }
        }
        return 0
    }

    /**
     * Maps the seized document onto an identification document, with the four caller-supplied
     * values coming from the cached document it replaces. Null issuingEntity and issuingDate
     * become empty strings.
     */
    private fun LocalSeizedDocumentItem.toLocalIdentificationDocument(
        clientId: Int?, id: Int?, documentType: DocumentType, expirationDate: String
    ): LocalIdentificationDocument {
        return LocalIdentificationDocument(
            doesNotHaveDocument,
            clientId,
            id,
            documentType,
            drivingLicencePrefixId,
            countryId,
            countryName,
            number,
            issuingEntity ?: "",
            issuingDate ?: "",
            expirationDate,
            restrictions,
            driverLicenceCategoryList
        )
    }

    /**
     * The *_POSITION values are indices into the types spinner, in the order the types arrive.
     * SEIZED_PREFIXES_ID is the group id passed to getPrefixes, and BUNDLE_KEY is the argument key
     * read in onViewCreated.
     */
    companion object {
        const val DRIVER_LICENCE_POSITION = 0
        const val VEHICLE_DOCUMENT_POSITION = 1;
        const val VEHICLE_IDENTIFICATION_DOCUMENT_POSITION = 2
        const val VEHICLE_DOCUMENT_ID = 2
        private const val BUNDLE_KEY = "document"
        private const val GRID_MAX_COLLUMNS = 5
        private const val SEIZED_PREFIXES_ID = 3
    }
}
