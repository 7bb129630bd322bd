package com.bh.sdk;

import android.content.Context;

import com.bh.sdk.device.AdRequester;

/**
 * Entry points for SDK setup, ad loading by slot and stat reporting; the meaning of time is left to
 * implementations.
 */
public interface AdSdkApi {
    void initSdk(Context context);

    void loadSplashAd(Context context, String adSlot, int time, AdRequester.AdCallback callBack);

    void loadInterstitialAd(Context context, String adSlot, AdRequester.AdCallback callBack);

    void loadFullScreenAd(Context context, String adSlot, int time, AdRequester.AdCallback callBack);

    void loadRewardAd(Context context, String adSlot, AdRequester.AdCallback callBack);

    void loadNativeAd(Context context, String adSlot, AdRequester.AdCallback callBack);

    void reportStat(String adSlot, int adType, int adId, int event);
}
