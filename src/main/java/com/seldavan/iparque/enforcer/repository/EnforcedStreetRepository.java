/*
 * Wraps three SOAP calls on street-section enforcement data, each run as an async task. Each
 * method builds its task with a callback that turns the raw string result into EnforcedStreet
 * objects through a shared Gson, or checks it for success. It then reports to the caller's
 * onSuccess or onError. All methods share one SOAPService from getInstance and one Gson set up in
 * the constructor.
 */
package com.seldavan.iparque.enforcer.repository;

import android.content.Context;

import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.asynctasks.GetStreetSectionEnforcementTask;
import com.seldavan.iparque.enforcer.asynctasks.GetStreetSectionsEnforcementTask;
import com.seldavan.iparque.enforcer.asynctasks.UpdateStreetSectionEnforcementTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.OnGetStreetSectionEnforcementCallback;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.OnGetStreetSectionsEnforcementCallback;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.OnUpdateStreetSectionEnforcementCallback;
import com.seldavan.iparque.enforcer.data.EnforcedStreet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class EnforcedStreetRepository {

    private SOAPService soapService;
    private Gson gson;

    public EnforcedStreetRepository(Context context) {
        soapService = SOAPService.getInstance(context);
        // Nulls are written out and dates use the "yyyy-MM-dd HH:mm:ss" pattern, so date fields in
        // responses must match it to parse.
        gson = new GsonBuilder()
                .serializeNulls()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }

    /**
     * Any exception while parsing the result, including malformed JSON, is reported as onError
     * rather than thrown.
     */
    public void getAll(OnGetAllEnforcedStreetsResponseCallback onResponseCallback) {

        GetStreetSectionsEnforcementTask task = new GetStreetSectionsEnforcementTask(
                soapService,
                new OnGetStreetSectionsEnforcementCallback() {
                    @Override
                    public void processResponse(String result) {
                        try {
                            // The TypeToken keeps the List element type that erasure would lose,
                            // so Gson builds EnforcedStreet objects and not generic maps.
                            Type dataType = new TypeToken<List<EnforcedStreet>>() {}.getType();
                            List<EnforcedStreet> enforcedStreets = gson.fromJson(result, dataType);
                            onResponseCallback.onSuccess(enforcedStreets);
                        } catch (Exception e) {
                            onResponseCallback.onError();
                        }
                    }
                }
        );

        task.execute();
    }

    public void getById(int id, OnGetEnforcedStreetResponseCallback onResponseCallback) {

        GetStreetSectionEnforcementTask task = new GetStreetSectionEnforcementTask(soapService, id,
                new OnGetStreetSectionEnforcementCallback() {
                    @Override
                    public void processResponse(String result) {
                        try {
                            Type dataType = new TypeToken<EnforcedStreet>() {}.getType();
                            EnforcedStreet enforcedStreet = gson.fromJson(result, dataType);
                            onResponseCallback.onSuccess(enforcedStreet);
                        } catch (Exception e) {
                            onResponseCallback.onError();
                        }
                    }
                }
        );

        task.execute();

    }

    /**
     * Sends the section id and the enforcer id; only a result of exactly "1" counts as success,
     * and any other string goes to onError.
     */
    public void updateById(int id, int enforcerId, OnUpdateEnforcedStreetResponseCallback onResponseCallback) {

        UpdateStreetSectionEnforcementTask task = new UpdateStreetSectionEnforcementTask(soapService, id, enforcerId,
                new OnUpdateStreetSectionEnforcementCallback() {
                    @Override
                    public void processResponse(String result) {
                        if (result.equals("1")) {
                            onResponseCallback.onSuccess();
                            return;
                        }

                        onResponseCallback.onError();
                    }
                }
        );

        task.execute();

    }

}
