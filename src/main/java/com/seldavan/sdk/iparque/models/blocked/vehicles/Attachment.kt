/*
 * Serializable record describing one attachment file by id, name, path and optional size.
 */
package com.seldavan.sdk.iparque.models.blocked.vehicles

import java.io.Serializable

data class Attachment(val id: Int,
                      val name: String,
                      val path: String,
                      val size: Long?) : Serializable
