/*
 * Supplies TowedVehiclesActivityViewModel to a ViewModelProvider with the given session and tow
 * park repository, and constructing it starts its initial vehicle loads. A request for any class
 * that cannot hold that view model raises IllegalArgumentException.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.ITowParkRepository

class TowedVehiclesActivityViewModelFactory(private val sessionManager : SessionManager, private val towParkRepository: ITowParkRepository): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TowedVehiclesActivityViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TowedVehiclesActivityViewModel(sessionManager, towParkRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
