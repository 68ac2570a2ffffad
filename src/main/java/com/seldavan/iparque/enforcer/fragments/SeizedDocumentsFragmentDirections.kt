/*
 * Supplies two navigation actions without arguments from the seized documents screen: one to a
 * seized document and one to offence confirmation. The class cannot be instantiated.
 */
package com.seldavan.iparque.enforcer.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.seldavan.iparque.enforcer.R

class SeizedDocumentsFragmentDirections private constructor() {
  companion object {
    fun navToSeizedDocument(): NavDirections =
        ActionOnlyNavDirections(R.id.nav_to_seized_document)

    fun navToOffenceConfirm(): NavDirections =
        ActionOnlyNavDirections(R.id.nav_to_offence_confirm)
  }
}
