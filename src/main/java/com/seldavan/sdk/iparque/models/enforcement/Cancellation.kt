package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable
import java.util.Date

/**
 * Cancellation
 *
 * @property id id
 * @property observations observations
 * @property dateTime dateTime
 * @property user user
 */
data class Cancellation(val id: Int,
                        val observations: String?,
                        val dateTime: Date,
                        var user: User) : Serializable
