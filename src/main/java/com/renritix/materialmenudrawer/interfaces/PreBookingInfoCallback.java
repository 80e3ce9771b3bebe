/*
 * Receives the advance-booking reply or error from Utils.GetAdvanceBookingbyPassenger.
 */
package com.renritix.materialmenudrawer.interfaces;

public interface PreBookingInfoCallback {

    void PreBookingInfoCallbackSuccess(String success);

    void PreBookingInfoCallbackError(String error);
}
