package com.seldavan.sdk.iparque.requests.payment;

import java.util.Date;

/**
 * Representa los parametros para una request de pago de un aviso de parquímetro.
 *
 *
 */
public class ParkingMeterNoticePaymentRequest {

    /**
     * ID Visa
     */
    public static final int PAYMENT_FORM_IPARQUESTREET_VISA = 20;

    /**
     * ID coins
     */
    public static final int PAYMENT_FORM_IPARQUESTREET_COINS = 19;

    /**
     * ID del tipo de pago Ej.(VISA 20,COINS 19)
     */
    int paymentFormId;
    /**
     * Fecha de pago
     */
    Date paymentDate;
    /**
     * Indica si el pago usa el importe de cancelación
     */
    boolean paymentUsingCancellationAmount;
    /**
     * Id externo de pago
     */
    Integer externalPaymentId;

    /**
     * Constructor de la clase, sin id externo de pago.
     */
    public ParkingMeterNoticePaymentRequest(int paymentFormId, Date paymentDate, boolean paymentUsingCancellationAmount) {

        // Passes null as the external payment id; the field is a boxed Integer, so null stays
        // distinct from 0.
        this(paymentFormId, paymentDate, paymentUsingCancellationAmount, null);
    }

    /**
     * Constructor de la clase
     */
    public ParkingMeterNoticePaymentRequest(int paymentFormId, Date paymentDate, boolean paymentUsingCancellationAmount, Integer externalPaymentId) {

        // paymentFormId is stored without checking it against the two constants, so any int is
        // kept. The Date is kept by reference, so mutating it afterwards changes this request.
        this.paymentFormId = paymentFormId;
        this.paymentDate = paymentDate;
        this.paymentUsingCancellationAmount = paymentUsingCancellationAmount;
        this.externalPaymentId = externalPaymentId;
    }
}
