/*
 * Passes the session and the client, country and identification repositories to a new
 * DefendantDataViewModel. Any requested class that the view model can be assigned to, including
 * ViewModel itself, gets that instance, and every other class gets IllegalArgumentException.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.IClientRepository
import com.seldavan.iparque.enforcer.repository.ICountryRepository
import com.seldavan.iparque.enforcer.repository.IIdentificationRepository

class DefendantDataViewModelFactory(
    private val _session: SessionManager,
    private val _clientRepository: IClientRepository,
    private val _countryRepository: ICountryRepository,
    private val _identificationRepository: IIdentificationRepository,
) : ViewModelProvider.Factory {

    override fun <T: ViewModel?> create(modelClass: Class<T>): T {
        // The unchecked cast to T holds because only classes that pass this check reach it.
        if(modelClass.isAssignableFrom(DefendantDataViewModel::class.java)){
            return DefendantDataViewModel(
                _session,
                _clientRepository,
                _countryRepository,
                _identificationRepository
            ) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
