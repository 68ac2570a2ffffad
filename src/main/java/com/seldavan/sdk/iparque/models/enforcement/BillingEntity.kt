package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

/**
 * Class model to represent a billing entity pojo
 *
 * @property id id
 * @property name name
 * @property clientId clientId
 * @property defaultBillingSeries defaultBillingSeries
 *
 */
data class BillingEntity(val id: Int,
                         val name: String,
                         val clientId: Int,
                         val defaultBillingSeries: Int) : Serializable
