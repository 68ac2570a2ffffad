/*
 * Lets the user edit the defendant data of one offence, whose id arrives as an intent extra, and
 * hands the result to ChangeDefendantDataViewModel for validation and saving. onCreate binds the
 * views first and only then subscribes to the view model's LiveData, since every observer writes
 * into those views. Loaded defendant data and the country list flow in through observers that fill
 * the form. The confirm button flows back out through currentViewDefendantData and validateClient.
 * Validation, load and save outcomes return as more LiveData events, which show field errors or
 * dialogs, or close the screen on success. The spinner, countriesList and countryNames are kept in
 * step so that one position indexes all three.
 */
package com.seldavan.iparque.enforcer.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.data.CountriesResponseData
import com.seldavan.iparque.enforcer.enums.ui.FieldValidationUIState
import com.seldavan.iparque.enforcer.helpers.CountryHelper
import com.seldavan.iparque.enforcer.helpers.DateTimeHelper
import com.seldavan.iparque.enforcer.helpers.isPortugalSelected
import com.seldavan.iparque.enforcer.layout.IParqueBorderedTextLayout
import com.seldavan.iparque.enforcer.layout.IParqueTextFieldLayout
import com.seldavan.iparque.enforcer.repository.ClientRepository
import com.seldavan.iparque.enforcer.repository.CountryRepository
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.viewmodel.ChangeDefendantDataViewModel
import com.seldavan.iparque.enforcer.viewmodel.ChangeDefendantDataViewModelFactory
import com.seldavan.sdk.iparque.models.driver.Party
import com.seldavan.sdk.iparque.models.enforcement.Country
import com.seldavan.sdk.iparque.models.enforcement.DefendantData
import com.seldavan.sdk.iparque.models.enforcement.User
import java.util.ArrayList
import java.util.Calendar

class ChangeDefendantDataActivity : AppCompatActivity() {

    private lateinit var viewModel: ChangeDefendantDataViewModel

    private lateinit var sessionManager: SessionManager
    private lateinit var settings: Settings

    private lateinit var loading: ProgressBar
    private lateinit var nameTextField: IParqueTextFieldLayout
    private lateinit var countrySpinner: Spinner
    private lateinit var taxPayerNumberTextField: IParqueTextFieldLayout
    private lateinit var taxPayerNumberLabel: TextView
    private lateinit var taxPayerSearchButton: ImageButton
    private lateinit var birthdayContainer: IParqueBorderedTextLayout
    private lateinit var ownerSwitch: SwitchCompat
    private lateinit var postalCodeMainTextField: IParqueTextFieldLayout
    private lateinit var postalCodePortugalExtensionTextField: IParqueTextFieldLayout
    private lateinit var hyphenTextView: TextView
    private lateinit var errorPostalCodeMandatory: TextView
    private lateinit var errorPostalCodeText: TextView
    private lateinit var locationTextField: IParqueTextFieldLayout
    private lateinit var doorTextField: IParqueTextFieldLayout
    private lateinit var addressTextField: IParqueTextFieldLayout
    private lateinit var confirmButton: Button

    /**
     * Parallel lists replaced together by countriesObserver; the spinner adapter is built from
     * countryNames, so a spinner position also indexes countryNames.
     */
    private var countriesList: ArrayList<Country> = ArrayList()
    private var countryNames: ArrayList<String> = ArrayList()
    private lateinit var countryHelper: CountryHelper
    /**
     * Null means the user has not picked a birth date and no valid one was loaded;
     * currentViewDefendantData sends an empty string in that case.
     */
    private var birthDate: Calendar? = null

