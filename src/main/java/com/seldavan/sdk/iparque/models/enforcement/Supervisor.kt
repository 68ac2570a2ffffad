package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.supervisors.SupervisorACO

/**
 * The supervisor model is the one of the supervisors service.
 */
typealias Supervisor = SupervisorACO
