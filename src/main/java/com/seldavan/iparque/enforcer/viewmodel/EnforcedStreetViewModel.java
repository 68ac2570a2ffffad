/*
 * Fetches one enforced street by id and changes its state through EnforcedStreetRepository. Each
 * request has its own loading flag, so the two can be tracked apart. Results go to LiveData
 * fields: the fetched street, or null on error, and the new state after an update.
 */
package com.seldavan.iparque.enforcer.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.seldavan.iparque.enforcer.data.EnforcedStreet;
import com.seldavan.iparque.enforcer.repository.EnforcedStreetRepository;
import com.seldavan.iparque.enforcer.repository.OnGetEnforcedStreetResponseCallback;
import com.seldavan.iparque.enforcer.repository.OnUpdateEnforcedStreetResponseCallback;

public class EnforcedStreetViewModel extends AndroidViewModel {

    private EnforcedStreetRepository enforcedStreetRepository;


    public final MutableLiveData<Boolean> isLoadingGetRequest = new MutableLiveData<>();
    public final MutableLiveData<EnforcedStreet> enforcedStreet = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isLoadingUpdateRequest = new MutableLiveData<>();
    public final MutableLiveData<Integer> newEnforcedStreetState = new MutableLiveData<>();


    public EnforcedStreetViewModel(Application application) {
        super(application);
        enforcedStreetRepository = new EnforcedStreetRepository(application);
    }

    public void getEnforcedStreet(int id) {
        // Set before the request; both callbacks reset it to false before publishing the result,
        // so observers see loading end first.
        isLoadingGetRequest.setValue(true);
        enforcedStreetRepository.getById(id, new OnGetEnforcedStreetResponseCallback() {
            @Override
            public void onSuccess(EnforcedStreet enforcedStreet) {
                isLoadingGetRequest.setValue(false);
                EnforcedStreetViewModel.this.enforcedStreet.setValue(enforcedStreet);
            }

            @Override
            public void onError() {
                isLoadingGetRequest.setValue(false);
                EnforcedStreetViewModel.this.enforcedStreet.setValue(null);
            }
        });
    }

    public void updateEnforcedStreet(int enforcedStreetId, int state) {
        isLoadingUpdateRequest.setValue(true);
        enforcedStreetRepository.updateById(enforcedStreetId, state,
                new OnUpdateEnforcedStreetResponseCallback() {
                    @Override
                    public void onSuccess() {
                        isLoadingUpdateRequest.setValue(false);
                        // Publishes the state that was requested, not one read back from the
                        // repository.
                        newEnforcedStreetState.setValue(state);
                    }

                    @Override
                    public void onError() {
                        isLoadingUpdateRequest.setValue(false);
                        // A failed update is reported as state 0; for example, a request to change
                        // street 12 to state 3 that fails posts 0, not 3.
                        newEnforcedStreetState.setValue(0);
                    }
                });
    }

}
