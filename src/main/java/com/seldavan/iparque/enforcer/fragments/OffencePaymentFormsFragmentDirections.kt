/*
 * Builds navigation actions from the payment forms screen: each function wraps one action id in
 * argument-free NavDirections, and the private constructor leaves only these companion functions.
 */
package com.seldavan.iparque.enforcer.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.seldavan.iparque.enforcer.R

class OffencePaymentFormsFragmentDirections private constructor() {
    companion object {
        fun navToOffenceConfirm(): NavDirections = ActionOnlyNavDirections(R.id.nav_to_offence_confirm)

        fun navToMbWay(): NavDirections = ActionOnlyNavDirections(R.id.nav_to_mb_way)

        fun navToSeized(): NavDirections = ActionOnlyNavDirections(R.id.nav_to_seized)
    }
}
