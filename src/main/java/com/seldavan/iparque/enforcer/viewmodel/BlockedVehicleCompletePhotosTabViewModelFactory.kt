/*
 * Builds BlockedVehicleCompletePhotosTabViewModel for a ViewModelProvider from the repository,
 * session and vehicle id it was given.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository

class BlockedVehicleCompletePhotosTabViewModelFactory(private val blockedVehiclesRepository: BlockedVehiclesRepository,
                                                      private val _session: SessionManager, private val vehicleId: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The cast to T is unchecked at run time; this branch returns when modelClass is the
        // photos tab model or a supertype of it, and any other class throws.
        if (modelClass.isAssignableFrom(BlockedVehicleCompletePhotosTabViewModel::class.java))
            return BlockedVehicleCompletePhotosTabViewModel(blockedVehiclesRepository, _session, vehicleId) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
