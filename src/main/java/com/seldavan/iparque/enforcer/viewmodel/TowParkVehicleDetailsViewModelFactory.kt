/*
 * Creates TowParkVehicleDetailsViewModel for ViewModelProvider, passing on the vehicle id, session
 * and repositories this factory was built with, so the ViewModel can load that vehicle in its init
 * block. A requested class that is neither TowParkVehicleDetailsViewModel nor one of its
 * supertypes gets IllegalArgumentException.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.ITowParkRepository

class TowParkVehicleDetailsViewModelFactory(
        private val towedVehicleId: Int,
        private val sessionManager: SessionManager,
        private val towParkRepository: ITowParkRepository,
        private val attachmentsRepository: AttachmentsRepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TowParkVehicleDetailsViewModel::class.java))
            return TowParkVehicleDetailsViewModel(towedVehicleId,sessionManager, towParkRepository, attachmentsRepository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
