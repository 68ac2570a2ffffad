/*
 * Loads one message by person uid and uuid through MessagesRepository and exposes loading, error
 * and the message as LiveData. The Rx request runs on the io scheduler, and its result is observed
 * on the Android main thread, where setValue is allowed. The subscription is kept in the inherited
 * CompositeSubscription, so it is cancelled when the view model is cleared.
 */
package com.seldavan.iparque.enforcer.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.seldavan.iparque.enforcer.repository.MessagesRepository;
import com.seldavan.sdk.iparque.models.messages.MessageACO;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageDetailsViewModel extends BaseViewModel {

    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private MutableLiveData<Boolean> error = new MutableLiveData<>();
    private MutableLiveData<MessageACO> message = new MutableLiveData<>();

    public MessageDetailsViewModel(Application application) {
        super(application);
    }

    public void getByUuid(int personUid, String uuid){
        isLoading.setValue(true);
        // Resets the error flag so a failure from an earlier call does not linger while this one
        // is loading.
        error.setValue(false);
        compositeSubscription.add(
                MessagesRepository.getInstance().getByUuid(personUid, uuid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                message -> {
                                    isLoading.setValue(false);
                                    this.message.setValue(message);
                                },
                                throwable -> {
                                    // On failure the message value is left unchanged, so observers
                                    // may still hold an earlier message.
                                    error.setValue(true);
                                    isLoading.setValue(false);
                                }
                        )
        );
    }

    public MutableLiveData<Boolean> getError() {
        return error;
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public MutableLiveData<MessageACO> getMessage() {
        return message;
    }

}
