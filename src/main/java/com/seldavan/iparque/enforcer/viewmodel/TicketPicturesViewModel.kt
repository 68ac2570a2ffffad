/*
 * Keeps the ticket's picture paths, seeded from the session cache, uploads each as an attachment
 * and then links the returned ids to a situation; it also loads a notice. addPicture and
 * removePicture edit the shared list and republish it. uploadPictures walks the list through
 * attachmentsIndex, calling itself after each successful upload, and once the index reaches the
 * list size sends all collected ids in one situation request.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.INoticeRepository
import com.seldavan.iparque.enforcer.repository.ISituationRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.requests.enforcement.notice.NoticePicturesRequest
import com.seldavan.sdk.iparque.responses.SaveResponse

import java.io.File

import retrofit.mime.TypedFile

class TicketPicturesViewModel(
    private val sessionManager: SessionManager,
    private val noticeRepository: INoticeRepository,
    private val situationRepository: ISituationRepository,
    private val attachmentsRepository: AttachmentsRepository
) : ViewModel() {

    /**
     * The same list instance is published on every change, so observers hold a reference to live
     * state, not a snapshot.
     */
    private val ticketPictures: ArrayList<String> = ArrayList()
    val ticketPicturesObserver = MutableLiveData<ArrayList<String>>()
    val uploadObserver = MutableLiveData<Resource<SaveResponse>>()
    val noticeObserver = MutableLiveData<Resource<Notice?>>()

    /**
     * Upload progress survives between calls: after a failed upload the index and collected ids
     * stay, so calling uploadPictures again resumes at the picture that failed.
     */
    private var attachmentsIndex = 0
    private val attachmentsIds = arrayListOf<Int>()

    init {
        val currentPictures = sessionManager.ticketPicturesCache
        // The !! throws if the cache is null; postValue hands the seeded list to observers later
        // on the main thread, whatever thread builds the ViewModel.
        if (currentPictures!!.isNotEmpty()) {
            currentPictures.forEach { ticketPictures.add(it) }
            ticketPicturesObserver.postValue(ticketPictures)
        }
    }

    fun addPicture(pictureUrl: String) {
        ticketPictures.add(pictureUrl)
        ticketPicturesObserver.value = ticketPictures
    }

    fun removePicture(pictureUrl: String) {
        // Removes only the first matching path, and nothing if the path is absent; the list is
        // republished either way.
        ticketPictures.remove(pictureUrl)
        ticketPicturesObserver.value = ticketPictures
    }

    // Uploads the pictures one at a time, then attaches all uploaded ids to the situation.
    fun uploadPictures(entityId: Int, situationId: Int, userId: Int, userTypeId: Int) {
        uploadObserver.value = Resource.loading(null)

        // With three pictures, indexes 0, 1 and 2 upload in turn and the fourth call, at index 3,
        // sends the ids; with no pictures the situation request goes out at once with an empty id
        // list.
        if (attachmentsIndex < ticketPictures.size) {

            val path: String = ticketPictures[attachmentsIndex]
            val attachmentFile = File(path)
            val body: TypedFile = TypedFile("multipart/form-data", attachmentFile)

            attachmentsRepository.upload(entityId, body, 29)
                ?.subscribe(object : ApiObserver<SaveResponse>() {
                    override fun onNext(t: SaveResponse) {
                        attachmentsIds.add(t.id)
                        attachmentsIndex += 1
                        // The next upload starts only after this one's id is stored, so uploads
                        // never overlap and ids keep the list's order.
                        uploadPictures(entityId, situationId, userId, userTypeId)
                    }

                    override fun onError(e: Throwable) {
                        uploadObserver.value = Resource.error(e.message, null)
                    }

                })
        } else {
            val request = NoticePicturesRequest(attachmentsIds, userId, userTypeId)
            situationRepository.upload(entityId, situationId, request)
                ?.subscribe(object : ApiObserver<SaveResponse>() {
                    override fun onNext(t: SaveResponse?) {
                        uploadObserver.value = Resource.success(t)
                    }

                    override fun onError(e: Throwable) {
                        uploadObserver.value = Resource.error(e.message, null)
                    }
                })
        }
    }

    fun getNotice(entityId: Int, noticeId: Int) {
        noticeObserver.value = Resource.loading(null)
        noticeRepository.loadItem(entityId, noticeId)
            ?.subscribe(object : ApiObserver<Notice>() {
                override fun onNext(t: Notice?) {
                    noticeObserver.value = Resource.success(t)
                }

                override fun onError(e: Throwable) {
                    noticeObserver.value = Resource.error(e.message, null)
                }

            })
    }
}
