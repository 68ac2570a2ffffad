/*
 * Supplies the navigation action from the tow park list to the confirmation screen, with no
 * arguments.
 */
package com.seldavan.iparque.enforcer.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.seldavan.iparque.enforcer.R

class RemovalTowParkListFragmentDirections private constructor() {
  companion object {
    fun navToConfirmPage(): NavDirections = ActionOnlyNavDirections(R.id.nav_to_confirm_page)
  }
}
