/*
 * Implements Serializable, so any field added here must also be serializable.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class User(
    val id: Int,
    val code: String,
    val name: String,
    val supervisorRoleId: Int
) : Serializable
