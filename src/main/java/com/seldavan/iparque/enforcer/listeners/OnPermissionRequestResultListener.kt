package com.seldavan.iparque.enforcer.listeners

interface OnPermissionRequestResultListener {

    fun onGrant()

    /**
     * @param requestCode which step was refused: LocationPermissionHelper.LOCATION_SERVICES_REFUSAL
     * or LOCATION_PERMISSIONS_REFUSAL.
     */
    fun onReject(requestCode: Int)

}
