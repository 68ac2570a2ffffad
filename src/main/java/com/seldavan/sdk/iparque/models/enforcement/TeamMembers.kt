/*
 * Serializable roster of one enforcement team, whose members list may be null.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class TeamMembers(
    val id: Int,
    val enforcementTeamId: Int,
    val members: List<TeamMember>?
) : Serializable
