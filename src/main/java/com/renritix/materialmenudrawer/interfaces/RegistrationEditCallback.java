/*
 * Receives the profile-update reply or error from Utils.PassengerEditProfile.
 */
package com.renritix.materialmenudrawer.interfaces;

public interface RegistrationEditCallback {

    void RegistrationEditCallbackSuccess(String success);

    void RegistrationEditCallbackError(String error);
}