    /**
     * Starting date shown by the date picker; the picker listener writes the chosen day into it
     * and then points birthDate at this same instance.
     */
    var calendar: Calendar = Calendar.getInstance()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_defendant_data)
        sessionManager = SessionManager(this)
        settings = Settings(this)
        countryHelper = CountryHelper()

        // Without the offence id extra the activity asks to close; the extra is read with 0 as its
        // fallback.
        if (!intent.hasExtra("com.seldavan.iparque.enforcer.OFFENCE_ID")) {
            finish()
        }
        val offenceId = intent.getIntExtra("com.seldavan.iparque.enforcer.OFFENCE_ID", 0)

        val offenceRepository = OffenceRepository()
        val clientRepository = ClientRepository()
        val countryRepository = CountryRepository()

        viewModel =
            ChangeDefendantDataViewModelFactory(
                offenceId,
                sessionManager,
                offenceRepository,
                clientRepository,
                countryRepository
            ).create(ChangeDefendantDataViewModel::class.java)
        // setupUI must run before setupObservers, because the observers write into the lateinit
        // views that setupUI assigns.
        setupUI()
        setupObservers()
    }

    private fun setupUI() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)
        loading = findViewById(R.id.loading)
        nameTextField = findViewById(R.id.name_container)
        countrySpinner = findViewById(R.id.country_container)
        taxPayerNumberLabel = findViewById(R.id.nif_label)
        taxPayerNumberTextField = findViewById(R.id.nif_container)
        taxPayerSearchButton = findViewById(R.id.nif_search_button)

        birthdayContainer = findViewById(R.id.birthday_container)
        ownerSwitch = findViewById(R.id.owner_container)
        postalCodeMainTextField = findViewById(R.id.postal_code_container)
        hyphenTextView = findViewById(R.id.hyphen_text_view)
        postalCodePortugalExtensionTextField = findViewById(R.id.postal_code_extension_container)
        errorPostalCodeMandatory = findViewById(R.id.error_postal_code_mandatory)
        errorPostalCodeText = findViewById(R.id.error_postal_code_text)
        locationTextField = findViewById(R.id.location_container)
        doorTextField = findViewById(R.id.door_container)
        addressTextField = findViewById(R.id.street_container)
        confirmButton = findViewById(R.id.confirm_button)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The taxpayer search button is always hidden on this screen.
        taxPayerSearchButton.visibility = View.GONE

        val dateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, monthOfYear)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // birthDate shares the calendar instance, so a later pick changes both and the
                // next dialog opens on the last chosen day.
                birthDate = calendar
                updateDateInView()
            }
        birthdayContainer.setClickListener {
            val dialog = DatePickerDialog(
                this@ChangeDefendantDataActivity, dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            // Caps the picker at the current moment, so a birth date can never be in the future.
            dialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
            dialog.show()
            birthdayContainer.hideError()
        }

        countrySpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Also runs when the observers change the selection in code, so a country change
                // from any source relabels the fields and clears every shown error.
                updateFieldsForCountry(position)
                hideErrors()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }

        val focusListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                hidePostalCodeError()
            }
        }

        // Focusing either postal code part clears the shared postal code error, because both parts
        // show a single error message.
        postalCodeMainTextField.editText().onFocusChangeListener = focusListener
        postalCodePortugalExtensionTextField.editText().onFocusChangeListener = focusListener

        confirmButton.setOnClickListener {
            // Validation results arrive asynchronously through the validation observers; saving is
            // reported through saveSuccess and showSaveError.
            viewModel.validateClient(currentViewDefendantData())
        }
    }

    private fun setupObservers() {
        viewModel.showLoading.observe(this, showLoadingObserver)
        viewModel.defendantData.observe(this, defendantDataObserver)
        viewModel.countriesData.observe(this, countriesObserver)
        viewModel.nameValidation.observe(this, nameErrorStateObserver)
        viewModel.postalCodeValidation.observe(this, postalCodeErrorStateObserver)
        viewModel.taxPayerNumberValidation.observe(this, taxPayerNumberErrorStateObserver)
        viewModel.streetValidation.observe(this, addressErrorStateObserver)
        viewModel.locationValidation.observe(this, locationErrorStateObserver)
        viewModel.showLoadDataError.observe(this, showLoadDataErrorObserver)
        viewModel.showSaveError.observe(this, showSaveErrorObserver)
        viewModel.saveSuccess.observe(this, saveSuccessObserver)
    }

    /**
     * For Portugal the taxpayer label switches to its mandatory wording, and the extension field
     * and hyphen are shown. INVISIBLE rather than GONE keeps their space, so the layout does not
     * shift on a country change.
     */
    private fun updateFieldsForCountry(position: Int) {
        val portugalSelected = isPortugalSelected(countryNames, position)
        if (portugalSelected) {
            taxPayerNumberLabel.text = resources.getString(R.string.nif_mandatory)
            postalCodePortugalExtensionTextField.visibility = View.VISIBLE
            hyphenTextView.visibility = View.VISIBLE
        } else {
            taxPayerNumberLabel.text = resources.getString(R.string.nif)
            postalCodePortugalExtensionTextField.visibility = View.INVISIBLE
            hyphenTextView.visibility = View.INVISIBLE
        }
    }

    /**
     * Keeps only the text before the first space of the user-friendly format, dropping whatever
     * that format puts after it.
     */
    private fun updateDateInView() {
        birthDate?.let {
            val myFormat = DateFormatter.FORMAT_USER_FRIENDLY
            val text = myFormat.format(it.time)
            birthdayContainer.setText(text.split(" ").first())
        }
    }

    /**
     * Clears the error state of every form field at once; it is called only from the country
     * spinner listener.
     */
    private fun hideErrors() {
        taxPayerNumberTextField.hideError()
        nameTextField.hideError()
        birthdayContainer.hideError()
        hidePostalCodeError()
        locationTextField.hideError()
        addressTextField.hideError()
        doorTextField.hideError()
    }

    /**
     * With null text, only the two postal code fields are flagged and the message views keep their
     * current visibility.
     */
    private fun setPostalCodeError(text: String?) {
        text?.let {
            errorPostalCodeText.text = it
            errorPostalCodeMandatory.visibility = View.VISIBLE
            errorPostalCodeText.visibility = View.VISIBLE
        }
        postalCodeMainTextField.showError()
        postalCodePortugalExtensionTextField.showError()
    }

    private fun hidePostalCodeError() {
        postalCodeMainTextField.hideError()
        postalCodePortugalExtensionTextField.hideError()
        errorPostalCodeMandatory.visibility = View.INVISIBLE
        errorPostalCodeText.visibility = View.INVISIBLE
    }

    /**
     * Builds the DefendantData from the form's current state. It takes the acting user from the
     * session, takes the country from the spinner, and joins the postal code parts only when
     * Portugal is selected.
     */
    private fun currentViewDefendantData(): DefendantData {
        val currentUserId = sessionManager.userId
        val currentUser = sessionManager.user
        val departmentId = sessionManager.roleType.supervisorRoleId
        val user = User(currentUserId, currentUser, "", departmentId)

        val country = Country()
        if (countrySpinner.selectedItem != null) {
            // The id is resolved by matching the displayed name against countriesList, while the
            // name comes from countryNames at the same position.
            country.id = countryHelper.getCountryIdByName(
                countrySpinner.selectedItem.toString(),
                countriesList
            )
            country.name = countryNames[countrySpinner.selectedItemPosition]
        }

        val party = Party()
        party.name = nameTextField.getText()
        party.country = country
        party.taxpayerIdentificationNumber = taxPayerNumberTextField.getText()

        val isPortugalSelected = isPortugalSelected(countryNames, countrySpinner.selectedItemPosition)

        // For example, a main part of "1000" and an extension of "001" give "1000-001". For other
        // countries any text left in the hidden extension field is ignored.
        val fullPostalCode = if (isPortugalSelected) {
            postalCodeMainTextField.getText() + "-" + postalCodePortugalExtensionTextField.getText()
        } else {
            postalCodeMainTextField.getText()
        }

        party.zipCode = fullPostalCode
        party.locality = locationTextField.getText()
        party.address = addressTextField.getText()
        party.complementaryAddress = doorTextField.getText()

        // A birth date equal to today counts as not set
        birthDate?.let {
            // Two sentinels reach the view model: a date equal to today gives null, and no date at
            // all gives an empty string. Any other date is formatted with FORMAT_DATE.
            if (it[Calendar.DAY_OF_YEAR] == Calendar.getInstance()[Calendar.DAY_OF_YEAR] &&
                it[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR]
            ) {
                party.birthDate = null
            } else {
                party.birthDate = DateFormatter.FORMAT_DATE.format(it.time)
            }
        } ?: run {
            party.birthDate = ""
        }

        val defendantData = DefendantData()
        defendantData.user = user
        defendantData.party = party
        defendantData.isVehicleOwner = ownerSwitch.isChecked
        return defendantData
    }

    private val showLoadingObserver = Observer<Boolean> { isLoading ->
        if (isLoading) {
            loading.visibility = View.VISIBLE
        } else {
            loading.visibility = View.GONE
        }
    }

    /**
     * Fills the form from loaded data. Missing party values become empty text, and a null owner
     * flag leaves the switch off.
     */
    private val defendantDataObserver = Observer<DefendantData> { defendantData ->
        defendantData.party?.birthDate?.let {
            // An empty or unparsable birth date leaves birthDate and the birthday field unchanged.
            if (!it.isEmpty()) {
                val cal = DateTimeHelper.getCalendarFromDateString(it)
                cal?.let {
                    birthDate = cal
                    updateDateInView()
                }
            }
        }
        nameTextField.setText(defendantData.party?.name ?: "")
        defendantData.party?.country?.id?.let {
            val countryIndex =
                countryHelper.getCountryIndexById(it, countryNames, countriesList)
            countrySpinner.setSelection(countryIndex)
        }
        taxPayerNumberTextField.setText(defendantData.party?.taxpayerIdentificationNumber)
        // Splits the postal code only for country id 3 when it contains a hyphen. For example,
        // "1000-001" fills "1000" and "001". Other codes go whole into the main field.
        if (defendantData.party?.zipCode?.contains("-") == true && defendantData.party?.country?.id == 3) {
            val arrayOfPostalCode = defendantData.party?.zipCode?.split("-")
            postalCodeMainTextField.setText(arrayOfPostalCode?.get(0) ?: "")
            // A code with more than one hyphen keeps only its first two pieces.
            postalCodePortugalExtensionTextField.setText(arrayOfPostalCode?.get(1) ?: "")
        } else {
            postalCodeMainTextField.setText(defendantData.party?.zipCode ?: "")
        }
        locationTextField.setText(defendantData.party?.locality ?: "")
        addressTextField.setText(defendantData.party?.address ?: "")
        doorTextField.setText(defendantData.party?.complementaryAddress ?: "")
        ownerSwitch.isChecked = defendantData.isVehicleOwner == true
    }

    /**
     * Replaces both country lists and rebuilds the spinner adapter from the same names, so
     * positions stay aligned with countryNames.
     */
    private val countriesObserver = Observer<CountriesResponseData> { data ->
        countriesList = data.countriesList
        countryNames = data.countryNames

        val spinnerArrayAdapter = ArrayAdapter<String>(
            this@ChangeDefendantDataActivity,
            android.R.layout.simple_spinner_item,
            data.countryNames
        )
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        countrySpinner.adapter = spinnerArrayAdapter

        // Selects the country saved in Settings first. A selectedCountryId in the response then
        // overrides that choice.
        countrySpinner.setSelection(
            countryHelper.getCountryIndexById(
                settings.predefinedCountry,
                data.countryNames,
                data.countriesList
            )
        )

        data.selectedCountryId?.let {
            countrySpinner.setSelection(
                countryHelper.getCountryIndexById(
                    it,
                    data.countryNames,
                    data.countriesList
                )
            )
        }
        // Refreshes the fields right away from the final selection instead of relying on the
        // spinner listener to report it.
        updateFieldsForCountry(countrySpinner.selectedItemPosition)
    }

    /**
     * A true value closes the screen after a successful save; a false value shows the same retry
     * dialog as showSaveError.
     */
    private val saveSuccessObserver = Observer<Boolean> {
        if (it) {
            finish()
        } else {
            AlertDialogManager.showAlertDialog(
                this,
                "",
                getString(R.string.dialog_message_error_saving_try_again),
                getString(R.string.ok)
            )
        }
    }

    /**
     * States other than MANDATORY and INVALID do nothing here. Errors are cleared by hideErrors or
     * by the field itself, not by this observer.
     */
    private val nameErrorStateObserver = Observer<FieldValidationUIState> { errorType ->
        when (errorType) {
            FieldValidationUIState.MANDATORY -> {
                nameTextField.showError(resources.getString(R.string.error_empty_field))
            }
            FieldValidationUIState.INVALID -> {
                nameTextField.showError(resources.getString(R.string.error_invalid_field))
            }
            else -> {
            }
        }
    }

    /**
     * Both postal code states route through setPostalCodeError, so both parts and the shared
     * message views are marked together.
     */
    private val postalCodeErrorStateObserver = Observer<FieldValidationUIState> { errorType ->
        when (errorType) {
            FieldValidationUIState.MANDATORY -> {
                setPostalCodeError(resources.getString(R.string.error_empty_field))
            }
            FieldValidationUIState.INVALID -> {
                setPostalCodeError(resources.getString(R.string.error_invalid_postal_code))
            }
            else -> {
            }
        }
    }

    /**
     * The INVALID state has its own taxpayer number message, unlike the generic invalid-field text
     * used by name, address and location.
     */
    private val taxPayerNumberErrorStateObserver = Observer<FieldValidationUIState> { errorType ->
        when (errorType) {
            FieldValidationUIState.MANDATORY -> {
                taxPayerNumberTextField.showError(resources.getString(R.string.error_empty_field))
            }
            FieldValidationUIState.INVALID -> {
                taxPayerNumberTextField.showError(resources.getString(R.string.error_invalid_tax_payer_identification_number))
            }
            else -> {
            }
        }
    }

    /**
     * Only MANDATORY and INVALID show an error; any other state leaves the address field as it is.
     */
    private val addressErrorStateObserver = Observer<FieldValidationUIState> { errorType ->
        if (errorType == FieldValidationUIState.MANDATORY) {
            addressTextField.showError(resources.getString(R.string.error_empty_field))
        } else if (errorType == FieldValidationUIState.INVALID) {
            addressTextField.showError(resources.getString(R.string.error_invalid_field))
        }
    }

    /**
     * Same mapping as the address observer, applied to the location field.
     */
    private val locationErrorStateObserver = Observer<FieldValidationUIState> { errorType ->
        if (errorType == FieldValidationUIState.MANDATORY) {
            locationTextField.showError(resources.getString(R.string.error_empty_field))
        } else if (errorType == FieldValidationUIState.INVALID) {
            locationTextField.showError(resources.getString(R.string.error_invalid_field))
        }
    }

    /**
     * A load failure leaves nothing to edit, so dismissing the dialog also closes the activity.
     */
    private val showLoadDataErrorObserver = Observer<Boolean> { showError ->
        if (showError) {
            AlertDialogManager.showAlertDialogWithDismissAction(
                this,
                "",
                getString(R.string.dialog_message_error_client_details),
                getString(R.string.ok)
            ) {
                finish()
            }
        }
    }

    /**
     * A save failure keeps the form open with its current input, so the user can retry.
     */
    private val showSaveErrorObserver = Observer<Boolean> { showError ->
        if (showError) {
            AlertDialogManager.showAlertDialog(
                this,
                "",
                getString(R.string.dialog_message_error_saving_try_again),
                getString(R.string.ok)
            )
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar up arrow, enabled in setupUI, behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
