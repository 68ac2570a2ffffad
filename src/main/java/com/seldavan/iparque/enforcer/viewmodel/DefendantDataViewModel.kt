/*
 * Backs the defendant form of an offence: it checks the entered party data locally and then on the
 * server, prefills the form from an existing client found by tax number, and loads the country
 * list. The session's offence cache is the shared store. It holds the form's DefendantData and the
 * offence's documentsList, and every write reads it, changes it and stores it back with
 * setOffenceCache. A client lookup starts a chain: getClientDocuments, then
 * removeOldDownloadedDocuments, then validateDuplicatedDownloadedDocuments, which pauses on
 * showUpdateDocumentDialog until the UI calls replaceDocument and ends in addDocuments. LiveEvent
 * fields carry one-shot UI events, while the MutableLiveData fields hold state that is updated
 * with postValue from observer callbacks.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.data.CountriesResponseData
import com.seldavan.iparque.enforcer.data.DownloadedLocalIdentificationDocument
import com.seldavan.iparque.enforcer.data.LocalIdentificationDocument
import com.seldavan.iparque.enforcer.enums.PartyType
import com.seldavan.iparque.enforcer.enums.ui.FieldValidationUIState
import com.seldavan.iparque.enforcer.helpers.CountryHelper
import com.seldavan.iparque.enforcer.helpers.clientRequestFromDefendantData
import com.seldavan.iparque.enforcer.repository.IClientRepository
import com.seldavan.iparque.enforcer.repository.ICountryRepository
import com.seldavan.iparque.enforcer.repository.IIdentificationRepository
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
import com.seldavan.sdk.iparque.models.driver.Party
import com.seldavan.sdk.iparque.models.enforcement.ClientDetails
import com.seldavan.sdk.iparque.models.enforcement.Country
import com.seldavan.sdk.iparque.models.enforcement.DefendantData
import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import com.seldavan.sdk.iparque.models.enforcement.DrivingLicenceCategories
import com.seldavan.sdk.iparque.models.enforcement.IdentificationDocument
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.hadilq.liveevent.LiveEvent

/**
 * All data access goes through the injected repositories, and every request is scoped by the
 * entity that the session returns.
 */
