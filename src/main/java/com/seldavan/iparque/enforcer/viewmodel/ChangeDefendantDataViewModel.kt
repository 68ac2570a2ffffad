/*
 * Backs a screen that edits the defendant of one offence. On creation it fetches the offence's
 * defendant, then the country list, and publishes both through LiveData for the view. On save,
 * validateClient checks required fields locally, then asks the client repository to validate, then
 * updates the client party, then edits the offence's defendant record. Each step starts only from
 * the previous step's onNext. initialDefendantData, set once by the load, supplies the party and
 * defendant ids for the later saves. Errors reach the view as per-field validation states or as
 * one-shot LiveEvent flags.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.data.CountriesResponseData
import com.seldavan.iparque.enforcer.enums.PartyType
import com.seldavan.iparque.enforcer.enums.ui.FieldValidationUIState
import com.seldavan.iparque.enforcer.helpers.clientRequestFromDefendantData
import com.seldavan.iparque.enforcer.repository.ClientRepository
import com.seldavan.iparque.enforcer.repository.CountryRepository
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.exceptions.InvalidClientAddressException
import com.seldavan.sdk.iparque.exceptions.InvalidClientNameException
import com.seldavan.sdk.iparque.exceptions.InvalidLocalityException
import com.seldavan.sdk.iparque.exceptions.InvalidTaxPayerIdentificationNumberException
import com.seldavan.sdk.iparque.exceptions.InvalidZipCodeException
import com.seldavan.sdk.iparque.exceptions.RequiredClientAddressException
import com.seldavan.sdk.iparque.exceptions.RequiredClientLocalityException
import com.seldavan.sdk.iparque.exceptions.RequiredClientNameException
import com.seldavan.sdk.iparque.exceptions.RequiredClientZipCodeException
import com.seldavan.sdk.iparque.exceptions.RequiredTaxPayerIdentificationNumberException
import com.seldavan.sdk.iparque.models.enforcement.Country
import com.seldavan.sdk.iparque.models.enforcement.DefendantData
import com.seldavan.sdk.iparque.requests.enforcement.offence.SaveClientRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.SaveOffenceDefendantRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.hadilq.liveevent.LiveEvent

class ChangeDefendantDataViewModel(private val offenceId: Int,
                                   private val session: SessionManager,
                                   private val offenceRepository: OffenceRepository,
                                   private val clientRepository: ClientRepository,
                                   private val countryRepository: CountryRepository,
) : ViewModel() {
    /**
     * Set only when the load returns a defendant. updateClient and editOffenceDefendant read its
     * ids, so they need that load to have succeeded first.
     */
    private lateinit var initialDefendantData: DefendantData

    /**
     * Country id of the loaded party, sent to the view as the initial selection; it stays null
     * when the party has no country.
     */
    private var selectedCountry: Int? = null
    /**
     * The LiveEvent flags deliver each posted value once, so an error or a success is not replayed
     * to an observer that subscribes later.
     */
    private val _showLoadDataError = LiveEvent<Boolean>()
    private val _showSaveError = LiveEvent<Boolean>()
    private val _saveSuccess = LiveEvent<Boolean>()

    val showLoadDataError: LiveData<Boolean> = _showLoadDataError
    val showSaveError: LiveData<Boolean> = _showSaveError
    val saveSuccess: LiveData<Boolean> = _saveSuccess

    var showLoading = MutableLiveData<Boolean>()
    var defendantData = MutableLiveData<DefendantData>()
    /**
     * Per-field states written by validateClient. This class only ever posts MANDATORY or INVALID
     * to them and never resets them.
     */
    var postalCodeValidation = MutableLiveData<FieldValidationUIState>()
    var taxPayerNumberValidation = MutableLiveData<FieldValidationUIState>()
    var nameValidation = MutableLiveData<FieldValidationUIState>()
    var streetValidation = MutableLiveData<FieldValidationUIState>()
    var locationValidation = MutableLiveData<FieldValidationUIState>()
    var countriesData = MutableLiveData<CountriesResponseData>()
    /**
     * Filled by getCountries and never cleared here; that fetch runs once per successful load,
     * which starts from init.
     */
    private val countriesList = ArrayList<Country>()
    private val countryNames = ArrayList<String>()

    /**
     * Starts loading the defendant data as soon as the ViewModel is created
     */
    init {
        loadDefendantData()
    }

    /**
     * Blank checks run first, and the request goes to the server only if all of them pass; a
     * server pass continues into updateClient. For example, a blank name and a blank locality mark
     * both fields MANDATORY and hide the loader without any network call.
     */
    fun validateClient(data: DefendantData) {
        showLoading.postValue(true)
        val request = clientRequestFromDefendantData(data)
        var hasError = false
        // The taxpayer number is required only when the country id is 3; for any other country a
        // blank value passes this check.
        if (request.taxpayerIdentificationNumber.isBlank() && request.countryId == 3) {
            taxPayerNumberValidation.postValue(FieldValidationUIState.MANDATORY)
            hasError = true
        }

        if (request.zipCode.isBlank()) {
            postalCodeValidation.postValue(FieldValidationUIState.MANDATORY)
            hasError = true
        }

        if (request.name.isBlank()) {
            nameValidation.postValue(FieldValidationUIState.MANDATORY)
            hasError = true
        }
        if (request.address.isBlank()) {
            streetValidation.postValue(FieldValidationUIState.MANDATORY)
            hasError = true
        }

        if (request.locality.isBlank()) {
            locationValidation.postValue(FieldValidationUIState.MANDATORY)
            hasError = true
        }


        // Every check runs before this decision, so all blank fields are flagged together rather
        // than stopping at the first.
        if(!hasError) {
            clientRepository.validate(session.entity,request)?.subscribe(object :
                ApiObserver<SaveResponse>(){
                override fun onNext(response: SaveResponse) {
                    showLoading.postValue(false)
                    updateClient(data)
                }

                override fun onError(e: Throwable) {
                    showLoading.postValue(false)
                    // Each API exception maps to one field state, and several can arrive together.
                    // For example, a required zip code and an invalid name flag two fields in one
                    // response.
                    val exceptions = getApiExceptions(e)
                    exceptions.forEach { iPException ->
                        when(iPException ){
                            is RequiredClientZipCodeException -> {
                                postalCodeValidation.postValue(FieldValidationUIState.MANDATORY)

                            }
                            is InvalidZipCodeException -> {
                                postalCodeValidation.postValue(FieldValidationUIState.INVALID)
                            }
                            is RequiredTaxPayerIdentificationNumberException -> {
                                taxPayerNumberValidation.postValue(FieldValidationUIState.MANDATORY)

                            }
                            is InvalidTaxPayerIdentificationNumberException -> {
                                taxPayerNumberValidation.postValue(FieldValidationUIState.INVALID)
                            }
                            is RequiredClientNameException -> {
                                nameValidation.postValue(FieldValidationUIState.MANDATORY)

                            }
                            is InvalidClientNameException -> {
                                nameValidation.postValue(FieldValidationUIState.INVALID)
                            }
                            is RequiredClientAddressException -> {
                                streetValidation.postValue(FieldValidationUIState.MANDATORY)

                            }
                            is InvalidClientAddressException -> {
                                streetValidation.postValue(FieldValidationUIState.INVALID)
                            }
                            is RequiredClientLocalityException -> {
                                locationValidation.postValue(FieldValidationUIState.MANDATORY)

                            }
                            is InvalidLocalityException -> {
                                locationValidation.postValue(FieldValidationUIState.INVALID)
                            }
                            else -> _showSaveError.postValue(true)

                        }
                    }
                    if (exceptions.isEmpty()) _showSaveError.postValue(true)

                }

            })
        }
        else {
            // Only local errors were found and their field states are already posted, so just the
            // loader is hidden.
            showLoading.postValue(false)
        }
    }

    /**
     * Loads the offence's defendant and then the list of countries
     * */
    private fun loadDefendantData() {
        // Only the first defendant of the paginated response is used; the third argument is passed
        // through as given.
        offenceRepository.getDefendantByOffence(session.entity,offenceId,"party")?.subscribe(object :
            ApiObserver<PaginationResponse<DefendantData>>(){
            override fun onNext(response: PaginationResponse<DefendantData>?) {
                val data = response?.items?.run { this?.firstOrNull() }
                // An empty or missing item list posts the load error and skips the country fetch,
                // so defendantData is never posted.
                if (data == null) _showLoadDataError.postValue(true)
                data?.let {
                    initialDefendantData = it
                    // Countries load only after the defendant is known, because getCountries reads
                    // initialDefendantData to choose the selected country.
                    getCountries()
                }
            }

            override fun onError(e: Throwable) {
                showLoading.postValue(false)
                _showLoadDataError.postValue(true)
            }

        })
    }
    /**
     * Saves the edited party onto the existing client id taken from the loaded data, always with
     * the PERSONAL party type. Each party field except birthDate is force-unwrapped, so a null in
     * any of them throws before the request is sent. A missing birthDate becomes an empty string.
     */
    private fun updateClient(data: DefendantData) {
        clientRepository.update(session.entity, initialDefendantData.party!!.id!!, SaveClientRequest(PartyType.PERSONAL.typeId,data.party?.taxpayerIdentificationNumber!!,data.party?.country!!.id!!,data.party?.name!!,data.party?.address!!, data.party?.complementaryAddress!!,data.party?.zipCode!!,data.party?.locality!!,data.party?.birthDate?:"","offence_defendant"))?.subscribe(object :
            ApiObserver<SaveResponse>(){
            override fun onNext(response: SaveResponse) {
                showLoading.postValue( false)
                // The offence's defendant record is edited only after the client update succeeds.
                editOffenceDefendant(data)
            }
            override fun onError(e: Throwable) {
                showLoading.postValue( false)
                _showSaveError.postValue(true)
            }
        })
    }

    private fun editOffenceDefendant(data: DefendantData) {
        // The ids come from the loaded defendant, not from the edited data; only isVehicleOwner is
        // taken from the edited data.
        offenceRepository.editOffenceDefendant(session.entity,offenceId, initialDefendantData.id!!, SaveOffenceDefendantRequest(session.userId, 2,initialDefendantData.party!!.id!!,
            true,data.isVehicleOwner,true))?.subscribe(object :
                ApiObserver<SaveResponse>(){
            override fun onNext(response: SaveResponse) {
                showLoading.postValue( false)
                // Success is reported only here, at the end of the validate, update and edit
                // chain.
                _saveSuccess.postValue(true)

            }
            override fun onError(e: Throwable) {
                showLoading.postValue( false)
                _showSaveError.postValue(true)
            }
        })
    }

    /**
     * Posts the countries and the defendant in the same onNext, so the view gets the defendant
     * only once the country list is ready.
     */
    private fun getCountries() {
        showLoading.postValue(true)
        countryRepository.getAll(session.entity)?.subscribe(object :
            ApiObserver<PaginationResponse<Country>>(){
            override fun onNext(response: PaginationResponse<Country>) {
                showLoading.postValue( false)
                response?.items?.let {
                    countriesList.addAll(it)
                }
                // Countries without a name are skipped. countryNames can then be shorter than
                // countriesList, and their indices need not match.
                countriesList.forEach { country ->
                    country.name?.let { name ->
                        countryNames.add(name)
                    }
                }

                selectedCountry = initialDefendantData.party?.country?.id

                countriesData.postValue(CountriesResponseData(countriesList,countryNames,selectedCountry))
                defendantData.postValue(initialDefendantData)
            }

            override fun onError(e: Throwable) {
                // A failed country fetch only hides the loader: no error event is posted and
                // defendantData stays unset.
                showLoading.postValue( false)
            }
        })
    }

}
