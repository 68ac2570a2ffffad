/*
 * Lets a ViewModelProvider create ParkingmeterViewModel with the parking meter repository given
 * here, through the view model's constructor.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.IParkingmeterRepository

/**
 * Builds ParkingmeterViewModel from its repository; any other requested class is rejected.
 */
class ParkingmeterViewModelFactory(private val _repository: IParkingmeterRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True for ParkingmeterViewModel and its supertypes, which makes the unchecked cast to T
        // sound; any other class is refused.
        if (modelClass.isAssignableFrom(ParkingmeterViewModel::class.java)) {
            return ParkingmeterViewModel(_repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
