/*
 * Retrofit interface with one call that fetches an entity's countries as a paginated response
 * wrapped in an RxJava Observable.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.enforcement.Country;
import com.seldavan.sdk.iparque.responses.PaginationResponse;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface CountryService {
    // GET Methods

    @GET("/entities/{entityId}/countries")
    public Observable<PaginationResponse<Country>> getAll(
            @Path("entityId") int entityId);
}
