/*
 * Supplies the navigation action from the save document screen to the document list, with no
 * arguments.
 */
package com.seldavan.iparque.enforcer.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.seldavan.iparque.enforcer.R

class SaveDocumentFragmentDirections private constructor() {
  companion object {
    fun navToDocumentList(): NavDirections = ActionOnlyNavDirections(R.id.nav_to_document_list)
  }
}
