/*
 * Receives the forgot-password reply or error text from Utils.CallForgetPassword.
 */
package com.renritix.materialmenudrawer.interfaces;

public interface CustomerForgetPasswordCallback {

    void ForgetCallbackSuccess(String success);

    void ForgetCallbackError(String error);
}
