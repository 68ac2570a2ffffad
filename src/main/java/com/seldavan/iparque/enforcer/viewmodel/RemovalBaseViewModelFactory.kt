/*
 * Builds RemovalBaseViewModel from the entity id and repository it was given, when
 * ViewModelProvider asks for it.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.IRemovalRepository

class RemovalBaseViewModelFactory(
    private val _entityId: Int,
    private val _repository: IRemovalRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also passes for a supertype such as ViewModel itself; any other class
        // reaches the exception below.
        if (modelClass.isAssignableFrom(RemovalBaseViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return RemovalBaseViewModel(_entityId, _repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
