/*
 * Supplies the argument-free navigation action from the payment types screen to the payment forms.
 */
package com.seldavan.iparque.enforcer.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.seldavan.iparque.enforcer.R

class OffencePaymentTypesFragmentDirections private constructor() {
    companion object {
        fun navToPaymentForms(): NavDirections = ActionOnlyNavDirections(R.id.nav_to_payment_forms)
    }
}
