package com.seldavan.sdk.iparque.utils;

import com.seldavan.sdk.iparque.logger.ApiCat;
import com.seldavan.sdk.iparque.logger.SDKConfig;
import com.seldavan.sdk.iparque.responses.ApiErrorResponse;

import java.net.SocketTimeoutException;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class ApiErrorResponseParser {

	private static final ApiCat LOG = SDKConfig.getLogger("ApiErrorResponseParser");

	public static String HTTP = "HTTP";
	public static String SOCKET_TIME_OUT = "SOCKET_TIME_OUT";
	public static String CONNECT_EXCEPTION = "CONNECT_EXCEPTION";
	public static String CONVERSION = "CONVERSION";
	public static String UNEXPECTED = "UNEXPECTED";
	public static String RESPONSE_ERROR = "RESPONSE_ERROR";

	/**
	 * Turns a Retrofit error into an Exception whose message is one of the constants above. Each
	 * handled kind throws at once, except an HTTP error with a body: that body is parsed, and any
	 * parse failure becomes RESPONSE_ERROR.
	 */
	static ApiErrorResponse parse(RetrofitError e) throws Exception {

		String body = null;

		if (e.getKind() == RetrofitError.Kind.CONVERSION) {

			// The raw body is read only for the log line. The thrown message carries just
			// CONVERSION.
			body =  new String(((TypedByteArray) e.getResponse().getBody()).getBytes());
			LOG.e("Error while converting body as json: %s", body);

			throw new Exception(CONVERSION);

		} else if (e.getKind() == RetrofitError.Kind.HTTP && e.getResponse().getBody() == null) {

			throw new Exception(HTTP);

		} else if (e.getKind() == RetrofitError.Kind.NETWORK) {

			// The cause is what separates a timeout from other network failures, so callers can
			// test for it with isNetworkTimeOut.
			if (e.getCause() instanceof SocketTimeoutException)
				throw new Exception(SOCKET_TIME_OUT);
			else
				throw new Exception(CONNECT_EXCEPTION);

		} else if (e.getKind() == RetrofitError.Kind.UNEXPECTED) {

			throw new Exception(UNEXPECTED);
		}

		try {

			ApiErrorResponse errorResponse = (ApiErrorResponse) e.getBodyAs(ApiErrorResponse.class);

			return errorResponse;

		} catch (Exception ex) {

			throw new Exception(RESPONSE_ERROR);
		}

	}

	/**
	 * Expects a non-null message, such as those thrown by parse. Case is ignored.
	 */
	public static boolean isNetworkTimeOut(Exception e) {
		return e.getMessage().equalsIgnoreCase(SOCKET_TIME_OUT);
	}

}
