/*
 * Receives the paymentMethod reply or error text from Utils.PaymentMethod.
 */
package com.renritix.materialmenudrawer.interfaces;

public interface PaymentMethodCallback {

    void PaymentMethodCallbackSuccess(String success);

    void PaymentMethodCallbackError(String error);
}
