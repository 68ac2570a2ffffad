/*
 * Lets a ViewModelProvider create IdentificationViewModel with the repository given here, so the
 * view model gets its data source through its constructor.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.IIdentificationRepository

/**
 * Builds IdentificationViewModel from its repository; any other requested class is rejected.
 */
class IdentificationViewModelFactory(private val _repository: IIdentificationRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts IdentificationViewModel or any supertype of it; asking for an unrelated or more
        // specific class ends in IllegalArgumentException.
        if (modelClass.isAssignableFrom(IdentificationViewModel::class.java)) {
            return IdentificationViewModel(_repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
