/*
 * Callback for updating an enforced street: success or error only.
 */
package com.seldavan.iparque.enforcer.repository;

public interface OnUpdateEnforcedStreetResponseCallback {

    void onSuccess();

    void onError();

}
