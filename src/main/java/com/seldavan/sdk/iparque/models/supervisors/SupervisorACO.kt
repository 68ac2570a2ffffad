/*
 * A Serializable supervisor in which ansrNumber is the only property that may be null.
 */
package com.seldavan.sdk.iparque.models.supervisors

import java.io.Serializable

data class SupervisorACO(
    val ansrNumber: String?,
    val code: String,
    val id: Int,
    val name: String
) : Serializable
