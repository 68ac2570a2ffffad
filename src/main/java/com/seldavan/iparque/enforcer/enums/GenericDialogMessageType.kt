package com.seldavan.iparque.enforcer.enums

/**
 * An enum for the different error types of the generic message dialog.
 */
enum class GenericDialogMessageType {
    ERROR_RETRY,        // Show the error and retry
    ERROR_RESTART_FLOW  // Show the error and restart the flow
}
