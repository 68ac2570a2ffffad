/*
 * Provides the argument-free navigation action from the MB Way payment screen to confirmation.
 */
package com.seldavan.iparque.enforcer.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.seldavan.iparque.enforcer.R

class OffencePaymentMBWayFragmentDirections private constructor() {
  companion object {
    fun navToConfirm(): NavDirections = ActionOnlyNavDirections(R.id.nav_to_confirm)
  }
}
