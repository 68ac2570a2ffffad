/*
 * Builds ChangeOffenceVehicleDataActivityViewModel from the removal id, session, repositories and
 * data sources it was given, handing them on unchanged in constructor order. create accepts any
 * class the view model can be assigned to, so asking for that class or for a supertype such as
 * ViewModel yields a new ChangeOffenceVehicleDataActivityViewModel.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.datasources.CarsCategoriesDataSource
import com.seldavan.iparque.enforcer.datasources.CarsTypesDataSource
import com.seldavan.iparque.enforcer.repository.CountryRepository
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository

class ChangeOffenceVehicleDataActivityViewModelFactory(
    private val removalId: Int,
    private val session: SessionManager,
    private val countryRepository: CountryRepository,
    private val carsCategoriesDS: CarsCategoriesDataSource,
    private val carsTypesDS: CarsTypesDataSource,
    private val offenceRepository: OffenceRepository,
    private val removalRepository: RemovalRepository

) : ViewModelProvider.Factory {
    override fun <T: ViewModel?> create(modelClass: Class<T>): T {
        if(modelClass.isAssignableFrom(ChangeOffenceVehicleDataActivityViewModel::class.java)){
            return ChangeOffenceVehicleDataActivityViewModel(
                removalId,
                session,
                countryRepository,
                carsCategoriesDS,
                carsTypesDS,
                offenceRepository,
                removalRepository
            ) as T
        }

        // Reached for any class the view model cannot be assigned to, such as another ViewModel
        // subclass.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
