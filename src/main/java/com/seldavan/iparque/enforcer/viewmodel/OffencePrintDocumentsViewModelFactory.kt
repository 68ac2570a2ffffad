/*
 * Creates OffencePrintDocumentsViewModel for ViewModelProvider. It hands over the application, the
 * offence, seized-document and payment repositories, and the entity and offence IDs fixed when the
 * factory was built.
 */
package com.seldavan.iparque.enforcer.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.repository.PaymentRepository
import com.seldavan.iparque.enforcer.repository.SeizedRepository

class OffencePrintDocumentsViewModelFactory(private val _application: Application,
                                            private val _offenceRepository: OffenceRepository,
                                            private val _seizedDocumentRepository: SeizedRepository,
                                            private val _paymentRepository: PaymentRepository,
                                            private val _entityId: Int,
                                            private val _offenceId: Int,
                                            private val _isInDocumentsSeizedContext: Boolean?)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for this class or a supertype gets a new instance built from the stored
        // arguments in constructor order. Any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(OffencePrintDocumentsViewModel::class.java)) {
            return OffencePrintDocumentsViewModel(_application, _offenceRepository,
                    _seizedDocumentRepository, _paymentRepository, _entityId, _offenceId,
                    _isInDocumentsSeizedContext) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
