/*
 * Wraps the seized-document repository calls for listing, type lookup, creation, update and
 * deletion, each behind its own LiveData of Resource. Every method sets its LiveData to loading,
 * subscribes to the repository's stream and returns that same LiveData, which the stream later
 * sets to success or error. One LiveData per operation keeps a create and a delete in flight from
 * overwriting each other, but two calls of the same operation share one field.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.repository.ISeizedRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import com.seldavan.sdk.iparque.models.enforcement.SeizedDocumentItem
import com.seldavan.sdk.iparque.requests.enforcement.removal.SeizedDocumentRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse

class SeizedViewModel(
    private val repository: ISeizedRepository
) : ViewModel() {
    /**
     * Declared var, so a caller could replace the instance; observers attached to an earlier
     * returned LiveData would keep watching the old one.
     */
    var documentList = MutableLiveData<Resource<PaginationResponse<SeizedDocumentItem>>>();
    var types = MutableLiveData<Resource<PaginationResponse<DocumentType>>>();
    var create = MutableLiveData<Resource<SaveResponse>>();
    var update = MutableLiveData<Resource<SaveResponse>>();
    var delete = MutableLiveData<Resource<SaveResponse>>();

    fun getAll(
        entityId: Int,
        offenceId: Int,
        fillCollections: String
    ): LiveData<Resource<PaginationResponse<SeizedDocumentItem>>> {
        // Assigning value rather than posting it requires the main thread, so these methods must
        // be called there and the subscription callbacks must be delivered there too.
        documentList.value = Resource.loading(null);
        // When the repository returns null the safe call skips subscribing, and the LiveData stays
        // at loading with no later update.
        repository.getAll(entityId, offenceId, fillCollections)?.subscribe(object :
            ApiObserver<PaginationResponse<SeizedDocumentItem>>() {
            override fun onNext(response: PaginationResponse<SeizedDocumentItem>) {
                documentList.value = Resource.success(response);
            }

            override fun onError(e: Throwable) {
                // throwApiExceptions runs first; only an Exception escaping it leads to the error
                // state, whose message comes from the original throwable e rather than from e1.
                try {
                    throwApiExceptions(e)
                } catch (e1: Exception) {
                    documentList.value = Resource.error(e.message, null);
                }
            }
        });
        // Returned before the stream answers, so the caller sees loading first and the result
        // later through the same object.
        return documentList;
    }

    /**
     * Same pattern as getAll, keyed by entity only, and it fills types.
     */
    fun getTypes(entityId: Int): LiveData<Resource<PaginationResponse<DocumentType>>> {
        types.value = Resource.loading(null);
        repository.getTypes(entityId)?.subscribe(object :
            ApiObserver<PaginationResponse<DocumentType>>() {
            override fun onNext(response: PaginationResponse<DocumentType>) {
                types.value = Resource.success(response);
            }

            override fun onError(e: Throwable) {
                try {
                    throwApiExceptions(e)
                } catch (e1: Exception) {
                    types.value = Resource.error(e.message, null);
                }
            }
        });
        return types;
    }

    fun create(
        entityId: Int,
        offenceId: Int,
        seizedDocumentRequest: SeizedDocumentRequest
    ): LiveData<Resource<SaveResponse>> {
        create.value = Resource.loading(null);
        repository.create(entityId, offenceId, seizedDocumentRequest)?.subscribe(object :
            ApiObserver<SaveResponse>() {
            override fun onNext(response: SaveResponse) {
                create.value = Resource.success(response);
            }

            override fun onError(e: Throwable) {
                try {
                    throwApiExceptions(e)
                } catch (e1: Exception) {
                    create.value = Resource.error(e.message, null);
                }
            }
        });
        return create;
    }

    fun update(
        entityId: Int,
        offenceId: Int,
        identificationDocumentId: Int,
        seizedDocumentRequest: SeizedDocumentRequest
    ): LiveData<Resource<SaveResponse>> {
        update.value = Resource.loading(null);
        repository.update(entityId, offenceId, identificationDocumentId, seizedDocumentRequest)
            ?.subscribe(object :
                ApiObserver<SaveResponse>() {
                override fun onNext(response: SaveResponse) {
                    update.value = Resource.success(response);
                }

                override fun onError(e: Throwable) {
                    try {
                        throwApiExceptions(e)
                    } catch (e1: Exception) {
                        update.value = Resource.error(e.message, null);
                    }
                }
            });
        return update;
    }

    /**
     * Unlike update, delete sends no request body; the acting user's id and type id go to the
     * repository along with the document id.
     */
    fun delete(
        entityId: Int,
        offenceId: Int,
        identificationDocumentId: Int,
        userId: Int,
        userTypeId: Int
    ): LiveData<Resource<SaveResponse>> {
        delete.value = Resource.loading(null);
        repository.delete(entityId, offenceId, identificationDocumentId, userId, userTypeId)
            ?.subscribe(object :
                ApiObserver<SaveResponse>() {
                override fun onNext(response: SaveResponse) {
                    delete.value = Resource.success(response);
                }

                override fun onError(e: Throwable) {
                    try {
                        throwApiExceptions(e)
                    } catch (e1: Exception) {
                        delete.value = Resource.error(e.message, null);
                    }
                }
            });
        return delete;
    }

}