class DefendantDataViewModel(
    private val _session: SessionManager,
    private val _clientRepository: IClientRepository,
    private val _countryRepository: ICountryRepository,
    private val _identificationRepository: IIdentificationRepository
): ViewModel() {

    //region Companion Object
    companion object {
        /**
         * Passed as fillCollections when a client's documents are fetched; getClientDocuments
         * reads each document's documentType and country.id, and country.id is force-unwrapped.
         */
        private const val FILL_COLLECTIONS_DOCUMENTS = "documentType,country"
        /**
         * The tax number lookup asks for at most one client, and only the item at FIRST_ITEM is
         * used.
         */
        private const val CLIENT_LIMIT: Int = 1
        private const val FIRST_ITEM: Int = 0
        /**
         * A blank tax number is flagged as mandatory locally only when the request's countryId
         * equals this value; for other countries the server decides.
         */
        const val COUNTRY_ID_PT: Int = 3
    }
    //endregion Companion Object

    //region Properties
    private var _selectedCountry: Int? = null
    /**
     * Posted after a successful server validation. Its value is whether the cached documentsList
     * is empty, or null when there is no cache or list.
     */
    private val _openDocumentsList = LiveEvent<Boolean>()
    private val _showSaveError = LiveEvent<Boolean>()
    private val _showClientDetailsError = LiveEvent<Boolean>()
    private val _showNoClientDetailsError = LiveEvent<Boolean>()
    /**
     * Carries a document type that a downloaded document would replace in the cache; the UI
     * answers through replaceDocument.
     */
    private val _showUpdateDocumentDialog = LiveEvent<DocumentType>()
    /**
     * Rebuilt on each country response; _countryNames gets a name only for countries whose name is
     * non-null.
     */
    private var _countriesList = ArrayList<Country>()
    private var _countryNames = ArrayList<String>()
    /**
     * Documents fetched for the looked-up client, held here until the duplicate check allows them
     * into the offence cache. Each carries replace and alreadyCheckedDuplicated flags.
     */
    private var _downloadedDocumentsList = ArrayList<DownloadedLocalIdentificationDocument>()

    val openDocumentsList: LiveData<Boolean> = _openDocumentsList
    val showSaveError: LiveData<Boolean> = _showSaveError
    val showClientDetailsError: LiveData<Boolean> = _showClientDetailsError
    val showNoClientDetailsError: LiveData<Boolean> = _showNoClientDetailsError
    val showUpdateDocumentDialog: LiveData<DocumentType> = _showUpdateDocumentDialog
    //endregion Properties

    //region Variables
    var defendantData: MutableLiveData<DefendantData> = MutableLiveData()
    /**
     * Each field state is set to MANDATORY by the local checks, or to MANDATORY or INVALID from
     * server exceptions; hideErrors is posted after a successful client lookup.
     */
    var postalCodeValidation: MutableLiveData<FieldValidationUIState> = MutableLiveData()
    var taxPayerNumberValidation: MutableLiveData<FieldValidationUIState> = MutableLiveData()
    var nameValidation: MutableLiveData<FieldValidationUIState> = MutableLiveData()
    var streetValidation: MutableLiveData<FieldValidationUIState> = MutableLiveData()
    var locationValidation: MutableLiveData<FieldValidationUIState> = MutableLiveData()
    var showLoading: MutableLiveData<Boolean> = MutableLiveData()
    var hideErrors: MutableLiveData<Boolean> = MutableLiveData()
    var countriesData: MutableLiveData<CountriesResponseData> = MutableLiveData()
    //endregion Variables

    //region Public Methods
    public fun validateClient(data: DefendantData) {
        // The checks below do not stop at the first failure, so every blank field is flagged in
        // one pass.
        var hasErrors = false
        showLoading.postValue(true)
        saveDataInCache(data = data)

        val request = clientRequestFromDefendantData(data = data)

        if(request.taxpayerIdentificationNumber.isBlank() && request.countryId == COUNTRY_ID_PT) {
            taxPayerNumberValidation.postValue(FieldValidationUIState.MANDATORY)
            hasErrors = true
        }

        if (request.zipCode.isBlank()) {
            postalCodeValidation.postValue(FieldValidationUIState.MANDATORY)
            hasErrors = true
        }

        if(request.name.isBlank()) {
            nameValidation.postValue(FieldValidationUIState.MANDATORY)
            hasErrors = true
        }

        if(request.address.isBlank()) {
            streetValidation.postValue(FieldValidationUIState.MANDATORY)
            hasErrors = true
        }

        if(request.locality.isBlank()) {
            locationValidation.postValue(FieldValidationUIState.MANDATORY)
            hasErrors = true
        }

        // The server is called only when every local check passed; if validate returns null,
        // nothing is subscribed.
        if(!hasErrors) {
            _clientRepository.validate(entityId = _session.getEntity(), request = request)?.subscribe(
                object : ApiObserver<SaveResponse>() {
                    override fun onNext(response: SaveResponse) {
                        showLoading.postValue(false)
                        // The value is true when the offence has no documents yet, false when it
                        // has some.
                        _openDocumentsList.postValue(_session.getOffenceCache()?.documentsList?.isEmpty())
                    }

                    override fun onError(e: Throwable) {
                        showLoading.postValue(false)
                        // Each API exception returned is mapped to one field state; exception
                        // types not listed here change no field.
                        getApiExceptions(e).forEach { apiException ->
                            when (apiException) {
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
                            }
                        }
                    }
                }
            )
        } else {
            // Local errors clear the loading flag at once, because no request was made.
            showLoading.postValue(false)
        }
    }

    /**
     * The lists are passed through to updateDataWithClientDetails to turn the client's country id
     * into a display name.
     */
    fun getDetailsByTaxPayerNumber(taxPayerNumber: String, countriesList: ArrayList<Country>, countryNames: ArrayList<String>) {
        showLoading.postValue(true)
        // The tax number must parse as an Int. For example, "123456789" passes, while "12A" or
        // "9999999999" (above 2147483647) return here without any event.
        if(taxPayerNumber.isBlank() || taxPayerNumber.toIntOrNull() == null) {
            showLoading.postValue(false)
            return
        }
        _clientRepository.getByTaxPayerIdentificationNumber(entityId = _session.getEntity(), taxPayerIdentificationNumber = taxPayerNumber.toInt(), limit = CLIENT_LIMIT)?.subscribe(
            object : ApiObserver<PaginationResponse<ClientDetails>>() {
                override fun onNext(response: PaginationResponse<ClientDetails>) {
                    showLoading.postValue(false)
                    // Only the first client is used; a null or empty items list posts the
                    // no-details event instead.
                    if(response.items != null && response.items.isNotEmpty()) {
                        hideErrors.postValue(true)
                        updateDataWithClientDetails(details = response.items[FIRST_ITEM], countriesList = countriesList, countryNames = countryNames)
                    } else {
                        _showNoClientDetailsError.postValue(true)
                    }
                }

                override fun onError(e: Throwable) {
                    showLoading.postValue(false)
                    _showClientDetailsError.postValue(true)
                }
            }
        )
    }

    /**
     * A cached DefendantData is posted to the form when one exists. The loading flag is cleared
     * either way, then getCountries sets it again for the country request.
     */
    public fun loadDefendantData() {
        showLoading.postValue(true)
        _session.getOffenceCache()?.defendantData?.let { defendantData ->
            this.defendantData.postValue(_session.getOffenceCache()?.defendantData!!)
            showLoading.postValue(false)
        }
        showLoading.postValue(false)
        getCountries()
    }

    /**
     * This also sets the party id to the PERSONAL type, through saveDataInCache.
     */
    public fun saveDefendantData(data: DefendantData) {
        saveDataInCache(data = data)
    }
    //endregion Public Methods

    //region Private Methods
    private fun updateDataWithClientDetails(details: ClientDetails, countriesList: ArrayList<Country>, countryNames: ArrayList<String>) {
        var defendantData = _session.getOffenceCache()?.defendantData
        if(defendantData == null) {
            defendantData = DefendantData()
        }

        var party = defendantData.party
        if(party == null) {
            party = Party()
        }

        var country = party.country
        if(country == null) {
            country = Country()
        }

        // A countryId of 0 is treated as no country, and the existing country is kept unchanged.
        if(details.countryId != 0) {
            country.id = details.countryId
            // The name is taken from countryNames at the index that CountryHelper finds for the id
            // within the caller's lists.
            country.name = countryNames[CountryHelper().getCountryIndexById(predefinedCountry = details.countryId, countryNames = countryNames, countriesList = countriesList)]
        }

        party.taxpayerIdentificationNumber = details.taxpayerIdentificationNumber
        party.name = details.name
        party.country = country
        party.zipCode = details.zipCode
        party.locality = details.locality
        party.address = details.address
        // The client's door number is stored as the complementary address.
        party.complementaryAddress = details.doorNumber

        defendantData.party = party

        // The party is stored before the documents are fetched, so the cache already holds this
        // client when the document chain runs.
        saveDataInCache(data = defendantData)

        // Documents load asynchronously; their merge into the cache happens later, in the
        // observer.
        getClientDocuments(clientId = details.id)

        // The cached copy is posted; the force-unwrap relies on saveDataInCache having just stored
        // defendantData.
        this.defendantData.postValue(_session.getOffenceCache()?.defendantData!!)
    }

    /**
     * No onError is overridden here, so a failed fetch leaves the cache's documents unchanged.
     */
    private fun getClientDocuments(clientId: Int) {
        _identificationRepository.getAll(entityId = _session.getEntity(), clientId = clientId, fillCollections = FILL_COLLECTIONS_DOCUMENTS)?.subscribe(
            object : ApiObserver<PaginationResponse<IdentificationDocument>> (){
                override fun onNext(response: PaginationResponse<IdentificationDocument>) {
                    // Earlier downloads are dropped. Each document is tagged with clientId, which
                    // later tells downloaded documents apart from ones entered by hand.
                    _downloadedDocumentsList.clear()
                    response.items.forEach { document ->
                        _downloadedDocumentsList.add (
                            DownloadedLocalIdentificationDocument(
                                false,
                                true,
                                LocalIdentificationDocument(
                                    doesNotHaveDocument = false,
                                    clientId = clientId,
                                    id = document.id,
                                    documentType = document.documentType,
                                    drivingLicencePrefixId = document.drivingLicencePrefixId,
                                    countryId = document.country.id!!,
                                    countryName = document.country.name ?: "",
                                    documentNumber = document.rawNumber,
                                    issuingEntity = document.issuingEntity ?: "",
                                    issuingDate = document.issuingDate ?: "",
                                    "",
                                    "",
                                    driverLicenceCategoryList = parseCategories(licenceCategories = document.drivingLicenceCategories)
                                )
                            )
                        )
                    }
                    // The cache is cleaned of earlier downloads before the duplicate check
                    // compares types against it.
                    removeOldDownloadedDocuments()
                }
            }
        )
    }

    /**
     * Keeps only cached documents whose clientId is null, which means documents not downloaded for
     * a client, and clears the seized documents list. With an empty list the cache is left alone,
     * but the duplicate check still runs.
     */
    private fun removeOldDownloadedDocuments() {
        val offenceCache = _session.getOffenceCache()
        if(!offenceCache!!.documentsList.isNullOrEmpty()) {
            val documentsList = ArrayList<LocalIdentificationDocument>()
            offenceCache.documentsList!!.forEach { document ->
                if(document.clientId == null) {
                    documentsList.add(document)
                }
            }
            offenceCache.documentsList = documentsList
            offenceCache.seizedDocumentsList.clear()
            _session.setOffenceCache(offenceCache)
        }
        validateDuplicatedDownloadedDocuments()
    }

    /**
     * A "keep" answer (replace false) unsets the replace flag of every downloaded document of that
     * type; a "replace" answer leaves the flags as they are. Either way the paused scan resumes.
     */
    fun replaceDocument(replace: Boolean, documentType: DocumentType) {
        for ((index, document) in _downloadedDocumentsList.withIndex()) {
            if(_downloadedDocumentsList[index].document.documentType == documentType) {
                if (_downloadedDocumentsList[index].replace && !replace) {
                    _downloadedDocumentsList[index].replace = false
                }
            }
        }
        validateDuplicatedDownloadedDocuments()
    }

    /**
     * Scans downloads in order. The first one that wants to replace, whose type is already cached
     * and that has not been checked yet, is marked and raises the dialog, and the scan stops. For
     * example, with downloads [ID card, licence] and a cached licence, the ID card is marked and
     * the licence raises the dialog. After replaceDocument both are marked, so addDocuments runs.
     */
    private fun validateDuplicatedDownloadedDocuments() {
        for ((index,_) in _downloadedDocumentsList.withIndex()) {
            if(_downloadedDocumentsList[index].replace && containsDocumentTypeInCache(documentType = _downloadedDocumentsList[index].document.documentType) && !_downloadedDocumentsList[index].alreadyCheckedDuplicated) {
                _downloadedDocumentsList[index].alreadyCheckedDuplicated = true
                _showUpdateDocumentDialog.postValue(_downloadedDocumentsList[index].document.documentType)
                return
            } else {
                _downloadedDocumentsList[index].alreadyCheckedDuplicated = true
            }
        }
        addDocuments()
    }

    /**
     * Only downloads still flagged to replace are added. Cached documents of the same types are
     * removed first, so each type ends up with the downloaded version.
     */
    private fun addDocuments() {
        if(_downloadedDocumentsList.isEmpty()) {
            return
        }
        val documentsListToAdd = ArrayList<LocalIdentificationDocument>()
        _downloadedDocumentsList.forEach { document ->
            if(document.replace) {
                documentsListToAdd.add(document.document)
            }
        }

        documentsListToAdd.forEach { document ->
            if(containsDocumentTypeInCache(documentType = document.documentType)) {
                removeDocumentTypeFromCache(documentType = document.documentType)
            }
        }

        val offenceCache = _session.getOffenceCache()
        offenceCache!!.documentsList.addAll(documentsListToAdd)
        _session.setOffenceCache(offenceCache)
    }

    /**
     * This is a linear scan of the cached documents by type and needs a non-null offence cache.
     */
    private fun containsDocumentTypeInCache(documentType: DocumentType) : Boolean {
        _session.getOffenceCache()!!.documentsList.forEach { document ->
            if(document.documentType == documentType) {
                return true
            }
        }
        return false
    }

    /**
     * Removes every cached document of the given type, then writes the cache back.
     */
    private fun removeDocumentTypeFromCache(documentType: DocumentType) {
        val offenceCache = _session.getOffenceCache()
        val iterator = _session.getOffenceCache()!!.documentsList.listIterator()
        iterator.forEach { document ->
            if(document.documentType == documentType) {
                offenceCache!!.documentsList.remove(document)
            }
        }
        _session.setOffenceCache(offenceCache!!)
    }

    /**
     * Maps categories to their ids and returns null instead of an empty list. For example, null or
     * [] gives null, and categories with ids 1 and 2 give [1, 2].
     */
    private fun parseCategories(licenceCategories: List<DrivingLicenceCategories>?): ArrayList<Int>? {
        val categories = ArrayList<Int>()
        licenceCategories?.forEach { category ->
            categories.add(category.id)
        }
        return if(categories.isEmpty()) null else categories
    }

    /**
     * This changes the caller's object by setting party.id to the PERSONAL type id, and it needs
     * an existing offence cache because of the force-unwrap.
     */
    private fun saveDataInCache(data: DefendantData) {
        with(_session.getOffenceCache()) {
            data.party?.id = PartyType.PERSONAL.typeId
            this?.defendantData = data
            _session.setOffenceCache(this!!)
        }
    }

    /**
     * Both lists are cleared and refilled on each response, and the form gets them together with
     * the cached country id to preselect.
     */
    private fun getCountries() {
        showLoading.postValue(true)
        _countryRepository.getAll(entityId = _session.getEntity())?.subscribe(
            object : ApiObserver<PaginationResponse<Country>>() {
                override fun onNext(response: PaginationResponse<Country>) {
                    showLoading.postValue(false)
                    _countriesList.clear()
                    _countryNames.clear()
                    response.items?.let { countriesList ->
                        _countriesList.addAll(countriesList)
                    }

                    _countriesList.forEach { country ->
                        country.name?.let { name -> _countryNames.add(name) }
                    }

                    // This is read after the lists are built, so it reflects any country that
                    // updateDataWithClientDetails has already stored.
                    _selectedCountry = _session.getOffenceCache()?.defendantData?.party?.country?.id
                    countriesData.postValue(CountriesResponseData(countriesList = _countriesList, countryNames = _countryNames, selectedCountryId = _selectedCountry))
                }

                override fun onError(e: Throwable) {
                    showLoading.postValue(false)
                    try {
                        throwApiExceptions(e)
                    } catch (exception: Exception) {
                        // Failures while loading the countries are ignored
                    }
                }
            }
        )
    }
    //endregion Private Methods
}
