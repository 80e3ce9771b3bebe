/*
 * Receives Utils.AddBooking's reply text, or the error text from Utils.post.
 */
package com.renritix.materialmenudrawer.interfaces;

public interface AddBookingCallback {

    void AddBookingCallbackSuccess(String success);

    void AddBookingCallbackError(String error);
}
