/*
 * Gson factory that wraps the normal adapter of each type. On read, the whole JSON value is first
 * parsed into a tree. If the tree is an API envelope, its error or data member replaces it before
 * normal deserialization. Only an object holding apiVersion, success and date, plus data or error,
 * counts as an envelope. Writing is left unchanged.
 */
package com.seldavan.sdk.iparque;

import com.seldavan.sdk.iparque.logger.ApiCat;
import com.seldavan.sdk.iparque.logger.SDKConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * <p>Unwraps the "data" or "error" member of API root responses before
 * delegating deserialization.</p>
 */
public class ItemTypeAdapterFactory implements TypeAdapterFactory {
    private static final ApiCat LOG =
            SDKConfig.getLogger("ItemTypeAdapterFactory");

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would
        // otherwise use and reading does not loop back here.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter =
                gson.getAdapter(JsonElement.class);

        // nullSafe makes a JSON null read as null, and a null value write as null, without
        // reaching the inner adapter.
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out,
                              T value) throws IOException {

                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader reader) throws IOException {
                JsonElement tree = elementAdapter.read(reader);

                if (isRootElement(tree)) {
                    logResponse(tree);

                    JsonObject json = tree.getAsJsonObject();

                    // error is checked first, so an envelope carrying both members yields the
                    // error.
                    if (json.has("error")) {
                        tree = json.get("error");
                    } else if (json.has("data")) {
                        if (json.isJsonObject()) {
                            tree = json.get("data");
                        } else {
                            tree = json.getAsJsonArray("data");
                        }
                    }
                }

                return delegate.fromJsonTree(tree);
            }
        }.nullSafe();
    }

    private void logResponse(JsonElement tree) {
        // Builds a new pretty-printing Gson for every logged envelope; only envelopes are logged,
        // never unwrapped or plain values.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String json = gson.toJson(tree);

        LOG.d(json);
    }

    private boolean isRootElement(JsonElement tree) {
        if (tree.isJsonObject()) {
            JsonObject jsonObject = tree.getAsJsonObject();

            if (jsonObject.has("apiVersion") && jsonObject.has("success")
                    && jsonObject.has("date") && (jsonObject.has("data")
                    || jsonObject.has("error"))) {
                return true;
            }
        }

        return false;
    }
}
