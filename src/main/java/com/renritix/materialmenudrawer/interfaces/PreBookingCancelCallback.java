/*
 * A pair of success and error methods for a pre-booking cancel reply, each taking text.
 */
package com.renritix.materialmenudrawer.interfaces;

public interface PreBookingCancelCallback {

    void PreBookingCancelCallbackSuccess(String success);

    void PreBookingCancelCallbackError(String error);
}
