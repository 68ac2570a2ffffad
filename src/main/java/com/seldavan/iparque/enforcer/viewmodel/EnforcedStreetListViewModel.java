/*
 * Loads the list of enforced streets from EnforcedStreetRepository and exposes the outcome as two
 * LiveData values. getEnforcedStreets sets isLoading to true. The repository callback then sets it
 * back to false and publishes the list on success or null on error, so observers recognise a
 * failure by a null list.
 */
package com.seldavan.iparque.enforcer.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.seldavan.iparque.enforcer.data.EnforcedStreet;
import com.seldavan.iparque.enforcer.repository.EnforcedStreetRepository;
import com.seldavan.iparque.enforcer.repository.OnGetAllEnforcedStreetsResponseCallback;

import java.util.List;

public class EnforcedStreetListViewModel extends AndroidViewModel {

    private EnforcedStreetRepository enforcedStreetRepository;

    public final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    public final MutableLiveData<List<EnforcedStreet>> enforcedStreets = new MutableLiveData<>();


    public EnforcedStreetListViewModel(Application application) {
        super(application);
        enforcedStreetRepository = new EnforcedStreetRepository(application);
    }

    public void getEnforcedStreets() {
        // setValue requires the main thread, so this call and the callbacks below must run on it.
        isLoading.setValue(true);
        enforcedStreetRepository.getAll(new OnGetAllEnforcedStreetsResponseCallback() {
            @Override
            public void onSuccess(List<EnforcedStreet> enforcedStreets) {
                isLoading.setValue(false);
                EnforcedStreetListViewModel.this.enforcedStreets.setValue(enforcedStreets);
            }

            @Override
            public void onError() {
                isLoading.setValue(false);
                EnforcedStreetListViewModel.this.enforcedStreets.setValue(null);
            }
        });
    }
}
