package com.bh.sdk;

import com.bh.sdk.device.AdRequester;

/**
 * SDK入口：adRequester负责初始化与广告请求
 */
public final class MainSDK {
    /**
     * Eager singleton. adRequester is the AdRequester singleton itself.
     */
    private static final MainSDK instance = new MainSDK();

    public final AdRequester adRequester = AdRequester.getInstance();

    public static MainSDK getInstance() {
        return instance;
    }

    /**
     * @param adType 1开屏 2全屏视频 3激励视频 4原生
     * @param event  0展示 1完成 2点击 3跳过 4失败 5关闭 6视频开始 7deeplink唤醒
     */
    public void reportStat(String adSlot, int adType, int adId, int event) {
        // Signed and sent without a response callback.
        adRequester.reportStat(adSlot, adType, adId, event);
    }
}
