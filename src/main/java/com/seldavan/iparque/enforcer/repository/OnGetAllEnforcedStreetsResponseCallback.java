/*
 * Callback for fetching all enforced streets: a parsed list, or an error.
 */
package com.seldavan.iparque.enforcer.repository;

import com.seldavan.iparque.enforcer.data.EnforcedStreet;

import java.util.List;

public interface OnGetAllEnforcedStreetsResponseCallback {

    void onSuccess(List<EnforcedStreet> enforcedStreets);

    void onError();

}
