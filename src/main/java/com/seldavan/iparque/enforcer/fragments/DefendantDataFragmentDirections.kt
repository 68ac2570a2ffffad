/*
 * Supplies argument-free navigation directions for two action ids; safeNavigateWithArgs can add
 * arguments when navigating with them.
 */
package com.seldavan.iparque.enforcer.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.seldavan.iparque.enforcer.R

/**
 * Cannot be instantiated; only the companion's factories are used.
 */
class DefendantDataFragmentDirections private constructor() {
    companion object {
        fun navToFirstDocumentDetails(): NavDirections = ActionOnlyNavDirections(R.id.nav_to_first_document_details)

        fun navToDocumentList(): NavDirections = ActionOnlyNavDirections(R.id.nav_to_document_list)
    }
}
