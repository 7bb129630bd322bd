/*
 * Loads and shows a reward video through the TTAdNative SDK. loadAd initialises the SDK with the
 * app id, builds an AdSlot for texts.posId and requests the ad. The loaded TTRewardVideoAd arrives
 * asynchronously, is stored, and is given an interaction listener. show resets the per-show flags
 * and plays the stored ad if one has arrived. Three flags remove repeated SDK events, so the
 * caller sees at most one load error per load, and one show and one completion per show.
 */
package com.bh.sdk.rewardvideo;

import android.app.Activity;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.device.Logger;
import com.bh.sdk.model.AdTexts;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public final class TtRewardVideoPlatform implements RewardVideoPlatform {

    Activity activity;
    int adType;
    RewardVideoAdCallBack callBack;
    TTRewardVideoAd rewardVideoAd;
    /**
     * interactionShown and videoCompleted are reset by each show. errorReported is reset by each
     * load, so only the first error of each load is forwarded.
     */
    boolean interactionShown = false;
    boolean videoCompleted = false;
    boolean errorReported = false;

    @Override
    public void loadAd(Activity activity, int adType, AdTexts texts, RewardVideoAdCallBack callBack) {
        this.activity = activity;
        this.adType = adType;
        this.callBack = callBack;
        // Must be cleared before the request starts, so a failure of this load is not swallowed by
        // the flag left from an earlier one.
        errorReported = false;
        SdkInitializer.initTouTiao(activity, texts.appId);
        String codeId = texts.posId;
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this.activity);
        // 1 为竖屏，其余为横屏
        int orientation = this.adType == 1 ? 1 : 2;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(10)   //奖励的数量
                .setUserID("")
                .setMediaExtra("")
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Only the first error per load reaches the caller; its numeric code is dropped.
                if (!errorReported) {
                    errorReported = true;
                    TtRewardVideoPlatform.this.callBack.onAdFail(message);
                }
            }

            //视频广告素材加载到
            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                // Stored before the listener is attached; show plays whichever ad arrived last and
                // does nothing until one has.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        if (!interactionShown) {
                            interactionShown = true;
                            TtRewardVideoPlatform.this.callBack.onAdShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TtRewardVideoPlatform.this.callBack.onAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        TtRewardVideoPlatform.this.callBack.onAdClose();
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Logger.log("zhazha", "穿山甲视频播放完成");
                        if (!videoCompleted) {
                            videoCompleted = true;
                            TtRewardVideoPlatform.this.callBack.onVideoPlayComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors are not gated by errorReported and carry an empty
                        // reason.
                        TtRewardVideoPlatform.this.callBack.onAdFail("");
                    }

                    //奖励校验回调
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }

                    //播放过程中点击广告的跳过按钮回调
                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }

            //视频缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                // Readiness is reported on caching, not on onRewardVideoAdLoad, so the stored ad
                // may already exist before the caller hears it is ready.
                TtRewardVideoPlatform.this.callBack.onVideoCache();
            }
        });
    }

    @Override
    public void show() {
        // Resetting here lets each show report its own first onAdShow and onVideoComplete, even
        // for a second play of the same ad.
        interactionShown = false;
        videoCompleted = false;
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }
}
