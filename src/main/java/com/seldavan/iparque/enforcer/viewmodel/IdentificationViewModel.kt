/*
 * Loads identification documents and their lookup data (types, prefixes, categories) for the UI,
 * and runs create, update and delete, each backed by its own MutableLiveData field. Every method
 * follows the same path. It sets its field to a loading Resource and asks the repository for an
 * observable. It subscribes with an ApiObserver that turns each response into a success Resource
 * and an error into an error Resource, then returns the field at once. Results arrive later
 * through that LiveData, so callers must observe the returned object. No method reads or writes
 * another method's field.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seldavan.iparque.enforcer.repository.IIdentificationRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import com.seldavan.sdk.iparque.models.enforcement.IdentificationDocument
import com.seldavan.sdk.iparque.models.enforcement.Prefix
import com.seldavan.sdk.iparque.requests.enforcement.offence.IdentificationDocumentRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse

/**
 * All network work goes through the injected repository; the view model keeps nothing beyond the
 * last value set on each LiveData.
 */
class IdentificationViewModel constructor(private val repository: IIdentificationRepository): ViewModel(){

         /**
          * These are public vars, and each method writes to whatever object the field holds when
          * the callback runs, so replacing a field after a screen has started observing it would
          * leave that screen watching the old instance.
          */
         var documentList = MutableLiveData<Resource<PaginationResponse<IdentificationDocument>>>()
         var types = MutableLiveData<Resource<PaginationResponse<DocumentType>>>()
         var prefixes = MutableLiveData<Resource<PaginationResponse<Prefix>>>()
         var categories = MutableLiveData<Resource<PaginationResponse<DocumentType>>>()
         var create = MutableLiveData<Resource<SaveResponse>>()
         var update = MutableLiveData<Resource<SaveResponse>>()
         var delete = MutableLiveData<Resource<SaveResponse>>()

         fun getAll(entityId:Int, clientId:Int, fillCollections: String):LiveData<Resource<PaginationResponse<IdentificationDocument>>>{


             // Uses value, not postValue, so getAll must be called on the main thread. The
             // callbacks below also assign value, so the observable has to deliver them on the
             // main thread too.
             this@IdentificationViewModel.documentList.value = Resource.loading(null)

             // The repository may return null. The ?. below then skips the subscription, and
             // documentList keeps its loading value.
             val allDocuments = repository.getAll(entityId,clientId,fillCollections)

             allDocuments?.subscribe(object: ApiObserver<PaginationResponse<IdentificationDocument>>(){
                 override fun onNext(response: PaginationResponse<IdentificationDocument>) {
                     this@IdentificationViewModel.documentList.value = Resource.success(response)

                 }

                 override fun onError(e: Throwable) {

                     try {
                         // An error Resource is set only if throwApiExceptions throws. If it
                         // returns normally, documentList stays at loading. The message shown
                         // comes from the original e, not from e1.
                         throwApiExceptions(e)
                     } catch (e1: Exception){
                         this@IdentificationViewModel.documentList.value = Resource.error(e.message,null)

                     }

                 }
             })

             // Returns the field itself, so repeated calls hand back the same LiveData and
             // existing observers see every new loading, success or error state.
             return documentList
        }

        /**
         * Types and categories both hold DocumentType pages but live in separate fields, so
         * loading one never overwrites the other.
         */
        fun getTypes(entityId: Int): LiveData<Resource<PaginationResponse<DocumentType>>> {


            this@IdentificationViewModel.types.value = Resource.loading(null)

            val allTypes = repository.getTypes(entityId)

            allTypes?.subscribe(object : ApiObserver<PaginationResponse<DocumentType>>() {
                override fun onNext(response: PaginationResponse<DocumentType>) {
                    this@IdentificationViewModel.types.value = Resource.success(response)

                }

                override fun onError(e: Throwable) {

                    try {
                        throwApiExceptions(e)
                    } catch (e1: Exception) {
                        this@IdentificationViewModel.types.value = Resource.error(e.message, null)

                    }
                }

            })

            return types
        }


