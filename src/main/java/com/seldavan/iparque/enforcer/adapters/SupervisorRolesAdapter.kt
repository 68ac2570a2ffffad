/*
 * Shows supervisor roles as single-line rows and reports the tapped role to the listener. setRoles
 * replaces the list and rebinds every row; with no list set the adapter has zero items.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnSupervisorRoleClickListener
import com.seldavan.sdk.iparque.models.supervisors.SupervisorRoleACO

class SupervisorRolesAdapter(context: Context?, listener: OnSupervisorRoleClickListener) : RecyclerView.Adapter<SupervisorRolesAdapter.SupervisorRoleViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var mRoles: List<SupervisorRoleACO>? = null
    var listener: OnSupervisorRoleClickListener = listener

    class SupervisorRoleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The app's own simple_list_item_1 layout is inflated, so that layout must contain a
         * TextView with the platform id text1.
         */
        val supervisorRoleName: TextView = itemView.findViewById(android.R.id.text1)
        /**
         * Invoked on every bind, replacing the handler of a recycled row so a tap reports the role
         * now shown.
         */
        fun bindItemClick(item: SupervisorRoleACO, listener: OnSupervisorRoleClickListener) {
            this.itemView.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupervisorRolesAdapter.SupervisorRoleViewHolder {
        val itemView = mInflater.inflate(R.layout.simple_list_item_1, parent, false)
        return SupervisorRolesAdapter.SupervisorRoleViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SupervisorRolesAdapter.SupervisorRoleViewHolder, position: Int) {
        val current = this.mRoles?.get(position)
        current.let {
            // Only runs when a role exists at this position; with no list getItemCount is zero and
            // no binding happens.
            it?.let { it ->
                holder.supervisorRoleName.text = it.name
                holder.bindItemClick(it, listener)
            }
        }
    }

    /**
     * Zero until setRoles supplies a non-null list.
     */
    override fun getItemCount() = mRoles?.size ?: 0

    fun setRoles(roles: List<SupervisorRoleACO>?) {
        mRoles = roles
        notifyDataSetChanged()
    }

}
