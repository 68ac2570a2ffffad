package com.seldavan.iparque.enforcer.data

import com.seldavan.iparque.enforcer.helpers.DateTimeHelper
import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import java.io.Serializable

/**
 * A seized document as entered locally, with its validation rules
 */
data class LocalSeizedDocumentItem(
    val doesNotHaveDocument: Boolean = false,
    var documentType: DocumentType,
    val seizedDate: String,
    val countryId: Int,
    val countryName: String,
    val number: String,
    val issuingEntity: String?,
    val issuingDate: String?,
    val category: String?,
    val drivingLicencePrefixId: Int?,
    val driverLicenceCategoryList: ArrayList<Int>?,
    val restrictions: String,
    val fuel: String,
    val gross_weight: String,
    val tare: String,
    val capacity: String,
    var autoSized: Boolean
) : Serializable {
    companion object {
        /**
         * Compared with documentType.id so that driver licences need at least one category. This
         * differs from LocalIdentificationDocument's value of 3.
         */
        const val DRIVER_LICENCE_ID = 1
    }

    /**
     * When doesNotHaveDocument is set, the item passes unless ignoreDoesNotHaveDocument forces the
     * full checks. Only the number, the issuing entity, a parseable issuing date and, for
     * licences, the categories are checked.
     */
    fun isDocumentValid(ignoreDoesNotHaveDocument : Boolean = false) : Boolean {
        //If we have not any document, we can avoid following verifications
        if(doesNotHaveDocument && !ignoreDoesNotHaveDocument) return true
        //The document number is required
        if(this.number.isBlank()) return false

        //First verificate that the issuingDate and issuingEntity are reported
        if(this.issuingEntity.isNullOrBlank() || this.issuingDate.isNullOrBlank()) return false
        //Check if issuingDate is a proper value, if not, we consider it as an invalid value
        if(DateTimeHelper.getCalendarFromDateString(this.issuingDate) == null) return false
        //In case of driver license, we should have a least 1 driver license category
        if(this.documentType.id == DRIVER_LICENCE_ID && this.driverLicenceCategoryList.isNullOrEmpty()) return false

        //Rest if only optional information, therefore we can consider that the document is valid
        return true
    }
}
