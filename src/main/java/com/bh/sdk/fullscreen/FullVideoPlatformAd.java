package com.bh.sdk.fullscreen;

import android.app.Activity;

import com.bh.sdk.callBack.FullVideoAdCallBack;
import com.bh.sdk.model.AdTexts;

/**
 * 全屏视频广告平台接口
 */
public interface FullVideoPlatformAd {
    /**
     * 加载广告
     *
     * @param activity Activity
     * @param displayType 显示类型
     * @param adTexts 广告配置
     * @param callBack 回调
     */
    void load(Activity activity, int displayType, AdTexts adTexts, FullVideoAdCallBack callBack);

    /**显示广告*/
    void show();
}
