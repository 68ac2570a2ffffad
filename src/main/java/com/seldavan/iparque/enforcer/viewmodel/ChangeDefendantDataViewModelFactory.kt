/*
 * Supplies ChangeDefendantDataViewModel to a ViewModelProvider. It holds the offence id, the
 * session and the three repositories, and passes them unchanged to the constructor when that class
 * is requested.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.ClientRepository
import com.seldavan.iparque.enforcer.repository.CountryRepository
import com.seldavan.iparque.enforcer.repository.OffenceRepository

/**
 * The cast to T is unchecked. It holds because the instance is returned only after
 * isAssignableFrom confirms that T accepts it.
 */
@Suppress("UNCHECKED_CAST")
/**
 * A ViewModelFactory class used to build the ChangeDefendantDataViewModel with its dependencies.
 */
class ChangeDefendantDataViewModelFactory (private val offenceId: Int,
                                           private val session: SessionManager,
                                           private val offenceRepository: OffenceRepository,
                                           private val clientRepository: ClientRepository,
                                           private val countryRepository: CountryRepository,
) : ViewModelProvider.Factory {
  /**
   * Creates the ChangeDefendantDataViewModel; any other class is rejected.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>) =
      if (modelClass.isAssignableFrom(ChangeDefendantDataViewModel::class.java)) {
          // Builds a new instance on each call. Because the ViewModel's init starts the load,
          // creating it here also starts the network requests.
          ChangeDefendantDataViewModel(offenceId, session,offenceRepository,clientRepository,countryRepository) as T
      } else {
          throw IllegalArgumentException("Unknown ViewModel class")
      }
}
