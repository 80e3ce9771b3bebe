/*
 * Receives Utils.GetFareEstimate's reply or error, each as plain text.
 */
package com.renritix.materialmenudrawer.interfaces;

public interface GetFairEstimateCallBack {

    void GetFairEstimateCallBackSuccess(String success);

    void GetFairEstimateCallBackError(String error);
}
