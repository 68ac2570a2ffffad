/*
 * Builds ImproperUnlockingViewModel with the two repositories it was given, for use with
 * ViewModelProvider.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository

class ImproperUnlockingViewModelFactory constructor(
    private val blockedVehiclesRepository: BlockedVehiclesRepository,
    private val attachmentsRepository: AttachmentsRepository) : ViewModelProvider.Factory   {


    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts the view model class or any supertype of it, such as ViewModel.
        // Any other class is rejected with IllegalArgumentException.
        if (modelClass.isAssignableFrom(ImproperUnlockingViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ImproperUnlockingViewModel(blockedVehiclesRepository, attachmentsRepository) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
