/*
 * Pages through a person's messages and counts the unread ones through MessagesRepository,
 * exposing the outcome as LiveData. getAll picks its loading flag from how many items are already
 * shown, asks for that many plus 25 starting at offset 0, and replaces the whole list with the
 * response. getAllUnread publishes the total item count of a query filtered by STATES. Both run on
 * the io scheduler, deliver on the main thread and register with the inherited
 * CompositeSubscription.
 */
package com.seldavan.iparque.enforcer.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.seldavan.iparque.enforcer.repository.MessagesRepository;
import com.seldavan.sdk.iparque.models.messages.MessageACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessagesViewModel extends BaseViewModel {

    /**
     * Passed unchanged to the unread query as its list of states.
     */
    public static final List<Integer> STATES = Arrays.asList(1, 2);

    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLastPage = new MutableLiveData<>();
    private MutableLiveData<Boolean> noMessagesAvailable = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLoadingMore = new MutableLiveData<>();
    private MutableLiveData<PaginationResponse<MessageACO>> messages = new MutableLiveData<>();
    private MutableLiveData<Integer> messagesUnread = new MutableLiveData<>();

    public MessagesViewModel(Application application) {
        super(application);
    }

    public void initViewModel() {
        // Gives isLoadingMore a defined false value before the first request.
        isLoadingMore.setValue(false);
    }

    public void getAll(int personUid, String token, int currentItemsCount) {

        // An empty list means a first load and shows the main loading indicator; otherwise the
        // load-more indicator is used.
        if (currentItemsCount == 0)
            isLoading.setValue(true);
        else
            isLoadingMore.setValue(true);

        // Paging reloads from the start with a growing limit instead of advancing an offset: with
        // 25 items shown, the limit is 50 and the offset 0, so the response holds the full list to
        // date.
        int limit = currentItemsCount + 25;

        compositeSubscription.add(
                MessagesRepository.getInstance().getAll(personUid, token, limit, 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                response -> {
                                    isLoading.setValue(false);
                                    isLoadingMore.setValue(false);
                                    // Only a non-empty response replaces messages; an empty one
                                    // leaves the earlier list in place.
                                    if (response.getItems().size() > 0) {
                                        messages.setValue(response);
                                        noMessagesAvailable.setValue(false);
                                    } else {
                                        // An empty result counts as no messages only on the first
                                        // load; when loading more, it just ends the loading state.
                                        if (currentItemsCount == 0)
                                            noMessagesAvailable.setValue(true);
                                    }
                                },
                                throwable -> {
                                    isLoading.setValue(false);
                                    isLoadingMore.setValue(false);
                                }
                        )
        );
    }

    public void getAllUnread(int personUid, String token) {
        // Only the load-more flag is raised here, but both flags are cleared when the request
        // ends.
        isLoadingMore.setValue(true);

        compositeSubscription.add(
                MessagesRepository.getInstance().getAllUnread(personUid, token, STATES)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                response -> {
                                    isLoading.setValue(false);
                                    isLoadingMore.setValue(false);
                                    messagesUnread.setValue(response.getTotalItems());
                                },
                                throwable -> {
                                    // A failed count is published as 0 unread.
                                    messagesUnread.setValue(0);
                                    isLoading.setValue(false);
                                    isLoadingMore.setValue(false);
                                }
                        )
        );
    }

    public MutableLiveData<Boolean> getIsLastPage() {
        return isLastPage;
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public MutableLiveData<Boolean> getIsLoadingMore() {
        return isLoadingMore;
    }

    public MutableLiveData<PaginationResponse<MessageACO>> getMessages() {
        return messages;
    }

    public MutableLiveData<Integer> getMessagesUnread() {
        return messagesUnread;
    }

    public MutableLiveData<Boolean> getNoMessagesAvailable() {
        return noMessagesAvailable;
    }

}
