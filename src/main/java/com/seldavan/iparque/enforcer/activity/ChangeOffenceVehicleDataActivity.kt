/*
 * Lets the user edit the licence plate, country, vehicle category and vehicle type linked to an id
 * passed in the launching intent, and save them through a view model. onCreate builds the view
 * model from a session, data sources and repositories, then binds the views and subscribes to its
 * LiveData. The list observers fill the three spinners and preselect the stored values. The
 * confirm button maps the spinner selections back to ids and calls updateVehicleData, and the
 * success observer either closes the screen or shows an error dialog.
 */
package com.seldavan.iparque.enforcer.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.data.CarCategory
import com.seldavan.iparque.enforcer.data.CarType
import com.seldavan.iparque.enforcer.datasources.CarsCategoriesDataSource
import com.seldavan.iparque.enforcer.datasources.CarsTypesDataSource
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.helpers.CountryHelper
import com.seldavan.iparque.enforcer.helpers.SpinnerPosition
import com.seldavan.iparque.enforcer.helpers.VehicleHelper
import com.seldavan.iparque.enforcer.layout.IParqueTextFieldLayout
import com.seldavan.iparque.enforcer.repository.CountryRepository
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.viewmodel.ChangeOffenceVehicleDataActivityViewModel
import com.seldavan.iparque.enforcer.viewmodel.ChangeOffenceVehicleDataActivityViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.Country

import kotlin.Pair

class ChangeOffenceVehicleDataActivity : AppCompatActivity() {

    private lateinit var changeOffenceVehicleViewModel: ChangeOffenceVehicleDataActivityViewModel

    private lateinit var loading: ProgressBar
    private lateinit var countrySpinner: Spinner
    private lateinit var vehicleTypeSpinner: Spinner
    private lateinit var vehicleCategorySpinner: Spinner
    private lateinit var licencePlateValue: IParqueTextFieldLayout

    private lateinit var confirmBtn: Button

