package com.seldavan.sdk.iparque.models.enforcement

/**
 * Client details model
 *
 * @property id
 * @property taxpayerIdentificationNumber
 * @property partyTypeId
 * @property name
 * @property zipCode
 * @property locality
 * @property countryId
 * @property districtId
 * @property mobilePhone
 * @property phone
 * @property email
 * @property commercialName
 * @property economicActivityCode
 * @property anotherPhone
 * @property isAbleToDrive
 * @property block
 * @property floor
 * @property doorNumber
 * @property address
 */
data class ClientDetails (val id: Int,
                          val taxpayerIdentificationNumber: String,
                          val partyTypeId: Int,
                          val name: String,
                          val zipCode: String,
                          val locality: String,
                          val countryId: Int,
                          val districtId: Int,
                          val mobilePhone: Int?,
                          val phone: Int,
                          val email: String,
                          val commercialName: String?,
                          val economicActivityCode: Int?,
                          val anotherPhone: Int?,
                          val isAbleToDrive: Boolean,
                          val block: String,
                          val floor: String,
                          val doorNumber: String,
                          val address: String)
