/*
 * Adds video playback completion and video caching events to AdCallBack.
 */
package com.bh.sdk.callBack;

public interface RewardVideoAdCallBack extends AdCallBack {
    void onVideoPlayComplete();

    void onVideoCache();
}
