/*
 * Supplies the step pages of an occurrence-creation wizard to a fragment pager, along with a
 * matching list of step descriptors. The companion constants number the steps 1 to 6. getItem
 * turns a step number into a new step fragment, and getInitialSteps pairs each number with a
 * localized title in the same order.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.WizardStep
import com.seldavan.iparque.enforcer.fragments.OccurrenceCreateAssetStepFragment
import com.seldavan.iparque.enforcer.fragments.OccurrenceCreateCategoriesStepFragment
import com.seldavan.iparque.enforcer.fragments.OccurrenceCreateConfirmationStepFragment
import com.seldavan.iparque.enforcer.fragments.OccurrenceCreateLocationStepFragment
import com.seldavan.iparque.enforcer.fragments.OccurrenceCreateOccurrenceStepFragment
import com.seldavan.iparque.enforcer.fragments.OccurrenceCreatePhotosStepFragment

/**
 * The pager moves only the current page's fragment to the resumed state; the other pages'
 * fragments stop at the started state.
 */
internal class OccurrenceCreateFragmentAdapter(val context: Context, manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    companion object {
        /**
         * Must equal the count of step constants below, because getCount reports this value as the
         * number of pages.
         */
        const val STEPS_NUMBER = 6
        const val STEP_CATEGORIES = 1
        const val STEP_ASSET = 2
        const val STEP_OCCURRENCE = 3
        const val STEP_LOCATION = 4
        const val STEP_PHOTOS = 5
        const val STEP_CONFIRMATION = 6
    }

    /**
     * Creates a new fragment on each call. FragmentPagerAdapter keeps fragments it has already
     * created by position, so the pager normally calls this once per position. Any value outside 1
     * to 6 yields a blank Fragment.
     */
    override fun getItem(step: Int): Fragment {
        return when (step) {
            STEP_CATEGORIES -> OccurrenceCreateCategoriesStepFragment()
            STEP_ASSET -> OccurrenceCreateAssetStepFragment()
            STEP_OCCURRENCE -> OccurrenceCreateOccurrenceStepFragment()
            STEP_LOCATION -> OccurrenceCreateLocationStepFragment()
            STEP_PHOTOS -> OccurrenceCreatePhotosStepFragment()
            STEP_CONFIRMATION -> OccurrenceCreateConfirmationStepFragment()
            else -> Fragment()
        }

    }

    override fun getCount(): Int {
        return STEPS_NUMBER
    }

    /**
     * Returns a new list on each call, ordered by step number. Titles are read from string
     * resources through the constructor's context, so they follow that context's locale.
     */
    fun getInitialSteps(): ArrayList<WizardStep> {
        val steps = ArrayList<WizardStep>()

        steps.add(
            WizardStep(
                STEP_CATEGORIES,
                context.getString(R.string.occurrence_wizard_categories_step)
            )
        )

        steps.add(
            WizardStep(
                STEP_ASSET,
                context.getString(R.string.occurrence_wizard_asset_step)
            )
        )

        steps.add(
            WizardStep(
                STEP_OCCURRENCE,
                context.getString(R.string.occurrence_wizard_occurrence_step)
            )
        )

        steps.add(
            WizardStep(
                STEP_LOCATION,
                context.getString(R.string.occurrence_wizard_location_step)
            )
        )

        steps.add(
            WizardStep(
                STEP_PHOTOS,
                context.getString(R.string.occurrence_wizard_photos_step)
            )
        )

        steps.add(
            WizardStep(
                STEP_CONFIRMATION,
                context.getString(R.string.occurrence_wizard_confirmation_step)
            )
        )

        return steps
    }
}
