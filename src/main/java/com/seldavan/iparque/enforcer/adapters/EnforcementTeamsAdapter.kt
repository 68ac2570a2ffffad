/*
 * Lists enforcement teams by name in a RecyclerView and passes the tapped team to the listener.
 * setTeams replaces the list and rebinds every row. A null list shows no rows, and nothing appears
 * before setTeams has been called.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnEnforcementTeamClickListener
import com.seldavan.sdk.iparque.models.enforcement.TeamACO

class EnforcementTeamsAdapter internal constructor(context: Context?, listener: OnEnforcementTeamClickListener) : RecyclerView.Adapter<EnforcementTeamsAdapter.EnforcementTeamViewHolder>() {

    private val mInflater: LayoutInflater
    private var mTeams: List<TeamACO>? = null
    var listener: OnEnforcementTeamClickListener
    init {
        mInflater = LayoutInflater.from(context)
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnforcementTeamsAdapter.EnforcementTeamViewHolder {
        // The holder looks up android.R.id.text1 in this app layout, so the layout must contain a
        // view with that id.
        val itemView = mInflater.inflate(R.layout.simple_list_item_1, parent, false)
        return EnforcementTeamViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: EnforcementTeamViewHolder, position: Int) {
        if (mTeams != null) {
            val current = mTeams!![position]
            holder.enforcementTeamName.text = current.name

            holder.bindItemClick(current, listener)
        }
    }

    override fun getItemCount(): Int {
        return if (mTeams != null) {
            mTeams!!.size
        } else 0
    }

    /**
     * Keeps the given reference without copying it. Passing null empties the list on screen.
     */
    fun setTeams(teams: List<TeamACO>?) {
        mTeams = teams
        notifyDataSetChanged()
    }


    class EnforcementTeamViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val enforcementTeamName: TextView

        init {
            enforcementTeamName = itemView.findViewById(android.R.id.text1)
        }

        fun bindItemClick(item: TeamACO, listener: OnEnforcementTeamClickListener) {
            // The handler is replaced on each bind, so a recycled row always reports the team it
            // currently shows.
            itemView.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }
}
