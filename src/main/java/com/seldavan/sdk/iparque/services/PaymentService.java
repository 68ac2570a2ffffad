/*
 * Retrofit endpoints for an entity's payments: loading a payment with its invoice, creating a
 * payment, and generating, reading and cancelling a driver's balance payment. It also fetches
 * invoices, including a POS form sized to a row width. Each call returns an RxJava Observable that
 * sends the request on subscription. The three balance routes share one path under the driver's
 * auth hash.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.enforcement.DocumentInvoice;
import com.seldavan.sdk.iparque.models.payment.ATMPaymentTypeDetailsACO;
import com.seldavan.sdk.iparque.models.payment.BankTransferPaymentTypeDetailsACO;
import com.seldavan.sdk.iparque.models.payment.PaymentACO;
import com.seldavan.sdk.iparque.requests.payment.GenerateBalancePaymentRequest;
import com.seldavan.sdk.iparque.requests.payment.PaymentRequest;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.payments.POSInvoiceResponse;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * PaymentService - Serviço de callback referente a/ pagamentos.
 */
public interface PaymentService {

    /**
     * invoice=true is fixed in the URL. A null language is dropped from the query.
     */
    @GET("/entities/{entityId}/payments/{paymentId}?invoice=true")
    Observable<PaymentACO> loadPayment(
            @Path("entityId") int entityId,
            @Path("paymentId") int paymentId,
            @Query("lang") String language
    );

    /**
     * The whole payment is described by the request body, and the reply is a SaveResponse.
     */
    @POST("/entities/{entityId}/payments")
    Observable<SaveResponse> postPayment(
            @Path("entityId") int entityId,
            @Body PaymentRequest paymentRequest
    );

    /**
     * Same URL as getDriverBalanceBankTransferPayment. Only the declared type differs, so the
     * caller must pick the method that matches the payment's kind, and the converter maps the body
     * onto that model.
     */
    @GET("/entities/{entityId}/drivers/{authHash}/payments/balance/{paymentId}")
    Observable<ATMPaymentTypeDetailsACO> getDriverBalanceATMPayment(
            @Path("entityId") int entityId,
            @Path("authHash") String authHash,
            @Path("paymentId") int paymentId
    );

    @GET("/entities/{entityId}/drivers/{authHash}/payments/balance/{paymentId}")
    Observable<BankTransferPaymentTypeDetailsACO> getDriverBalanceBankTransferPayment(
            @Path("entityId") int entityId,
            @Path("authHash") String authHash,
            @Path("paymentId") int paymentId
    );

    /**
     * Creation returns a SaveResponse. Reading and cancelling then address the balance payment by
     * its paymentId under the same driver path.
     */
    @POST("/entities/{entityId}/drivers/{authHash}/payments/generateBalance")
    Observable<SaveResponse> generateBalancePayment(
            @Path("entityId") int entityId,
            @Path("authHash") String authHash,
            @Body GenerateBalancePaymentRequest request
    );

    /**
     * Declared as Observable<Object>, so the reply body gets no specific model.
     */
    @DELETE("/entities/{entityId}/drivers/{authHash}/payments/balance/{paymentId}")
    Observable<Object> cancelBalancePayment(
            @Path("entityId") int entityId,
            @Path("authHash") String authHash,
            @Path("paymentId") int paymentId
    );

    @GET("/entities/{entityId}/payments/{paymentId}/invoices")
    Observable<DocumentInvoice> getInvoices(
            @Path("entityId") int entityId,
            @Path("paymentId") int paymentId
    );

    /**
     * rowCharacterLimit is a primitive int and is always sent.
     */
    @GET("/entities/{entityId}/payments/{paymentId}/invoices/pos/")
    Observable<POSInvoiceResponse> getPOSInvoice(
            @Path("entityId") int entityId,
            @Path("paymentId") int paymentId,
            @Query("rowCharacterLimit") int rowCharacterLimit
    );
}
