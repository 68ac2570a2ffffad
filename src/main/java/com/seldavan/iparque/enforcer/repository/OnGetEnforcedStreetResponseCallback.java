/*
 * Callback for fetching a single enforced street, or for reporting an error.
 */
package com.seldavan.iparque.enforcer.repository;

import com.seldavan.iparque.enforcer.data.EnforcedStreet;

public interface OnGetEnforcedStreetResponseCallback {

    void onSuccess(EnforcedStreet enforcedStreet);

    void onError();

}
