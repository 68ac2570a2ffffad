/*
 * Immutable, serializable record linking a team member id to a supervisor id.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class TeamMember(
    val id: Int,
    val supervisorId: Int
) : Serializable
