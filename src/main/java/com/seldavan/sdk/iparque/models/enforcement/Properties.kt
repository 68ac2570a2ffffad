/*
 * A Serializable record whose country, number, issuing entity and issuing date are required, while
 * restrictions, licence prefix and category list may be null.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class Properties(
    val country: Country,
    val number: Int,
    val issuingEntity: String,
    val issuingDate: String,
    val restrictions: String?,
    val drivingLicencePrefix: Prefix?,
    val drivingLicenceCategoryIds: List<DocumentType>?
):Serializable
