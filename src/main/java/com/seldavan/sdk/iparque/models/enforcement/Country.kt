package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

/**
 * Class model to represent a country pojo
 *
 * @property id
 * @property name
 * @property code
 * @property isoCode
 * @property order
 */
data class Country(var id: Int? = null,
                   var name: String? = null,
                   var code: String? = null,
                   var isoCode: String? = null,
                   var order: Int? = null) : Serializable
