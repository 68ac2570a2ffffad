package com.seldavan.iparque.enforcer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Keeps the enforcement in progress in its own preferences file, as Gson JSON, so each step screen
 * can pick it up where the previous one left it.
 */
public class EnforcementSharedPreferencesStorage {

    private static final String PREF_NAME = "iParque_enforcement";
    private static final String KEY_ENFORCEMENT = "enforcement";

    private final SharedPreferences mPreferences;
    private final Gson mGson;

    public EnforcementSharedPreferencesStorage(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Location fields (Infraction has one, never set) are platform objects with no JSON form,
        // so they are left out rather than walked by reflection.
        mGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaredClass() == Location.class;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    /**
     * Never null: a new Enforcement when nothing is stored.
     */
    public Enforcement load() {
        String json = mPreferences.getString(KEY_ENFORCEMENT, null);
        if (json == null) {
            return new Enforcement();
        }
        return mGson.fromJson(json, Enforcement.class);
    }

    public void save(Enforcement enforcement) {
        mPreferences.edit().putString(KEY_ENFORCEMENT, mGson.toJson(enforcement)).apply();
    }

    /**
     * Removes the stored enforcement; the next load starts a new one.
     */
    public void reset() {
        mPreferences.edit().remove(KEY_ENFORCEMENT).apply();
    }
}
