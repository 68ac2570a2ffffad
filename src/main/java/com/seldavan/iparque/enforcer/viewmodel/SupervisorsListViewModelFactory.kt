/*
 * Lets a ViewModelProvider build SupervisorsListViewModel around this supervisors repository, so
 * the list view model receives its data source at construction.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.ISupervisorsRepository

/**
 * Builds SupervisorsListViewModel from its repository; any other requested class is rejected.
 */
class SupervisorsListViewModelFactory(private val _repository: ISupervisorsRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom holds for SupervisorsListViewModel and its supertypes; an unrelated or
        // subclass request ends in IllegalArgumentException.
        if (modelClass.isAssignableFrom(SupervisorsListViewModel::class.java)) {
            return SupervisorsListViewModel(_repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
