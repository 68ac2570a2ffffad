/*
 * Builds the argument-free navigation actions leading from the removal photo screen to the park
 * list or the confirmation page.
 */
package com.seldavan.iparque.enforcer.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.seldavan.iparque.enforcer.R

class RemovalPhotoFragmentDirections private constructor() {
    companion object {
        fun navToParkList(): NavDirections {
            return ActionOnlyNavDirections(R.id.nav_to_park_list)
        }
        fun navToConfirmPage(): NavDirections {
            return ActionOnlyNavDirections(R.id.nav_to_confirm_page)
        }
    }
}
