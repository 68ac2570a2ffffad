/*
 * Base view model holding one CompositeSubscription. Subclasses add their Rx subscriptions to it,
 * and onCleared clears them all so no result is delivered after the view model is discarded.
 */
package com.seldavan.iparque.enforcer.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import rx.subscriptions.CompositeSubscription;

public class BaseViewModel extends AndroidViewModel {

    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    BaseViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        clearSubscriptions();
    }

    private void clearSubscriptions() {
        compositeSubscription.clear();
    }

}
