/*
 * Receives the emergency-contact reply or error text from Utils.getEmergencyContact.
 */
package com.renritix.materialmenudrawer.interfaces;

public interface EmergencyContactCallback {

    void EmergencyContactCallbackSuccess(String success);

    void EmergencyContactCallbackError(String error);
}
