/*
 * Shows a horizontal-style row of numbered wizard steps in a RecyclerView, each drawn as a number
 * between two connectors with a title underneath. The caller supplies the list through setSteps
 * and moves the highlight with goToStep, and both force a full rebind. onBindViewHolder styles
 * every step from the shared selectedPosition, marking earlier steps and the current one as
 * selected. Taps on a step's number are only reported to the listener, so the adapter never moves
 * the highlight on its own.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnWizardStepClick
import com.seldavan.iparque.enforcer.data.WizardStep

/**
 * The listener is a public var, so it can be replaced after construction, and later taps go to the
 * new one without rebinding.
 */
class WizardAdapter(context: Context?, var listener :  OnWizardStepClick) : RecyclerView.Adapter<WizardAdapter.StepViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Null until setSteps is called; while null, getItemCount reports zero and onBindViewHolder
     * binds nothing.
     */
    private var wizardSteps : ArrayList<WizardStep>? = null
    /**
     * Index of the highlighted step, starting at the first step. setSteps does not reset it, so
     * with a shorter new list it can lie past the end, and then every step is drawn as already
     * passed.
     */
    private var selectedPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
        val view = inflater.inflate(R.layout.item_wizard, parent, false)
        return StepViewHolder(view)
    }

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        wizardSteps?.let {
            val wizardStep = it[position]
            holder.number.text = wizardStep.stepNumber.toString()
            holder.number.setOnClickListener {
                listener.onStepClick(wizardStep)
            }
            holder.title.text = wizardStep.stepTitle
            // All three backgrounds are reset to the unselected look first, because a recycled
            // holder may still carry selected drawables from another position.
            holder.leftConnector.setBackgroundResource(R.drawable.bg_wizard_step_connector)
            holder.number.setBackgroundResource(R.drawable.bg_wizard_step)
            holder.rightConnector.setBackgroundResource(R.drawable.bg_wizard_step_connector)

            if (position == FIRST_POSITION) {
                holder.leftConnector.visibility = View.GONE
            } else {
                holder.leftConnector.visibility = View.VISIBLE
            }

            if (position == wizardSteps!!.size -1) {
                holder.rightConnector.visibility = View.GONE
            } else {
                holder.rightConnector.visibility = View.VISIBLE
            }

            when {
                // Example with four steps and selectedPosition 2: steps 0 and 1 get a selected
                // number and both connectors, step 2 gets a selected number and left connector
                // only, and step 3 falls through with the defaults.
                selectedPosition == position -> {
                    holder.leftConnector.setBackgroundResource(R.drawable.bg_wizard_step_connector_selected)
                    holder.number.setBackgroundResource(R.drawable.bg_wizard_step_selected)
                }
                position < selectedPosition -> {
                    holder.number.setBackgroundResource(R.drawable.bg_wizard_step_selected)
                    holder.leftConnector.setBackgroundResource(R.drawable.bg_wizard_step_connector_selected)
                    holder.rightConnector.setBackgroundResource(R.drawable.bg_wizard_step_connector_selected)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return wizardSteps?.size ?: EMPTY_COUNT
    }

    //Adapter functions
    fun setSteps(steps :  ArrayList<WizardStep>?) {
        wizardSteps = steps
        notifyDataSetChanged()
    }

    /**
     * Selects the index of each step equal to goToStep in turn, so with duplicates the last match
     * wins; with no match or no list the selection is unchanged.
     */
    fun goToStep(goToStep : WizardStep) {
        wizardSteps?.let {
            var position = 0

            for (step in it) {
                if (step == goToStep) {
                    selectPosition(position)
                }
                position++
            }
        }
    }

    //Private functions
    private fun selectPosition(position : Int) {
        // A full rebind is needed because a new selection changes the look of every earlier step,
        // not just the old and new rows.
        selectedPosition = position
        notifyDataSetChanged()
    }

    //View holder
    class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val number: TextView
        val title: TextView
        var leftConnector: View
        var rightConnector: View

        init {
            number = itemView.findViewById(R.id.stateNumber)
            title = itemView.findViewById(R.id.stateTitle)
            leftConnector = itemView.findViewById(R.id.leftConnector)
            rightConnector = itemView.findViewById(R.id.rightConnector)
        }
    }

    //Static parameters
    companion object {

        private const val FIRST_POSITION = 0
        private const val EMPTY_COUNT = 0
    }
}
