package com.renritix.materialmenudrawer.interfaces;

public interface CustomerForgetPasswordCallback {

    void ForgetCallbackSuccess(String success);

    void ForgetCallbackkError(String error);
}
