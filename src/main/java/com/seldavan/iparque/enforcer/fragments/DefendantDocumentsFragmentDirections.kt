/*
 * Provides argument-free navigation actions for the three routes DefendantDocumentsFragment takes;
 * callers pass any bundle separately.
 */
package com.seldavan.iparque.enforcer.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.seldavan.iparque.enforcer.R

/**
 * The private constructor leaves the companion functions as the only entry points.
 */
class DefendantDocumentsFragmentDirections private constructor() {
    companion object {
        fun navToPaymentTypes(): NavDirections = ActionOnlyNavDirections(R.id.nav_to_payment_types)

        fun navToDocumentDetails(): NavDirections = ActionOnlyNavDirections(R.id.nav_to_document_details)

        fun navBackToDefendantData(): NavDirections = ActionOnlyNavDirections(R.id.nav_back_to_defendant_data)
    }
}
