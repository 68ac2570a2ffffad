/*
 * Lists the supervisors available for a role, leaving out the one whose code matches the caller's,
 * and loads a single supervisor's details. Both calls set loading, subscribe to the repository,
 * and turn the callback into success or error on their own LiveData. A missing-supervisors failure
 * is shown as an empty list rather than an error.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.repository.ISupervisorsRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.exceptions.MissingSupervisorsException
import com.seldavan.sdk.iparque.models.supervisors.SupervisorACO
import com.seldavan.sdk.iparque.responses.PaginationResponse

class SupervisorsListViewModel(private val mRepository: ISupervisorsRepository) : ViewModel() {
    var mSupervisors = MutableLiveData<Resource<List<SupervisorACO>?>>()
    var currentSupervisor = MutableLiveData<Resource<SupervisorACO?>>()

    fun getAvailableByRole(
        entityId: Int,
        supervisorRoleId: Int,
        supervisorCode: String
    ): LiveData<Resource<List<SupervisorACO>?>> {
        mSupervisors.value = Resource.loading(null)
        mRepository.getAvailableByRole(entityId, supervisorRoleId)
            ?.subscribe(object : ApiObserver<PaginationResponse<SupervisorACO>>() {
                override fun onNext(response: PaginationResponse<SupervisorACO>) {
                    // Each emission replaces the published list; with item codes A, B, C and
                    // supervisorCode B, observers receive A, C.
                    val suppsWOCurrentSupp = getWithoutCurrentSupervisor(response.items, supervisorCode)
                    mSupervisors.value = Resource.success(suppsWOCurrentSupp)
                }

                override fun onError(e: Throwable) {
                    // Whatever throwApiExceptions throws picks the outcome:
                    // MissingSupervisorsException gives an empty success, any other Exception
                    // gives an error with the original e's message, and if it throws nothing the
                    // LiveData stays loading.
                    try {
                        throwApiExceptions(e)
                    } catch (ex: MissingSupervisorsException) {
                        mSupervisors.value = Resource.success(listOf())
                    } catch (ex: Exception) {
                        mSupervisors.value = Resource.error<List<SupervisorACO>?>(e.message, null)
                    }
                }
            })
        return mSupervisors
    }

  fun getById(entityId: Int, supervisorId: Int): MutableLiveData<Resource<SupervisorACO?>> {
    currentSupervisor.value = Resource.loading(null)
    mRepository.getDetails(entityId, supervisorId)
      .subscribe(object : ApiObserver<SupervisorACO?>() {
        override fun onNext(supervisorACO: SupervisorACO?) {
          currentSupervisor.value = Resource.success(supervisorACO)
        }

        override fun onError(e: Throwable) {
          currentSupervisor.value = Resource.error(e.message, null)
        }
      })
    return currentSupervisor
  }

    /**
     * Keeps the input's order and duplicates and drops every supervisor whose code equals
     * supervisorCode; an empty input gives an empty list, and a code matching no one returns a
     * copy of all items.
     */
    private fun getWithoutCurrentSupervisor(
        supervisors: List<SupervisorACO>,
        supervisorCode: String
    ): List<SupervisorACO> {
        val filterList: MutableList<SupervisorACO> = ArrayList<SupervisorACO>()
        for (supervisor in supervisors) {
            if (supervisor.code != supervisorCode) {
                filterList.add(supervisor)
            }
        }
        return filterList
    }
}
