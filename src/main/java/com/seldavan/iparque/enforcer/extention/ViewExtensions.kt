package com.seldavan.iparque.enforcer.extention

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.seldavan.iparque.enforcer.listeners.SafeClickListener

/**
 * Hidden views take no space (GONE).
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Same as [View.hide], in call form.
 */
@JvmName("hideView")
fun hide(view: View) = view.hide()

/**
 * Same as [View.show], in call form.
 */
@JvmName("showView")
fun show(view: View) = view.show()

/**
 * Clicks within a second of the last accepted one are dropped.
 */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener { onSafeClick(it) })
}

/**
 * Navigates only when the current destination knows the action, so a second tap arriving after
 * the first navigation does nothing instead of throwing. The arguments, when given, are added to
 * those of the directions.
 */
fun NavController.safeNavigateWithArgs(directions: NavDirections, args: Bundle?) {
    if (currentDestination?.getAction(directions.actionId) == null) {
        return
    }

    val arguments = Bundle(directions.arguments)
    if (args != null) {
        arguments.putAll(args)
    }
    navigate(directions.actionId, arguments)
}

/**
 * Same as [NavController.safeNavigateWithArgs], in call form.
 */
@JvmName("safeNavigateWithArgsOf")
fun safeNavigateWithArgs(navController: NavController, directions: NavDirections, args: Bundle?) =
    navController.safeNavigateWithArgs(directions, args)

/**
 * Shows the dialog only when it is not shown yet and the manager can still take a transaction,
 * so it never throws after the activity saved its state.
 */
fun DialogFragment.showSafeDialog(manager: FragmentManager, tag: String?) {
    if (isAdded || manager.isStateSaved) {
        return
    }
    show(manager, tag)
}
