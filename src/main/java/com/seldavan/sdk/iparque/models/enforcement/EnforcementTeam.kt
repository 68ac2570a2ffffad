package com.seldavan.sdk.iparque.models.enforcement

/**
 * A removal's team is the team model of the team lists.
 */
typealias EnforcementTeam = TeamACO
