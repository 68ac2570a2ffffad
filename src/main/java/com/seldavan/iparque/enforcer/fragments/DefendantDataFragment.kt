/*
 * Collects a defendant's identity and address in a form and sends it to DefendantDataViewModel for
 * checking and saving. onCreateView builds the view model, wires the widgets, registers LiveData
 * observers and only then asks the view model to load stored data. Country lists, saved defendant
 * data, per-field validation states, loading, error dialogs and navigation all arrive through
 * those observers. Every outgoing action (confirm, tax number search, back, home) first rebuilds a
 * DefendantData from the widgets through currentViewDefendantData. The country spinner position
 * decides which tax number label shows, whether the postal code extension shows, and how the
 * postal code is joined and split.
 */
package com.seldavan.iparque.enforcer.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.activity.IdentifyDefendantActivity
import com.seldavan.iparque.enforcer.data.CountriesResponseData
import com.seldavan.iparque.enforcer.enums.ui.FieldValidationUIState
import com.seldavan.iparque.enforcer.extention.safeNavigateWithArgs
import com.seldavan.iparque.enforcer.helpers.CountryHelper
import com.seldavan.iparque.enforcer.helpers.DateTimeHelper
import com.seldavan.iparque.enforcer.helpers.isPortugalSelected
import com.seldavan.iparque.enforcer.layout.IParqueBorderedTextLayout
import com.seldavan.iparque.enforcer.layout.IParqueTextFieldLayout
import com.seldavan.iparque.enforcer.repository.ClientRepository
import com.seldavan.iparque.enforcer.repository.CountryRepository
import com.seldavan.iparque.enforcer.repository.IdentificationRepository
import com.seldavan.iparque.enforcer.viewmodel.DefendantDataViewModel
import com.seldavan.iparque.enforcer.viewmodel.DefendantDataViewModelFactory
import com.seldavan.sdk.iparque.models.driver.Party
import com.seldavan.sdk.iparque.models.enforcement.Country
import com.seldavan.sdk.iparque.models.enforcement.DefendantData
import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import com.seldavan.sdk.iparque.models.enforcement.User
import java.util.Calendar

class DefendantDataFragment : Fragment() {

    private lateinit var _nameTextField: IParqueTextFieldLayout
    private lateinit var _countrySpinner: Spinner
    private lateinit var _ownerSwitch: SwitchCompat
    private lateinit var _birthdayContainer: IParqueBorderedTextLayout
    private lateinit var _taxPayerNumberLabel: TextView
    private lateinit var _taxPayerNumberTextField: IParqueTextFieldLayout
    private lateinit var _taxPayerSearchButton: ImageButton
    private lateinit var _postalCodeMainTextField: IParqueTextFieldLayout
    private lateinit var _errorPostalCodeMandatory: TextView
    private lateinit var _errorPostalCodeText: TextView
    private lateinit var _postalCodePortugalExtensionTextField: IParqueTextFieldLayout
    private lateinit var _hyphenTextView: TextView
    private lateinit var _locationTextField: IParqueTextFieldLayout
    private lateinit var _addressTextField: IParqueTextFieldLayout
    private lateinit var _doorTextField: IParqueTextFieldLayout
    private lateinit var _confirmButton: Button
    private lateinit var countryHelper: CountryHelper
    private lateinit var defendantDataViewModel: DefendantDataViewModel
    /**
     * Filled by countriesObserver from the same response as _countryNames; spinner positions index
     * _countryNames because the adapter is built from it, and country ids are looked up by name in
     * this list. Both stay empty until the first countries emission.
     */
    private var _countriesList: ArrayList<Country> = ArrayList()
    private var _countryNames: ArrayList<String> = ArrayList()
    private lateinit var _loading: ProgressBar

    lateinit var sessionManager: SessionManager
    lateinit var settings: Settings

