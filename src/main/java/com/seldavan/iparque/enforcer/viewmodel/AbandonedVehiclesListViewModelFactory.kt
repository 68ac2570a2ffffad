/*
 * Builds AbandonedVehiclesListViewModel for ViewModelProvider from an entity id, a street id and
 * the two repositories, passing them through unchanged.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.repository.IAbandonedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.IStreetRepository

class AbandonedVehiclesListViewModelFactory(
    private val _entityId: Int,
    private val _streetId: Int,
    private val _abandonedVehiclesRepository: IAbandonedVehiclesRepository,
    private val _streetRepository: IStreetRepository,
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches any class assignable from the view model and returns a new instance via an
        // unchecked cast; every other request throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(AbandonedVehiclesListViewModel::class.java))
            return AbandonedVehiclesListViewModel(
                _entityId,
                _streetId,
                _abandonedVehiclesRepository,
                _streetRepository
            ) as T

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