        /**
         * Every call writes to the same prefixes field whatever its documentTypeId, so observers
         * see only the page from the most recent response to arrive.
         */
        fun getPrefixes(entityId: Int, documentTypeId:Int): LiveData<Resource<PaginationResponse<Prefix>>> {

            this@IdentificationViewModel.prefixes.value = Resource.loading(null)

            val allPrefixes = repository.getPrefixes(entityId, documentTypeId)

            allPrefixes?.subscribe(object : ApiObserver<PaginationResponse<Prefix>>() {
                override fun onNext(response: PaginationResponse<Prefix>) {
                    this@IdentificationViewModel.prefixes.value = Resource.success(response)

                }

                override fun onError(e: Throwable) {
                    try {
                        throwApiExceptions(e)
                    } catch (e1: Exception) {
                        this@IdentificationViewModel.prefixes.value = Resource.error(e.message, null)

                    }
                }

            })

            return prefixes
        }


        /**
         * Same flow as getTypes but against the repository's category source and the categories
         * field.
         */
        fun getCategories(entityId: Int): LiveData<Resource<PaginationResponse<DocumentType>>> {

            this@IdentificationViewModel.categories.value = Resource.loading(null)

            val allCategories = repository.getCategories(entityId)

            allCategories?.subscribe(object : ApiObserver<PaginationResponse<DocumentType>>() {
                override fun onNext(response: PaginationResponse<DocumentType>) {
                    this@IdentificationViewModel.categories.value = Resource.success(response)

                }

                override fun onError(e: Throwable) {
                    try {
                        throwApiExceptions(e)
                    } catch (e1: Exception) {
                        this@IdentificationViewModel.categories.value = Resource.error(e.message, null)

                    }
                }

            })

            return categories
        }

        /**
         * Create, update and delete all report a SaveResponse, but through separate fields, so a
         * screen can watch each outcome on its own.
         */
        fun create(entityId: Int,
                   clientId: Int,
                   identificationDocumentRequest: IdentificationDocumentRequest): LiveData<Resource<SaveResponse>> {


            create.value = Resource.loading(null)

            // The repository call and subscribe are chained here. A null observable still leaves
            // create at its loading value.
            repository.create(entityId,clientId, identificationDocumentRequest)?.

                    subscribe(object : ApiObserver<SaveResponse>(){

                        override fun onNext(response: SaveResponse) {
                            this@IdentificationViewModel.create.value = Resource.success(response)
                        }

                        override fun onError(e: Throwable) {

                            try {
                                // As in the getters, create only turns into an error when
                                // throwApiExceptions throws.
                                throwApiExceptions(e)
                            }
                            catch (e1:Exception){
                                this@IdentificationViewModel.create.value = Resource.error(e.message, null)
                            }

                        }
                    })

            return create

        }

        fun update(entityId: Int,
                   clientId: Int,
                   identificationDocumentId: Int,
                   identificationDocumentRequest: IdentificationDocumentRequest): LiveData<Resource<SaveResponse>>
        {

            update.value = Resource.loading(null)

            // identificationDocumentId selects the document to change. entityId and clientId pass
            // through as in create.
            repository.update(entityId,clientId,identificationDocumentId, identificationDocumentRequest)?.

                    subscribe(object : ApiObserver<SaveResponse>(){

                        override fun onNext(response: SaveResponse) {
                            this@IdentificationViewModel.update.value = Resource.success(response)
                        }

                        override fun onError(e: Throwable) {

                            try {
                                throwApiExceptions(e)
                            }
                            catch (e1:Exception){
                                this@IdentificationViewModel.update.value = Resource.error(e.message, null)
                            }

                        }
                    })

            return update

        }

        /**
         * Same flow as update without a request body. A success carries the repository's
         * SaveResponse unchanged.
         */
        fun delete(entityId:Int,
                   clientId: Int,
                   identificationDocumentId: Int): LiveData<Resource<SaveResponse>>
        {

            delete.value = Resource.loading(null)

            repository.delete(entityId,clientId,identificationDocumentId)?.

                    subscribe(object : ApiObserver<SaveResponse>(){

                        override fun onNext(response: SaveResponse) {
                            this@IdentificationViewModel.delete.value = Resource.success(response)
                        }

                        override fun onError(e: Throwable) {

                            try {
                                throwApiExceptions(e)
                            }
                            catch (e1:Exception){
                                this@IdentificationViewModel.delete.value = Resource.error(e.message, null)
                            }

                        }
                    })

            // Returns the shared delete field, so successive deletions report through one
            // LiveData, each overwriting the last result.
            return delete
        }


}
