/*
 * Supplies AbandonedVehicleCancelViewModel to ViewModelProvider with the street, vehicle, session
 * and repositories it needs, so the view model is created once per owner and survives
 * configuration changes.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.IAbandonedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.IStreetRepository

class AbandonedVehicleCancelViewModelFactory(
    private val _streetId: Int,
    private val _vehicleId: Int,
    private val _session: SessionManager,
    private val _abandonedVehiclesRepository: IAbandonedVehiclesRepository,
    private val _streetRepository: IStreetRepository,
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class assignable from the view model gets a new instance through an unchecked cast;
        // any other class is rejected with IllegalArgumentException.
        if (modelClass.isAssignableFrom(AbandonedVehicleCancelViewModel::class.java))
            return AbandonedVehicleCancelViewModel(
                _streetId,
                _vehicleId,
                _session,
                _abandonedVehiclesRepository,
                _streetRepository,
            ) as T

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