    /**
     * Null until a date is picked or loaded from saved data; currentViewDefendantData sends an
     * empty string in that case. After a pick it points to the same object as calendar, so later
     * picks change it in place.
     */
    private var _birthDate: Calendar? = null
    /**
     * Starts at the current moment, so the first date picker opens on today's date.
     */
    var calendar: Calendar = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v: View = inflater.inflate(R.layout.fragment_defendant_data, container, false)

        sessionManager = SessionManager(context)
        settings = Settings(context)
        countryHelper = CountryHelper()

        // The factory hands the session and the client, country and identification repositories to
        // the view model; ViewModelProvider keyed on this fragment returns the same instance
        // across recreation.
        val factory = DefendantDataViewModelFactory(sessionManager, ClientRepository(), CountryRepository(), IdentificationRepository())
        defendantDataViewModel = ViewModelProvider(this, factory).get(DefendantDataViewModel::class.java)

        // Widgets must exist before setupObservers, because the observers write into them; loading
        // comes last so the results reach registered observers.
        setupUI(v)
        setupObservers()
        defendantDataViewModel.loadDefendantData()

        return v
    }

    private fun setupUI(v: View) {
        // The layout's own toolbar is hidden; the title and up arrow are set on the host
        // activity's action bar instead.
        v.findViewById<Toolbar>(R.id.toolbar_actionbar).visibility = View.GONE

        if (activity is IdentifyDefendantActivity) {
            (activity as IdentifyDefendantActivity).supportActionBar?.title = resources.getString(R.string.identify_defendant)
            (activity as IdentifyDefendantActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        _loading = v.findViewById(R.id.loading)
        _nameTextField = v.findViewById(R.id.name_container)
        _countrySpinner = v.findViewById(R.id.country_container)
        _taxPayerNumberLabel = v.findViewById(R.id.nif_label)
        _taxPayerNumberTextField = v.findViewById(R.id.nif_container)
        _taxPayerSearchButton = v.findViewById(R.id.nif_search_button)
        _birthdayContainer = v.findViewById(R.id.birthday_container)
        _postalCodeMainTextField = v.findViewById(R.id.postal_code_container)
        _hyphenTextView = v.findViewById(R.id.hyphen_text_view)
        _postalCodePortugalExtensionTextField = v.findViewById(R.id.postal_code_extension_container)
        _errorPostalCodeMandatory = v.findViewById(R.id.error_postal_code_mandatory)
        _errorPostalCodeText = v.findViewById(R.id.error_postal_code_text)
        _locationTextField = v.findViewById(R.id.location_container)
        _doorTextField = v.findViewById(R.id.door_container)
        _addressTextField = v.findViewById(R.id.street_container)
        _ownerSwitch = v.findViewById(R.id.owner_container)
        _confirmButton = v.findViewById(R.id.confirm_button)

        _confirmButton.setOnClickListener {
            // Validation results come back through the *Validation observers and
            // openDocumentsList, not as a return value.
            defendantDataViewModel.validateClient(currentViewDefendantData())
        }

        // show calendar dialog to select birth date
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            _birthDate = calendar
            updateDateInView()

        }
        _birthdayContainer.setClickListener {
            val datePickerDialog = DatePickerDialog(requireContext(), dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
            // Limits the picker to dates up to now, so a future birth date cannot be chosen.
            datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
            datePickerDialog.show()
            // Clears the birthday error as soon as the picker opens, before any date is chosen.
            _birthdayContainer.hideError()
        }

        // Registered with viewLifecycleOwner, so it is removed when the view is destroyed. Every
        // back press saves the current form; the host is finished only when it is
        // IdentifyDefendantActivity and the callback is still enabled, and disabling it first
        // keeps a repeated press from finishing twice.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                defendantDataViewModel.saveDefendantData(currentViewDefendantData())
                if (isEnabled && activity is IdentifyDefendantActivity) {
                    isEnabled = false
                    (activity as IdentifyDefendantActivity).finish()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        _taxPayerNumberTextField.editText().addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The search button hides only while the text equals INVALID_TAX_PAYER_NUMBER
                // exactly; any other text, including empty, shows it.
                _taxPayerSearchButton.visibility = if (s != null && s.toString() == INVALID_TAX_PAYER_NUMBER) View.GONE else View.VISIBLE
            }
        })

        _taxPayerSearchButton.setOnClickListener {
            // Passes the current country lists so the view model can resolve the country of the
            // returned details; before countries load, both lists are empty.
            defendantDataViewModel.getDetailsByTaxPayerNumber(_taxPayerNumberTextField.getText(), _countriesList, _countryNames)
        }

        _countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                // Each new selection updates the country-dependent fields and clears all field
                // errors, so errors raised for the previous country do not linger.
                updateFieldsForCountry(position)
                hideErrors()
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        // One listener is shared by both postal code parts, because they report a single combined
        // error.
        val onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if(hasFocus)
                    hidePostalCodeError()
            }
        _postalCodeMainTextField.editText().setOnFocusChangeListener(onFocusChangeListener)
        _postalCodePortugalExtensionTextField.editText().setOnFocusChangeListener(onFocusChangeListener)
    }

    /**
     * Replaces the stored lists and rebuilds the spinner adapter. The selection is first set to
     * the predefined country from Settings and then overridden by selectedCountryId when the
     * response carries one. updateFieldsForCountry then runs directly on the final position.
     */
    private val countriesObserver = Observer<CountriesResponseData> {
        this._countriesList = it.countriesList
        this._countryNames = it.countryNames

        val countryAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, it.countryNames)
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        _countrySpinner.adapter = countryAdapter

        val predefinedCountryIndex = countryHelper.getCountryIndexById(settings.getPredefinedCountry(), it.countryNames, it.countriesList)
        _countrySpinner.setSelection(predefinedCountryIndex)

        if (it.selectedCountryId != null)
            _countrySpinner.setSelection(countryHelper.getCountryIndexById(it.selectedCountryId!!, it.countryNames, it.countriesList))

        updateFieldsForCountry(_countrySpinner.selectedItemPosition)
    }

    /**
     * Only MANDATORY and INVALID act; other states leave an existing error shown, which is cleared
     * by hideErrors instead.
     */
    private val nameErrorStateObserver = Observer<FieldValidationUIState> {
        when (it) {
            FieldValidationUIState.MANDATORY -> _nameTextField.showError(resources.getString(R.string.error_empty_field))
            FieldValidationUIState.INVALID -> _nameTextField.showError(resources.getString(R.string.error_invalid_field))
            else -> {}
        }
    }

    /**
     * Both postal code parts and the shared message views are marked together through
     * setPostalCodeError.
     */
    private val postalCodeErrorStateObserver = Observer<FieldValidationUIState> {
        when (it) {
            FieldValidationUIState.MANDATORY -> setPostalCodeError(resources.getString(R.string.error_empty_field))
            FieldValidationUIState.INVALID -> setPostalCodeError(resources.getString(R.string.error_invalid_postal_code))
            else -> {}
        }
    }

    private val taxPayerNumberErrorStateObserver = Observer<FieldValidationUIState> {
        when (it) {
            FieldValidationUIState.MANDATORY -> _taxPayerNumberTextField.showError(resources.getString(R.string.error_empty_field))
            FieldValidationUIState.INVALID -> _taxPayerNumberTextField.showError(resources.getString(R.string.error_invalid_tax_payer_identification_number))
            else -> {}
        }
    }

    private val addressErrorStateObserver = Observer<FieldValidationUIState> {
        if (it == FieldValidationUIState.MANDATORY)
            _addressTextField.showError(resources.getString(R.string.error_empty_field))
        else if (it == FieldValidationUIState.INVALID)
            _addressTextField.showError(resources.getString(R.string.error_invalid_field))
    }

    private val locationErrorStateObserver = Observer<FieldValidationUIState> {
        if (it == FieldValidationUIState.MANDATORY)
            _locationTextField.showError(resources.getString(R.string.error_empty_field))
        else if (it == FieldValidationUIState.INVALID)
            _locationTextField.showError(resources.getString(R.string.error_invalid_field))
    }

    /**
     * Shows a dialog with an empty title each time true is emitted; false does nothing.
     */
    private val showSaveErrorObserver = Observer<Boolean> {
        if (it)
            AlertDialogManager.showAlertDialog(requireContext(), "", getString(R.string.dialog_message_error_saving_try_again), getString(R.string.ok))
    }

    private val showClientDetailsErrorObserver = Observer<Boolean> {
        if (it)
            AlertDialogManager.showAlertDialog(requireContext(), "", getString(R.string.dialog_message_error_client_details), getString(R.string.ok))
    }

    private val showNoClientDetailsErrorObserver = Observer<Boolean> {
        if (it)
            AlertDialogManager.showAlertDialog(requireContext(), "", getString(R.string.dialog_message_error_no_client_details), getString(R.string.ok))
    }

    /**
     * Only the progress bar visibility changes; the other widgets stay enabled while loading.
     */
    private val showLoadingObserver= Observer<Boolean> {
        if (it)
            _loading.visibility = View.VISIBLE
        else
            _loading.visibility = View.GONE
    }

    /**
     * Both branches pass a "document" argument set to null. true goes to the first document
     * details screen and false to the document list. Navigation happens only while the current
     * destination is still this fragment and the fragment is added, so a repeated or late emission
     * does not navigate twice or from another screen.
     */
    private val openDocumentsListObserver = Observer<Boolean> {
        val extras = bundleOf(
            "document" to null
        )

        if(it) view?.findNavController()?.let { navController ->
            if (navController.currentDestination?.id == R.id.nav_defendant_data_fragment && isAdded)
                navController.safeNavigateWithArgs(DefendantDataFragmentDirections.navToFirstDocumentDetails(), extras)
        } else view?.findNavController()?.let { navController ->
            if (navController.currentDestination?.id == R.id.nav_defendant_data_fragment && isAdded)
                navController.safeNavigateWithArgs(DefendantDataFragmentDirections.navToDocumentList(), extras)
        }
    }

    /**
     * Fills the form from saved data. The birth date is applied only when the string parses to a
     * Calendar; otherwise the current picker state is kept.
     */
    private val defendantDataObserver = Observer<DefendantData> {
        if (it.party != null && !it.party!!.birthDate.isNullOrEmpty()) {
            val birthDateCalendar = DateTimeHelper.getCalendarFromDateString(it.party!!.birthDate!!)
            if (birthDateCalendar != null) {
                _birthDate = birthDateCalendar
                updateDateInView()
            }
        }

        _nameTextField.setText(it.party?.name ?: "")
        val idCountry = it.party?.country?.id
        if (idCountry != null)
            // Resolves the index against the lists stored by countriesObserver, so it depends on
            // the countries having arrived first.
            _countrySpinner.setSelection(countryHelper.getCountryIndexById(idCountry, _countryNames, _countriesList))
        _taxPayerNumberTextField.setText(it.party?.taxpayerIdentificationNumber)

        val zipCode = it.party?.zipCode
        val zipCountryId = it.party?.country?.id
        // Portuguese postal codes are split into main part and extension
        if (zipCode != null && zipCode.contains("-") && zipCountryId == 3) {
            val values = zipCode.split("-")
            _postalCodeMainTextField.setText(values[0])
            _postalCodePortugalExtensionTextField.setText(values[1])
        } else
            _postalCodeMainTextField.setText(it.party?.zipCode ?: "")

        _locationTextField.setText(it.party?.locality ?: "")
        _addressTextField.setText(it.party?.address ?: "")
        _doorTextField.setText(it.party?.complementaryAddress ?: "")
        // Only an explicit true turns the switch on; null and false leave it off.
        _ownerSwitch.isChecked = it.isVehicleOwner == true
    }

    private val hideUIErrorObserver = Observer<Boolean> {
        if (it)
            hideErrors()
    }

    /**
     * Asks whether an already added document of this type should be replaced: "No" calls
     * replaceDocument(false, it) and "Yes" calls replaceDocument(true, it), with the dialog text
     * built from the type's designation.
     */
    private val showUpdateDocumentDialogObserver = Observer<DocumentType> {
        AlertDialogManager.showCustomAlertDialog(requireContext(),
            resources.getString(R.string.identify_defendant),
            String.format(resources.getString(R.string.dialog_document_already_added_replace), it.designation),
            resources.getString(R.string.no),
            { _ ->
                defendantDataViewModel.replaceDocument(false, it)
            },
            resources.getString(R.string.yes),
            { _ ->
                defendantDataViewModel.replaceDocument(true, it)
            })
    }

    /**
     * All observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered again on the next onCreateView.
     */
    private fun setupObservers() {
        defendantDataViewModel.countriesData.observe(viewLifecycleOwner, countriesObserver)
        defendantDataViewModel.nameValidation.observe(viewLifecycleOwner, nameErrorStateObserver)
        defendantDataViewModel.postalCodeValidation.observe(viewLifecycleOwner, postalCodeErrorStateObserver)
        defendantDataViewModel.taxPayerNumberValidation.observe(viewLifecycleOwner, taxPayerNumberErrorStateObserver)
        defendantDataViewModel.streetValidation.observe(viewLifecycleOwner, addressErrorStateObserver)
        defendantDataViewModel.locationValidation.observe(viewLifecycleOwner, locationErrorStateObserver)
        defendantDataViewModel.showLoading.observe(viewLifecycleOwner, showLoadingObserver)
        defendantDataViewModel.openDocumentsList.observe(viewLifecycleOwner, openDocumentsListObserver)
        defendantDataViewModel.defendantData.observe(viewLifecycleOwner, defendantDataObserver)
        defendantDataViewModel.showSaveError.observe(viewLifecycleOwner, showSaveErrorObserver)
        defendantDataViewModel.showClientDetailsError.observe(viewLifecycleOwner, showClientDetailsErrorObserver)
        defendantDataViewModel.showNoClientDetailsError.observe(viewLifecycleOwner, showNoClientDetailsErrorObserver)
        defendantDataViewModel.hideErrors.observe(viewLifecycleOwner, hideUIErrorObserver)
        defendantDataViewModel.showUpdateDocumentDialog.observe(viewLifecycleOwner, showUpdateDocumentDialogObserver)
    }

    /**
     * When Portugal is selected the NIF label shows it as mandatory and the postal code
     * extension is shown; for any other country the plain NIF label is used and the extension is hidden.
     */
    private fun updateFieldsForCountry(position: Int) {
        if (isPortugalSelected(_countryNames, position)) {
            _taxPayerNumberLabel.text = resources.getString(R.string.nif_mandatory)
            _postalCodePortugalExtensionTextField.visibility = View.VISIBLE
            _hyphenTextView.visibility = View.VISIBLE
        } else {
            _taxPayerNumberLabel.text = resources.getString(R.string.nif)
            // INVISIBLE rather than GONE keeps the space of the extension field and hyphen, so the
            // row layout does not shift when the country changes.
            _postalCodePortugalExtensionTextField.visibility = View.INVISIBLE
            _hyphenTextView.visibility = View.INVISIBLE
        }
    }

    /**
     * Reads every widget into a new DefendantData; the confirm button, the tax search's sibling
     * actions, back and home all go through it, so any new form field has to be added here as
     * well.
     */
    private fun currentViewDefendantData() : DefendantData {
        // The user is rebuilt from the session on each call: id, user, an empty string and the
        // supervisor role id of the session's role type.
        val user = User(sessionManager.userId, sessionManager.user, "", sessionManager.roleType.supervisorRoleId)

        val country = Country()
        // With no selection the Country stays empty. Otherwise the id comes from a lookup of the
        // selected name in _countriesList, and the name is read from _countryNames at the same
        // position.
        if (_countrySpinner.selectedItem != null) {
            country.id = countryHelper.getCountryIdByName(_countrySpinner.selectedItem.toString(), _countriesList)
            country.name = _countryNames[_countrySpinner.selectedItemPosition]
        }
        val party = Party()
        party.name = _nameTextField.getText()
        party.country = country
        party.taxpayerIdentificationNumber = _taxPayerNumberTextField.getText()
        // The inverse of the split in defendantDataObserver: "1000" and "100" become "1000-100".
        // If the extension is empty the result still ends with a hyphen, as in "1000-".
        party.zipCode = if (isPortugalSelected(_countryNames, _countrySpinner.selectedItemPosition))
            "${_postalCodeMainTextField.getText()}-${_postalCodePortugalExtensionTextField.getText()}" else _postalCodeMainTextField.getText()
        party.locality = _locationTextField.getText()
        party.address = _addressTextField.getText()
        party.complementaryAddress = _doorTextField.getText()
        if (_birthDate != null) {
            // if birth date is the same as current date, don't send the field date
            if (_birthDate!!.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                && _birthDate!!.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))
                party.birthDate = null
            else
                party.birthDate = DateFormatter.FORMAT_DATE.format(_birthDate!!.time)
        }
        else party.birthDate = ""

        val defendantData = DefendantData()
        defendantData.user = user
        defendantData.party = party
        defendantData.isVehicleOwner = _ownerSwitch.isChecked

        return defendantData
    }

    private fun updateDateInView() {
        if (_birthDate != null) {
            val valueText = DateFormatter.FORMAT_USER_FRIENDLY.format(_birthDate!!.time)
            // Shows only the text before the first space of the user-friendly format, so any part
            // after the space is dropped; with no space the whole text shows.
            _birthdayContainer.setText(valueText.split(" ").first())
        }
    }

    /**
     * Called on resume, on every country change and when the view model emits true on hideErrors.
     */
    private fun hideErrors() {
        // clears errors
        _taxPayerNumberTextField.hideError()
        _nameTextField.hideError()
        _birthdayContainer.hideError()
        hidePostalCodeError()
        _locationTextField.hideError()
        _addressTextField.hideError()
        _doorTextField.hideError()
    }

    /**
     * A null message only marks both postal code fields; the shared message views keep their
     * current text and visibility.
     */
    private fun setPostalCodeError(errorMessage: String?) {
        if (errorMessage != null) {
            _errorPostalCodeText.text = errorMessage
            _errorPostalCodeMandatory.visibility = View.VISIBLE
            _errorPostalCodeText.visibility = View.VISIBLE
        }
        _postalCodeMainTextField.showError()
        _postalCodePortugalExtensionTextField.showError()
    }

    private fun hidePostalCodeError() {
        _postalCodeMainTextField.hideError()
        _postalCodePortugalExtensionTextField.hideError()
        // INVISIBLE keeps the message row's space, so showing it later does not move the fields
        // below.
        _errorPostalCodeMandatory.visibility = View.INVISIBLE
        _errorPostalCodeText.visibility = View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Hides the save and delete items that the host menu provides while this form is shown.
        menu.findItem(R.id.save).isVisible = false
        menu.findItem(R.id.delete).isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow saves and finishes the same way as the back press callback, but without
            // checking or changing its enabled state.
            defendantDataViewModel.saveDefendantData(currentViewDefendantData())
            activity?.let {
                if (it is IdentifyDefendantActivity)
                    it.finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen starts without any field error shown.
        hideErrors()
    }

    companion object {
        private const val INVALID_TAX_PAYER_NUMBER = "999999999"
        private const val DOCUMENT_KEY = "document"
    }
}
