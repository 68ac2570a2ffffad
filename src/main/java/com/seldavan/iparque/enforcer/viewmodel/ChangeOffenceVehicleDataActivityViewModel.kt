/*
 * Loads one removal by id, exposes its vehicle's licence plate and the options for country,
 * category and type, and sends edited vehicle data for the removal's offence. Construction starts
 * the removal fetch, and only a successful fetch triggers the three option loads. Each of those
 * loads reads the loaded removal so it can pair its list with the vehicle's current choice.
 * Results and a shared loading flag are published through postValue, so they can be set from
 * whatever thread the observers run on. updateVehicleData reads the same removal, so the fetch
 * must have succeeded before it is called.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.data.CarCategory
import com.seldavan.iparque.enforcer.data.CarType
import com.seldavan.iparque.enforcer.datasources.CarsCategoriesDataSource
import com.seldavan.iparque.enforcer.datasources.CarsTypesDataSource
import com.seldavan.iparque.enforcer.repository.CountryRepository
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.enforcement.Country
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.requests.enforcement.offence.UpdateOffenceVehicleRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse

class ChangeOffenceVehicleDataActivityViewModel(
    private val removalId: Int,
    private val session: SessionManager,
    private val countryRepository: CountryRepository,
    private val carsCategoriesDS: CarsCategoriesDataSource,
    private val carsTypesDS: CarsTypesDataSource,
    private val offenceRepository: OffenceRepository,
    private val removalRepository: RemovalRepository

) : ViewModel() {

    private companion object {
        /**
         * Passed to the removal lookup as the related collections to fill; both the offence and
         * the vehicle are read later from the returned removal.
         */
        const val FILL_COLLECTIONS = "offence,vehicle"
    }

    /**
     * Set only in the removal fetch's onNext. Reading it before then throws
     * UninitializedPropertyAccessException, which is why the option loads and updateVehicleData
     * depend on that fetch.
     */
    private lateinit var removal: Removal

    var loading = MutableLiveData<Boolean>()

    val licencePlate = MutableLiveData<String>()
    /**
     * Each pair holds the full option list and the id the vehicle currently has, so the screen can
     * preselect it; the id is null when the vehicle or that field is missing.
     */
    var countries = MutableLiveData<Pair<List<Country>,Int?>>()
    var carsCategories = MutableLiveData<Pair<List<CarCategory>,Int?>>()
    var carsTypes = MutableLiveData<Pair<List<CarType>,Int?>>()

    var updateVehicleSuccess = MutableLiveData<Boolean>()

    init {
        getRemovalById()
    }

    /**
     * Sends the new plate and ids for the removal's offence. When the removal has no offence,
     * nothing is sent and the loading flag is simply cleared.
     */
    fun updateVehicleData(licencePlate: String, vehicleCountryId: Int, vehicleCategoryId: Int, vehicleTypeId: Int) {
        loading.postValue(true)
        removal.offence?.let {
            offenceRepository.updateVehicleData(session.entity, it.id,
                UpdateOffenceVehicleRequest(
                    session.userId,
                    2,
                    licencePlate,
                    vehicleCountryId,
                    vehicleCategoryId,
                    vehicleTypeId
                )
            )?.subscribe(object: ApiObserver<SaveResponse>() {
                override fun onNext(response: SaveResponse) {
                    updateVehicleSuccess.postValue(true)
                    loading.postValue(false)
                }

                override fun onError(e: Throwable) {
                    updateVehicleSuccess.postValue(false)
                    loading.postValue(false)
                }
            })
        } ?: loading.postValue(false)
    }

    private fun getRemovalById(){
        loading.postValue(true)
        removalRepository.getById(session.entity, removalId, FILL_COLLECTIONS)
            .subscribe(object: ApiObserver<Removal>() {
                override fun onNext(response: Removal) {
                    removal = response
                    loading.postValue(false)

                    // Posts null when the removal carries no vehicle.
                    licencePlate.postValue(removal.vehicle?.licensePlate ?: null)
                    getCountries()
                    getVehicleCategories()
                    getVehicleTypes()
                }
                override fun onError(e: Throwable) {
                    loading.postValue(false)
                }
            })
    }

    private fun getCountries(){
        loading.postValue(true)
        countryRepository.getAll(session.entity)
            ?.subscribe(object : ApiObserver<PaginationResponse<Country>>() {
            override fun onNext(response: PaginationResponse<Country>) {
                countries.postValue(Pair(response.items, removal.vehicle?.country?.id))
                loading.postValue(false)
            }
            override fun onError(e: Throwable) {
                loading.postValue(false)
            }
        })
    }
    private fun getVehicleCategories(){
        loading.postValue(true)

        // The data source is opened, read in full and closed in one step, and the list is posted
        // before the source is closed.
        carsCategoriesDS.open()
        val carsCategoriesFounds = carsCategoriesDS.getAll()
        carsCategories.postValue(Pair(carsCategoriesFounds, removal.vehicle?.category?.id))
        carsCategoriesDS.close()
        loading.postValue(false)
    }
    private fun getVehicleTypes(){
        loading.postValue(true)

        carsTypesDS.open()
        val carsTypesFounds = carsTypesDS.getAll()
        carsTypes.postValue(Pair(carsTypesFounds, removal.vehicle?.type?.id))
        carsTypesDS.close()

        loading.postValue(false)
    }
}
