/*
 * Shows and edits the photos attached to one notice. The constructor loads the notice to learn its
 * occupation id. getPhotos fetches the photo list, and addPicture and removePicture upload or
 * delete an image and then call getPhotos again. Photo data is published through photosList as a
 * loading, success or error Resource, while empty results and each kind of failure go through
 * uiState. The cached _photosList from the last non-empty fetch is what removePicture searches to
 * turn a URL into a photo id.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.enums.ui.NoticePhotosDetailsUIState
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.NoticeRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.Photo
import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.requests.enforcement.notice.NoticePicturesRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse

import java.io.File
import java.util.ArrayList

import retrofit.mime.TypedFile

class NoticePhotosDetailsViewModel(
    private val entityId: Int,
    private val noticeId: Int,
    private val userId: Int,
    private val userTypeId: Int,
    private val noticeRepository: NoticeRepository,
    private val attachmentsRepository: AttachmentsRepository
) : ViewModel() {

    companion object {
        /**
         * Sentinel returned by getPhotoIdByUrl when no cached photo matches; removePicture treats
         * it as an invalid id.
         */
        private const val DEFAULT_VALUE = 0
    }

    /**
     * Set only when the notice load in init delivers a notice; while it is null, addPicture
     * uploads the file but sends no link request.
     */
    private var _occupationId: Int? = null
    val photosList = MutableLiveData<Resource<ArrayList<Photo>>>()
    var uiState = MutableLiveData<NoticePhotosDetailsUIState>()
    /**
     * Copy of the last non-empty photo list, kept so that removePicture can map a photo URL back
     * to its id.
     */
    private var _photosList = ArrayList<Photo>()

    /**
     * The notice is requested once at construction, only to obtain the occupation id that
     * addPicture later links uploads to.
     */
    init {
        noticeRepository.loadItem(entityId, noticeId)?.subscribe(object : ApiObserver<Notice>(){
            override fun onNext(response: Notice?) {
                response?.let { _occupationId = it.occupationId }
            }

            override fun onError(e: Throwable) {
                _occupationId = null
            }
        })
    }

    fun getPhotos() {
        // Loading is published first; a null or empty response then sets only uiState, so
        // photosList and the cache keep their earlier values.
        photosList.value = Resource.loading(null)

        noticeRepository.loadPhotos(entityId, noticeId)?.subscribe(object : ApiObserver<PaginationResponse<Photo>>() {
            override fun onNext(response: PaginationResponse<Photo>?) {
                response?.let { it ->
                    it.items?.takeIf { it.isNotEmpty() }?.let {
                        // The cache is replaced before publishing, so later removePicture lookups
                        // search the newest list.
                        _photosList = response.items as ArrayList<Photo>
                        photosList.value = Resource.success(_photosList)
                    } ?: kotlin.run {
                        uiState.value = NoticePhotosDetailsUIState.EMPTY_SCREEN
                    }
                } ?: kotlin.run {
                    uiState.value = NoticePhotosDetailsUIState.EMPTY_SCREEN
                }
            }
            override fun onError(e: Throwable) {
                // The error message is passed on with no data, and uiState separately reports the
                // request failure.
                photosList.value = Resource.error(e.message, null)
                uiState.value = NoticePhotosDetailsUIState.PHOTOS_REQUEST_ERROR
            }
        })
    }

    /**
     * pictureUrl is used as a local file path. The file is uploaded as multipart data, the
     * returned attachment id is linked to the notice's occupation, and a successful link triggers
     * a refetch. An upload failure sets SAVE_PHOTO_ERROR and a link failure sets
     * SET_PHOTO_TO_NOTICE_ERROR.
     */
    fun addPicture(pictureUrl: String) {
        val photo = File(pictureUrl)
        val picture = TypedFile("multipart/form-data", photo)
        attachmentsRepository.upload(
            entityId,
            picture,
            29
        )?.subscribe(object : ApiObserver<SaveResponse>(){
            override fun onNext(response: SaveResponse) {
                _occupationId?.let { occupationId ->
                    noticeRepository.connectPhotoToNotice(
                        entityId,
                        occupationId,
                        NoticePicturesRequest(arrayListOf(response.id), userId, userTypeId)
                    )?.subscribe(object : ApiObserver<SaveResponse>(){
                        override fun onNext(response: SaveResponse?) {
                            getPhotos()
                        }

                        override fun onError(e: Throwable) {
                            uiState.value = NoticePhotosDetailsUIState.SET_PHOTO_TO_NOTICE_ERROR
                        }
                    })
                }
            }

            override fun onError(e: Throwable) {
                uiState.value = NoticePhotosDetailsUIState.SAVE_PHOTO_ERROR
            }
        })
    }

    /**
     * The URL is resolved to an id through the cached list; without a match no request is sent and
     * INVALID_PHOTO_ID is set. Deletion is addressed by notice id, whereas linking in addPicture
     * uses the occupation id.
     */
    fun removePicture(pictureUrl: String) {
        getPhotoIdByUrl(pictureUrl).takeIf { it != DEFAULT_VALUE }?.let { photoId ->
            noticeRepository.deletePhoto(entityId, noticeId, photoId, userId, userTypeId)
                ?.subscribe(object : ApiObserver<SaveResponse>() {
                    override fun onNext(response: SaveResponse?) {
                        getPhotos()
                    }

                    override fun onError(e: Throwable) {
                        uiState.value = NoticePhotosDetailsUIState.REMOVE_PHOTO_ERROR
                    }
                })
        }?: kotlin.run {
            uiState.value = NoticePhotosDetailsUIState.INVALID_PHOTO_ID
        }
    }

    /**
     * Linear search over the cached list; the first photo whose url equals pictureUrl wins, and
     * DEFAULT_VALUE (0) is returned when none does.
     */
    private fun getPhotoIdByUrl(pictureUrl: String): Int {
        for (photo in _photosList) {
            if (pictureUrl == photo.url) {
                return photo.id
            }
        }

        return DEFAULT_VALUE
    }
}
