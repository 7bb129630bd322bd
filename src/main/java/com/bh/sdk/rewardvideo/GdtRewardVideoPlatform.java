/*
 * Wraps the imported RewardVideoAD class. loadAd initialises that SDK with the app id, creates an
 * ad for the placement in texts.posId and starts loading. An anonymous listener turns SDK events
 * into RewardVideoAdCallBack calls and skips each one when the callback is null. show displays the
 * ad only once loadAd has created it, and otherwise does nothing.
 */
package com.bh.sdk.rewardvideo;

import android.app.Activity;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.model.AdTexts;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public final class GdtRewardVideoPlatform implements RewardVideoPlatform {

    Activity activity;
    int adType;
    RewardVideoAdCallBack callBack;
    /**
     * Replaced on every loadAd call, so show always acts on the most recent load.
     */
    RewardVideoAD rewardVideoAd;

    @Override
    public void loadAd(Activity activity, int adType, AdTexts texts, RewardVideoAdCallBack callBack) {
        this.activity = activity;
        this.adType = adType;
        this.callBack = callBack;
        // The appId goes to init and posId is the placement code.
        SdkInitializer.initGdt(activity, texts.appId);
        String codeId = texts.posId;

        // Load, expose and reward events are not forwarded; only the cached-video event tells the
        // caller the ad is playable.
        rewardVideoAd = new RewardVideoAD(this.activity, codeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
            }

            @Override
            public void onVideoCached() {
                if (GdtRewardVideoPlatform.this.callBack != null) {
                    GdtRewardVideoPlatform.this.callBack.onVideoCache();
                }
            }

            @Override
            public void onADShow() {
                if (GdtRewardVideoPlatform.this.callBack != null) {
                    GdtRewardVideoPlatform.this.callBack.onAdShow();
                }
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward() {
            }

            @Override
            public void onADClick() {
                if (GdtRewardVideoPlatform.this.callBack != null) {
                    GdtRewardVideoPlatform.this.callBack.onAdClick();
                }
            }

            @Override
            public void onVideoComplete() {
                if (GdtRewardVideoPlatform.this.callBack != null) {
                    GdtRewardVideoPlatform.this.callBack.onVideoPlayComplete();
                }
            }

            @Override
            public void onADClose() {
                if (GdtRewardVideoPlatform.this.callBack != null) {
                    GdtRewardVideoPlatform.this.callBack.onAdClose();
                }
            }

            @Override
            public void onError(AdError adError) {
                if (GdtRewardVideoPlatform.this.callBack != null) {
                    // The SDK's error message text is passed through unchanged as the failure
                    // reason.
                    GdtRewardVideoPlatform.this.callBack.onAdFail(adError.getErrorMsg());
                }
            }
        });
        rewardVideoAd.loadAD();
    }

    @Override
    public void show() {
        // Guards against show being called before loadAd; a loaded ad that is not yet cached is
        // still handed to showAD.
        if (rewardVideoAd != null) {
            rewardVideoAd.showAD();
        }
    }
}
