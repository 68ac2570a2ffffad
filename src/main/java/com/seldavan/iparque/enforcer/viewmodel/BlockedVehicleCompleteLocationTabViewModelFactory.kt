/*
 * Builds BlockedVehicleCompleteLocationTabViewModel for a ViewModelProvider, passing it the
 * repository, session and vehicle id given to this factory.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository

class BlockedVehicleCompleteLocationTabViewModelFactory(private val blockedVehiclesRepository: BlockedVehiclesRepository,
                                                        private val _session: SessionManager, private val vehicleId: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, which also gets the
        // location tab model; any other class reaches the exception below.
        if (modelClass.isAssignableFrom(BlockedVehicleCompleteLocationTabViewModel::class.java))
            return BlockedVehicleCompleteLocationTabViewModel(blockedVehiclesRepository, _session, vehicleId) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
