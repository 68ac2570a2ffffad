/*
 * Base observer for API calls that logs completion and errors and turns Retrofit HTTP failures
 * into ApiException objects. Subclasses supply onNext and can call throwApiExceptions or
 * getApiExceptions from their error handling. Both methods read the error body as ErrorResponse
 * and map error codes through ApiExceptionFactory. Only HTTP failures whose body yields an
 * ErrorResponse produce exceptions. Network, unexpected and conversion failures, and throwables
 * that are not RetrofitError, produce none.
 */
package com.seldavan.sdk.iparque;

import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.logger.ApiCat;
import com.seldavan.sdk.iparque.logger.SDKConfig;
import com.seldavan.sdk.iparque.responses.ErrorCodeResponse;
import com.seldavan.sdk.iparque.responses.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import rx.Observer;

/**
 * <p>Defines some default operations to be performed in the observer's events.
 * </p>
 */
public abstract class ApiObserver<T> implements Observer<T> {

    private static final ApiCat LOG = SDKConfig.getLogger("ApiObserver");

    /**
     * <p>Called when the request is completed.</p>
     */
    @Override
    public void onCompleted() {
        LOG.d("Request completed.");
    }

    /**
     * <p>Called when an error has occurred.</p>
     *
     * @param e Thrown error.
     */
    @Override
    public void onError(Throwable e) {
        String message;
        // Falls back to toString when the throwable has no message, so the log line still names
        // the exception class.
        if (e.getMessage() == null) {
            message = e.toString();
        } else {
            message = e.getMessage();
        }
        LOG.e("onError: %s", message);
    }

    /**
     * <p>Throws {@link ApiException}s exceptions from a given error.</p>
     *
     * @param e Error.
     */
    protected void throwApiExceptions(Throwable e) throws ApiException {
        // Any other throwable makes the method return normally without throwing.
        if (e instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) e;
            LOG.d("Retrofit error: %s", error.getMessage());

            switch (error.getKind()) {
                case HTTP:
                    ErrorResponse response =
                            (ErrorResponse) error.getBodyAs(ErrorResponse
                                    .class);
                    if (response != null) {

                        if (response.getErrors() != null
                                && !response.getErrors().isEmpty()) {

                            // The throw leaves the loop on its first pass, so only the first
                            // listed code is raised: for example, codes [12, 40] throw the
                            // exception for 12.
                            for (ErrorCodeResponse codeResponse : response
                                    .getErrors()) {
                                throw ApiExceptionFactory.newInstance(
                                        codeResponse.getCode()
                                );
                            }

                        }

                        // Reached only when the errors list is null or empty; the top-level code
                        // is used instead.
                        throw ApiExceptionFactory.newInstance(
                                response.getCode()
                        );
                    }

                    // When the body yields no ErrorResponse, control ends up here and the method
                    // returns without throwing.
                    break;
                case NETWORK:
                    break;
                case UNEXPECTED:
                    break;
                case CONVERSION:
                    break;
            }
        }
    }

    /**
     * <p>Returns a list of {@link ApiException}s exceptions from a given
     * error.</p>
     *
     * @param e Error.
     * @return A list of {@link ApiException}s exceptions from the given
     * error.
     */
    protected List<ApiException> getApiExceptions(final Throwable e) {
        // Always returns a list, possibly empty, and never null.
        List<ApiException> apiExceptions = new ArrayList<ApiException>();

        if (e instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) e;
            LOG.d("Retrofit error: %s", error.getMessage());

            switch (error.getKind()) {
                case HTTP:
                    ErrorResponse response =
                            (ErrorResponse) error.getBodyAs(ErrorResponse
                                    .class);
                    if (response != null) {

                        // Unlike throwApiExceptions, this collects one exception per listed code
                        // and never falls back to the top-level code. An HTTP error with a null or
                        // empty errors list therefore gives an empty list.
                        if (response.getErrors() != null
                                && !response.getErrors().isEmpty()) {

                            for (ErrorCodeResponse codeResponse : response
                                    .getErrors()) {
                                apiExceptions.add(
                                        ApiExceptionFactory.newInstance(
                                                codeResponse.getCode()
                                        )
                                );
                            }

                        }
                    }

                    break;
                case NETWORK:
                    break;
                case UNEXPECTED:
                    break;
                case CONVERSION:
                    break;
            }
        }

        return apiExceptions;
    }
}
