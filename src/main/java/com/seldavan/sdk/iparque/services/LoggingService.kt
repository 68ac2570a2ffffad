/*
 * Posts a device battery reading for an entity through Retrofit and returns an RxJava Observable
 * of the SaveResponse.
 */
package com.seldavan.sdk.iparque.services

import com.seldavan.sdk.iparque.requests.LogBatteryPercentageRequest
import com.seldavan.sdk.iparque.responses.SaveResponse
import retrofit.http.Body
import retrofit.http.POST
import retrofit.http.Path
import rx.Observable

interface LoggingService {

    @POST("/entities/{entityId}/devices/battery")
    fun logBatteryLevel(@Path("entityId") entityId: Int,
                        @Body request: LogBatteryPercentageRequest): Observable<SaveResponse>
}