    /**
     * These lists hold what the observers receive and are the lookup tables changeVehicleData uses
     * to turn a selected name back into an id. Each emission appends with addAll and is never
     * cleared.
     */
    private val countriesList = ArrayList<Country>()
    private var countryNames = ArrayList<String>()
    private val categoriesList = ArrayList<CarCategory>()
    private var categoryNames = ArrayList<String>()
    private val typesList = ArrayList<CarType>()
    private var typeNames = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_offence_vehicle_data)

        // A missing extra gives the default 0, which is treated as invalid just below.
        val offenceCode =
            intent.getIntExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", 0)

        // finish() only schedules the close, so the rest of onCreate still runs with the 0 id.
        if (offenceCode == 0) {
            finish()
        }

        val toolbar: Toolbar = findViewById(R.id.toolbar_actionbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        changeOffenceVehicleViewModel = ChangeOffenceVehicleDataActivityViewModelFactory(
            offenceCode,
            SessionManager(this),
            CountryRepository(),
            CarsCategoriesDataSource(this),
            CarsTypesDataSource(this),
            OffenceRepository(),
            RemovalRepository()
        ).create(ChangeOffenceVehicleDataActivityViewModel::class.java)


        // setupUI must run before setupObservers, because every observer writes to lateinit views
        // that setupUI assigns.
        setupUI()
        setupObservers()
    }

    private fun setupUI() {

        loading = findViewById(R.id.loading)
        countrySpinner = findViewById(R.id.country_spinner)
        vehicleCategorySpinner = findViewById(R.id.category_spinner)
        vehicleTypeSpinner = findViewById(R.id.vehicle_type_spinner)
        licencePlateValue = findViewById(R.id.licence_plate_value)

        confirmBtn = findViewById(R.id.confirm_button)

        // One listener is shared by all three spinners, so changing any of them clears the plate
        // error. Spinners also report a selection when an adapter is set or setSelection is
        // called, which clears the error as well.
        val selectListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                hideError()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }

        //Spinner listeners
        countrySpinner.onItemSelectedListener = selectListener
        vehicleCategorySpinner.onItemSelectedListener = selectListener
        vehicleTypeSpinner.onItemSelectedListener = selectListener

        confirmBtn.setOnClickListener {
            changeVehicleData()
        }
    }

    private fun setupObservers() {

        changeOffenceVehicleViewModel.loading.observe(this, showLoading)
        changeOffenceVehicleViewModel.licencePlate.observe(this, licencePlateValueObserver)
        changeOffenceVehicleViewModel.countries.observe(this, countriesObserver)
        changeOffenceVehicleViewModel.carsCategories.observe(this, carsCategoriesObserver)
        changeOffenceVehicleViewModel.carsTypes.observe(this, carsTypesObserver)
        changeOffenceVehicleViewModel.updateVehicleSuccess.observe(this, updateVehicleSuccessObserver)

    }

    /**
     * The plate is validated first, and the spinners are read only when it has text. An empty
     * plate shows the error on the field and sends nothing to the view model.
     */
    private fun changeVehicleData() {

        val licencePlate = licencePlateValue.getText()
        if (licencePlate.isEmpty()) {
            val error = getString(R.string.error_empty_field)
            licencePlateValue.showError(error)
        } else {
            // The country spinner is backed by countryNames, so its selected item is already a
            // name string to look up in countriesList.
            val countryName = countrySpinner.selectedItem.toString()
            val countryId = CountryHelper().getCountryIdByName(countryName, countriesList)

            // The category and type spinners are backed by the model objects, so toString() of the
            // selected object is the string passed to each VehicleHelper lookup.
            val categoryName = vehicleCategorySpinner.selectedItem.toString()
            val categoryId = VehicleHelper.getVehicleCategoryIdByName(categoryName, categoriesList)

            val typeName = vehicleTypeSpinner.selectedItem.toString()
            val typeId = VehicleHelper.getVehicleCarTypeIdByName(typeName, typesList)

            changeOffenceVehicleViewModel.updateVehicleData(licencePlate, countryId, categoryId, typeId)
        }



    }

    /**
     * The observers are properties built when the activity is constructed, so setupObservers can
     * register them. Their bodies touch views only when LiveData delivers a value.
     */
    private val showLoading = Observer<Boolean> { value ->
        if (value) loading.show() else loading.hide()
    }

    private val licencePlateValueObserver = Observer<String> { plateValue ->
        licencePlateValue.setText(plateValue)
    }

    /**
     * The Pair holds the country list and an optional id of the country already stored on the
     * record. Countries with a null name get no spinner entry.
     */
    private val countriesObserver = Observer<Pair<List<Country>, Int?>> { result ->
        val countries: List<Country> = result.first
        val selectedCountryId: Int? = result.second
        hideError()

        countriesList.addAll(countries)
        for (country: Country in countriesList) {
            country.name?.let { countryNames.add(it) }
        }

        val countryAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, countryNames)
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        countrySpinner.adapter = countryAdapter

        // Preselection happens in two steps: first the predefined country from Settings, then the
        // record's own country if it has one. For example, if the setting maps to position 3 and
        // the stored id maps to position 7, the spinner ends on 7.
        val predefinedCountry = Settings(this).predefinedCountry
        val countryPosition = CountryHelper().getCountryIndexById(predefinedCountry, countryNames, countriesList)
        //Set value to predefined country from settings
        countrySpinner.setSelection(countryPosition)
        if (selectedCountryId != null) {
            val selectedCountryPosition = SpinnerPosition.getPosition(countriesList, selectedCountryId)
            countrySpinner.setSelection(selectedCountryPosition)
        }
    }

    private val carsCategoriesObserver = Observer<Pair<List<CarCategory>, Int?>> { result ->
        val carCategories: List<CarCategory> = result.first
        val selectedCarCategoryId: Int? = result.second
        hideError()

        categoriesList.addAll(carCategories)
        for (carCategory: CarCategory in categoriesList) {
            carCategory.name?.let { categoryNames.add(it) }
        }

        // The adapter is given the CarCategory objects themselves, so each row shows the object's
        // toString() text.
        val carCategoriesSpAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, carCategories)
        carCategoriesSpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        vehicleCategorySpinner.adapter = carCategoriesSpAdapter

        //Set value to predefined category
        if (selectedCarCategoryId != null) {
            val selectedCategoryPosition = SpinnerPosition.getPosition(carCategories, selectedCarCategoryId)
            vehicleCategorySpinner.setSelection(selectedCategoryPosition)
        }

    }

    private val carsTypesObserver = Observer<Pair<List<CarType>, Int?>> { result ->
        val carTypes: List<CarType> = result.first
        // The second Pair value is looked up among carTypes to choose the preselected type. When
        // it is null, the spinner stays on its first entry.
        val selectedCarCategoryId: Int? = result.second
        hideError()

        typesList.addAll(carTypes)
        for (carType: CarType in typesList) {
            carType.name?.let { typeNames.add(it) }
        }
        val carTypesSpAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, carTypes)
        carTypesSpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        vehicleTypeSpinner.adapter = carTypesSpAdapter

        //Set value to predefined car type
        if (selectedCarCategoryId != null) {
            val selectedCarTypePosition = SpinnerPosition.getPosition(carTypes, selectedCarCategoryId)
            vehicleTypeSpinner.setSelection(selectedCarTypePosition)
        }
    }

    /**
     * true means the update succeeded, so the screen closes. false shows a dialog with an empty
     * title and leaves the entered data in place, so the user can press confirm again.
     */
    private val updateVehicleSuccessObserver = Observer<Boolean> { result ->
        if (result) {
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
     * Clears the plate field's error. It runs on every spinner selection and whenever a list
     * arrives.
     */
    private fun hideError() {
        licencePlateValue.hideError()
    }

    /**
     * The toolbar's up arrow (android.R.id.home) behaves like the back button and reports the
     * event as handled. Any other item is passed to the superclass, whose return value is used.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result: Boolean = true
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            else -> result = super.onOptionsItemSelected(item)

        }
        return result
    }

}
