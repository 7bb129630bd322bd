/*
 * Receives an ad's failure message and its show, click and close events.
 */
package com.bh.sdk.callBack;

public interface AdCallBack {
    void onAdFail(String msg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
