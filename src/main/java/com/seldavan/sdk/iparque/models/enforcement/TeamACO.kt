/*
 * A Serializable enforcement team with its state, supervisor role, name and member count; data
 * class equality compares all five fields.
 */
package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.generic.GenericNameACO

import java.io.Serializable

data class TeamACO(
	val id: Int,
	val enforcementTeamState: GenericNameACO,
	val supervisorRole: GenericNameACO,
	val name: String,
	val numberOfMembers: Int
): Serializable
