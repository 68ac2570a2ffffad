/*
 * Holds one identification document as entered locally, or only the flag that the person has none,
 * and implements Serializable so the whole record can be written with Java serialization.
 */
package com.seldavan.iparque.enforcer.data

import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import java.io.Serializable

/**
 * Only the first three fields have defaults, and driverLicenceCategoryList is the only var, so it
 * alone can be replaced after construction.
 */
data class LocalIdentificationDocument(
    val doesNotHaveDocument: Boolean = false,
    val clientId: Int? = null,
    val id: Int? = null,
    val documentType: DocumentType,
    val drivingLicencePrefixId: Int?,
    val countryId: Int,
    val countryName: String,
    val documentNumber: String,
    val issuingEntity: String,
    val issuingDate: String,
    val expirationDate: String,
    val observations: String,
    var driverLicenceCategoryList: ArrayList<Int>?
) : Serializable {
    companion object {
        /**
         * Differs from LocalSeizedDocumentItem.DRIVER_LICENCE_ID, which is 1, so the two constants
         * are not interchangeable.
         */
        const val DRIVER_LICENCE_ID = 3
    }
}
