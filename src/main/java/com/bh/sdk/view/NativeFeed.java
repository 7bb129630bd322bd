package com.bh.sdk.view;

/**
 * Plain data holder for one loaded native ad, handed to NativeAdCallBack.onAdLoaded.
 */
public class NativeFeed {
    // 封面图
    public String imageUrl;
    // 视频
    public String videoUrl;
    // 标题
    public String title;
}
