/*
 * Lets a ViewModelProvider build a CountryViewModel that needs a repository in its constructor,
 * which the provider cannot supply itself.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.ICountryRepository

/**
 * Builds CountryViewModel from its repository; any other requested class is rejected.
 */
class CountryViewModelFactory(private val _repository: ICountryRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is CountryViewModel or one of its supertypes, such as
        // ViewModel; a subclass request falls through to the throw.
        if (modelClass.isAssignableFrom(CountryViewModel::class.java)) {
            return CountryViewModel(_repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
