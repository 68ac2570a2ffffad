/*
 * Holds one party's identity, contact and address details, with its type, country and
 * identification documents as nested values.
 */
package com.seldavan.sdk.iparque.models.enforcement

/**
 * Only district, the three phone fields, email, commercialName and economicActivityCode may be
 * null; birthDate is a plain String.
 */
data class Party(
    val id: Int,
    val taxpayerIdentificationNumber: String, // NIF
    val partyType: PartyType,
    val name: String,
    val birthDate: String,
    val zipCode: String,
    val locality: String,
    val country: Country,
    val district: String?,
    val mobilePhone: String?,
    val phone: String?,
    val email: String?,
    val commercialName: String?,
    val economicActivityCode: String?,
    val anotherPhone: String?,
    val isAbleToDrive: Boolean,
    val address: String,
    val complementaryAddress: String,
    val identificationDocuments: List<IdentificationDocument>,
)
