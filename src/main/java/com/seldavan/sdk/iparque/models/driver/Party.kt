/*
 * Describes a party's identity, contact and address details as one mutable, serializable record
 * that can be built empty and filled in field by field.
 */
package com.seldavan.sdk.iparque.models.driver

import com.seldavan.sdk.iparque.models.enforcement.Country
import java.io.Serializable

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor. All fields
 * except identificationDocumentIds start as null; that list starts empty rather than null, so
 * callers can read it without a null check.
 */
data class Party(
    var id: Int? = null,
    var taxpayerIdentificationNumber: String? = null,
    var name: String? = null,
    var birthDate: String? = null,
    var zipCode: String? = null,
    var locality: String? = null,
    var country: Country? = null,
    var district: String? = null,
    var mobilePhone: String? = null,
    var phone: String? = null,
    var email: String? = null,
    var commercialName: String? = null,
    var economicActivityCode: String? = null,
    var anotherPhone: String? = null,
    var isAbleToDrive: Boolean? = null,
    var identificationDocumentIds: List<String> = listOf(),
    var address: String? = null,
    var complementaryAddress: String? = null,
) : Serializable
