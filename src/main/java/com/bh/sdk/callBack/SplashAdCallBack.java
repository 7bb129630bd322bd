/*
 * Extends AdCallBack with skip, completion and cached events for the ad.
 */
package com.bh.sdk.callBack;

public interface SplashAdCallBack extends AdCallBack {
    void onAdSkipped();

    void onAdComplete();

    void onAdCached();
}
