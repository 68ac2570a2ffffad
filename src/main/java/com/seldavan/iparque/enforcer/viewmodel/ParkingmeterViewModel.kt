/*
 * Fetches paged parking meter lists into one shared LiveData, through either getAllIncome or the
 * requires-collection filter. Both methods set a loading state, subscribe, and return the same
 * parkingmeters object, so observers see whichever response arrives last.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.repository.IParkingmeterRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.parkingmeter.Parkingmeter
import com.seldavan.sdk.iparque.responses.PaginationResponse

class ParkingmeterViewModel(private val repository: IParkingmeterRepository) : ViewModel() {

    /**
     * Both queries share this holder. Its values are set with setValue, which LiveData accepts
     * only on the main thread, so the calls and these callbacks have to run there.
     */
    var parkingmeters: MutableLiveData<Resource<PaginationResponse<Parkingmeter>>> = MutableLiveData()

    fun getAll(entityId: Int, supervisorCode: String, skip: Int, sortBy: String, sortOrder: String, fillCollections: String): LiveData<Resource<PaginationResponse<Parkingmeter>>> {
        parkingmeters.value = Resource.loading(null)
        repository.getAllIncome(entityId, supervisorCode, skip, sortBy, sortOrder, fillCollections)?.subscribe(object : ApiObserver<PaginationResponse<Parkingmeter>>() {
            override fun onNext(response: PaginationResponse<Parkingmeter>) {
                parkingmeters.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                // An error is posted only when throwApiExceptions throws an Exception, and its
                // message comes from the original e, not from the caught exception.
                try {
                    throwApiExceptions(e)
                } catch (exceptionError: Exception){
                    parkingmeters.value = Resource.error(e.message, null)
                }
            }
        })
        return parkingmeters
    }

    /**
     * Same flow as getAll, with requiresCollection passed to the repository as an extra filter.
     */
    fun getRequiresCollection(entityId: Int, supervisorCode: String, requiresCollection: Int, skip: Int, sortBy: String, sortOrder: String, fillCollections: String): LiveData<Resource<PaginationResponse<Parkingmeter>>> {
        parkingmeters.value = Resource.loading(null)
        repository.getRequiresCollection(entityId, supervisorCode, requiresCollection, skip, sortBy, sortOrder, fillCollections)?.subscribe(object : ApiObserver<PaginationResponse<Parkingmeter>>() {
            override fun onNext(response: PaginationResponse<Parkingmeter>) {
                parkingmeters.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                try {
                    throwApiExceptions(e)
                } catch (exceptionError: Exception){
                    parkingmeters.value = Resource.error(e.message, null)
                }

            }
        })
        return parkingmeters
    }
}
