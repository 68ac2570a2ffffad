/*
 * Pairs a wizard step's number with its title; equality compares both fields.
 */
package com.seldavan.iparque.enforcer.data

data class WizardStep(val stepNumber: Int,
                      val stepTitle: String) {

}
