/*
 * Callback for fetching all occurrences: a list of occurrences, or an error.
 */
package com.seldavan.iparque.enforcer.repository;

import com.seldavan.iparque.enforcer.data.Occurrence;

import java.util.List;

public interface OnGetAllOccurrencesResponseCallback {

     void onSuccess(List<Occurrence> occurrences);

     void onError();

}
