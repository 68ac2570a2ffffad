/*
 * Looks up supervisors through the same SupervisorsService the role repository uses: those
 * available for a given role id, returned as a page, and the details of one supervisor. Both calls
 * subscribe on a new thread and deliver on the Android main thread, and neither keeps any state
 * between calls.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.supervisors.SupervisorACO
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.services.SupervisorsService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SupervisorsRepository : ISupervisorsRepository {

    override fun getAvailableByRole(
        entityId: Int,
        supervisorRoleId: Int
    ): Observable<PaginationResponse<SupervisorACO>> {

        return ServiceManager.getService(SupervisorsService::class.java)
            .getAvailableByRole(entityId, supervisorRoleId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    override fun getDetails(entityId: Int, supervisorId: Int): Observable<SupervisorACO> {

        return ServiceManager.getService(SupervisorsService::class.java)
            .getDetails(entityId, supervisorId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }
}
