/*
 * Immutable value holder for a seized document's fields, tied to a user and an owner, with no
 * behaviour.
 */
package com.seldavan.sdk.iparque.requests.enforcement.removal

/**
 * Only the issuing, category and driving-licence fields may be null; every other field must be
 * supplied.
 */
data class SeizedDocumentRequest(
        val typeId: Int,
        val userId: Int,
        val userTypeId: Int,
        val seizedDate: String,
        val countryId: Int,
        val number: String,
        val issuingEntity: String?,
        val issuingDate: String?,
        val category: String?,
        val drivingLicencePrefixId: Int?,
        val drivingLicenceCategoryIds: List<Int>?,
        val ownerId: Int,
        val restrictions: String,
        val fuel: String,
        val grossWeight: String,
        val tare: String,
        val capacity: String
)
