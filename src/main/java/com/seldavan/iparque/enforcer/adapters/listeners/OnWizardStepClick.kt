/*
 * Receives the WizardStep whose number was tapped in the wizard adapter.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.iparque.enforcer.data.WizardStep

interface OnWizardStepClick {
    fun onStepClick(step: WizardStep)
}
