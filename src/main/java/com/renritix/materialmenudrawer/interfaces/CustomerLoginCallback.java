/*
 * Receives login and registration replies; both Utils calls report through it.
 */
package com.renritix.materialmenudrawer.interfaces;

public interface CustomerLoginCallback {

    void LoginCallbackSuccess(String success);

    void LoginCallbackError(String error);
}
