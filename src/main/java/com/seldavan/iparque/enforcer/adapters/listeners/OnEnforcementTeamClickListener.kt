/*
 * Callback that hands its implementer the TeamACO item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.enforcement.TeamACO

interface OnEnforcementTeamClickListener {

    fun onItemClick(item: TeamACO)
}
