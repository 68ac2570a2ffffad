/*
 * Fetches the country list for an entity and reports it as a Resource: first loading, then success
 * with the whole paginated response, or error with the failure's message.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.repository.ICountryRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.enforcement.Country
import com.seldavan.sdk.iparque.responses.PaginationResponse

class CountryViewModel(private val repository: ICountryRepository) : ViewModel() {

    var countries = MutableLiveData<Resource<PaginationResponse<Country>>>()

    /**
     * Returns the same LiveData on every call, and each call resets it to loading until the reply
     * overwrites it. If getAll yields null, nothing is subscribed and the value stays at loading.
     */
    fun getCountries(entityId: Int): LiveData<Resource<PaginationResponse<Country>>> {
        countries.value = Resource.loading(null)
        repository
            .getAll(entityId)
            ?.subscribe(object : ApiObserver<PaginationResponse<Country>>() {
                override fun onNext(response: PaginationResponse<Country>) {
                    countries.value = Resource.success(response)
                }

                override fun onError(e: Throwable) {
                    // The value becomes an error Resource only when throwApiExceptions throws, and
                    // its message is taken from the original e.
                    try {
                        throwApiExceptions(e)
                    } catch (exception: Exception) {
                        countries.value = Resource.error(e.message, null)
                    }
                }
            })

        return countries
    }
}
