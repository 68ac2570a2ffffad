package com.seldavan.sdk.iparque.models.enforcement

/**
 * State of an enforced street (see EnforcedStreetACO).
 */
class StreetSectionEnforcementStateACO
