package com.bh.sdk.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.bh.sdk.callBack.NativeAdCallBack;
import com.bh.sdk.model.AdTexts;

/**
 * 信息流广告平台接口
 */
public interface NativePlatform {
    /**
     * 加载信息流广告
     *
     * @param activity 最外层Activity
     * @param adTexts 广告配置
     * @param callBack 回调
     */
    void load(Activity activity, AdTexts adTexts, NativeAdCallBack callBack);

    /**
     * 绑定view
     *
     * @param layout 信息流的对象
     */
    void bindView(ViewGroup layout);

}
