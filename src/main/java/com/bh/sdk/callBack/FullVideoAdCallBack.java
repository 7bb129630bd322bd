package com.bh.sdk.callBack;

/**
 * 全屏视频广告回调
 */
public interface FullVideoAdCallBack extends RewardVideoAdCallBack {
    /**
     * 跳过
     */
    void onAdSkipped();
}
