/*
 * Holds one photo's id, supervisor code, date-time text and URL; Serializable.
 */
package com.seldavan.sdk.iparque.models

import java.io.Serializable

data class Photo(
        val id: Int,
        val supervisorCode: String,
        val dateTime: String,
        val url: String
): Serializable
