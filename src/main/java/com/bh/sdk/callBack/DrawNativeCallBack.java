package com.bh.sdk.callBack;

import android.view.View;

/**
 * Draw信息流广告回调
 */
public interface DrawNativeCallBack {
    /**
     * 广告加载失败
     *
     * @param msg 错误信息
     */
    void onAdFail(String msg);

    /**
     * 广告加载完成
     *
     * @param view 广告视图
     */
    void onAdCached(View view);

    /**
     * 广告点击
     */
    void onAdClick();

    /**
     * 广告开始播放
     */
    void onAdVideoStartPlay();

    /**
     * 广告播放完成
     */
    void onAdVideoComplete();

    /**
     * 广告暂停播放
     */
    void onAdVideoPaused();
}
