/*
 * Bridges OWRewardedAd to RewardVideoAdCallBack. loadAd initialises the SDK with the app id,
 * creates a rewarded ad for the placement in texts.posId with a forwarding listener, and starts
 * loading. show plays the ad in the same Activity that was passed to loadAd. The listener calls
 * the callback without null checks, so loadAd needs a non-null callback.
 */
package com.bh.sdk.rewardvideo;

import android.app.Activity;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.model.AdTexts;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public final class OneWayRewardVideoPlatform implements RewardVideoPlatform {

    Activity activity;
    int adType;
    RewardVideoAdCallBack callBack;
    OWRewardedAd owRewardedAd;

    @Override
    public void loadAd(Activity activity, int adType, AdTexts texts, RewardVideoAdCallBack callBack) {
        this.activity = activity;
        this.adType = adType;
        this.callBack = callBack;
        SdkInitializer.initOneway(activity, texts.appId);

        // posId carries the placement id.
        String placementId = texts.posId;
        OWRewardedAdListener listener = new OWRewardedAdListener() {
            @Override
            public void onAdReady() {
                // The ready event, not a separate cache event, is what signals that the ad can be
                // shown.
                OneWayRewardVideoPlatform.this.callBack.onVideoCache();
            }

            @Override
            public void onAdShow(String s) {
                OneWayRewardVideoPlatform.this.callBack.onAdShow();
            }

            @Override
            public void onAdClick(String s) {
                OneWayRewardVideoPlatform.this.callBack.onAdClick();
            }

            @Override
            public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
                OneWayRewardVideoPlatform.this.callBack.onAdClose();
            }

            @Override
            public void onSdkError(OnewaySdkError onewaySdkError, String s) {
                // The error enum is dropped; only its message string reaches the caller.
                OneWayRewardVideoPlatform.this.callBack.onAdFail(s);
            }

            @Override
            public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {
                // Finish maps to play-complete whatever close type is reported.
                OneWayRewardVideoPlatform.this.callBack.onVideoPlayComplete();
            }
        };
        owRewardedAd = new OWRewardedAd(this.activity, placementId, listener);
        owRewardedAd.loadAd();
    }

    @Override
    public void show() {
        // Before any loadAd this is a silent no-op.
        if (owRewardedAd != null) {
            owRewardedAd.show(activity, "reward");
        }
    }

}
