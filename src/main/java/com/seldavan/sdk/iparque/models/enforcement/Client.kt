package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

/**
 * Client model
 *
 * @property id
 * @property taxpayerIdentificationNumber
 * @property name
 * @property address
 * @property zipCode
 * @property locality
 * @property country
 */
data class Client(val id: Int,
                  val taxpayerIdentificationNumber: String,
                  val name: String,
                  val address: String,
                  val zipCode: String,
                  val locality: String,
                  val country: String) : Serializable
