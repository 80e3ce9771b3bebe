/*
 * Receives the past-history reply or error text from Utils.getPastHistory.
 */
package com.renritix.materialmenudrawer.interfaces;

public interface GetPastHistoryCallBack {

    void GetPastHistoryCallBackSuccess(String success);

    void GetPastHistoryCallBackError(String error);
}
