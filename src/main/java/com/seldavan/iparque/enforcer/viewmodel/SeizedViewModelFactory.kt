/*
 * Lets a ViewModelProvider build SeizedViewModel around this repository, which it receives through
 * its constructor.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.ISeizedRepository

/**
 * Builds SeizedViewModel from its repository; any other requested class is rejected.
 */
class SeizedViewModelFactory(private val _repository: ISeizedRepository) : ViewModelProvider.Factory {

    /**
     * The unchecked cast is sound because only a SeizedViewModel, or a request for one of its
     * supertypes, reaches the return.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SeizedViewModel::class.java)) {
            return SeizedViewModel(_repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
