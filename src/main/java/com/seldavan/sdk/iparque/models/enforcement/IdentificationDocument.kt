/*
 * Serializable record of an identification document. Type, country and both number strings are
 * required, while issuing details, restrictions and driving-licence fields may be null.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class IdentificationDocument(
	val id: Int,
	val documentType: DocumentType,
	val issuingEntity: String?,
	val issuingDate: String?,
	val country: Country,
	val drivingLicencePrefix: Prefix?,
	val drivingLicencePrefixId: Int?,
	val documentNumber: String,
	val rawNumber: String,
	val restrictions: String?,
	val drivingLicenceCategories: List<DrivingLicenceCategories>?
): Serializable
