/*
 * Gives one shared instance that exposes the message endpoints of the SDK's MessagesService as Rx
 * Observables. Each call asks the service to also fill in the "sender" collection. It runs the
 * request on the IO scheduler and delivers results on the Android main thread, so subscribers may
 * touch the UI directly.
 */
package com.seldavan.iparque.enforcer.repository;

import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.models.messages.MessageACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.services.MessagesService;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessagesRepository {

    /**
     * Passed with every request so each message comes back with its sender filled in.
     */
    private static final String FILL_COLLECTIONS = "sender";

    private static MessagesRepository messagesRepository;

    /**
     * Created on first call and reused after that.
     */
    public static MessagesRepository getInstance() {
        if (messagesRepository == null)
            messagesRepository = new MessagesRepository();

        return messagesRepository;
    }

    /**
     * The service takes total before page, the reverse of this method's parameter order.
     */
    public Observable<PaginationResponse<MessageACO>> getAll(int pageSize, String query, int page, int total) {
        return ServiceManager.getService(MessagesService.class)
                .getAll(pageSize, query, FILL_COLLECTIONS, total, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PaginationResponse<MessageACO>> getAllUnread(int pageSize, String query, List<Integer> pageNumbers) {
        return ServiceManager.getService(MessagesService.class)
                .getAllUnread(pageSize, query, pageNumbers, FILL_COLLECTIONS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits only the first item of the response. An empty item list makes get(0) throw inside
     * flatMap, which reaches the subscriber as onError.
     */
    public Observable<MessageACO> getByUuid(int id, String messageUuid) {
        return ServiceManager.getService(MessagesService.class)
                .getByUuid(id, messageUuid, FILL_COLLECTIONS)
                .flatMap(response -> Observable.just(response.getItems().get(0)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
