/*
 * Builds BlockedVehicleCompleteDetailsTabViewModel for ViewModelProvider from a concrete
 * BlockedVehiclesRepository, the session and the vehicle id; the view model receives the
 * repository as the interface type it declares.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository

class BlockedVehicleCompleteDetailsTabViewModelFactory(
    private val blockedVehiclesRepository: BlockedVehiclesRepository,
    private val _session: SessionManager,
    private val vehicleId: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for any other class fails with IllegalArgumentException instead of returning a
        // wrong type.
        if (modelClass.isAssignableFrom(BlockedVehicleCompleteDetailsTabViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BlockedVehicleCompleteDetailsTabViewModel(
                blockedVehiclesRepository,
                _session,
                vehicleId
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
