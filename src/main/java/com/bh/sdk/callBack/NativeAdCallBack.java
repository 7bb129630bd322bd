/*
 * Receives the loaded NativeFeed, a failure message, or a click notification.
 */
package com.bh.sdk.callBack;

import com.bh.sdk.view.NativeFeed;

public interface NativeAdCallBack {
    void onAdLoaded(NativeFeed feed);

    void onAdFail(String msg);

    void onAdClick();
}
