/*
 * Checks an identification document: a blank number is rejected unless the document is flagged as
 * absent, and every other document passes.
 */
package com.seldavan.iparque.enforcer.helpers

import com.seldavan.iparque.enforcer.data.LocalIdentificationDocument

object ValidateLocalDocumentsHelper {
    const val DRIVER_LICENCE_ID = 3

    fun isDocumentValid(document: LocalIdentificationDocument): Boolean {
        if (document.documentNumber.isBlank()
            && !document.doesNotHaveDocument
        ) {
            return false
        }
        if (document.documentType.id == DRIVER_LICENCE_ID) {

        }
        return true
    }
}
