package stubserver;

import com.google.gson.JsonElement;

import java.util.Map;

/** The REST calls of one job area; RestApi asks each area in turn and wraps the answer in the envelope. */
interface RestArea {
    /**
     * The "data" of the answer to the call ("GET /entities/7/..."; q: the query; body: the JSON sent),
     * or null when the call is not this area's. Throw RestApi.Failure for an error answer.
     */
    JsonElement route(StubServer server, String call, Map<String, String> q, String body);
}
