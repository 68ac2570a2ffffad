/*
 * Callback that hands its implementer the SupervisorRoleACO item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.supervisors.SupervisorRoleACO

interface OnSupervisorRoleClickListener {

    fun onItemClick(item: SupervisorRoleACO)
}
