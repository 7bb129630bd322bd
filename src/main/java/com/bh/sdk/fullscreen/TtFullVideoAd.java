/*
 * Adapts the openadsdk full-screen video ad to FullVideoPlatformAd. load() initializes the SDK and
 * requests an ad for the code id with the chosen orientation. When the ad loads, it is stored and
 * given an interaction listener that relays show, bar click, close, completion and skip to the
 * FullVideoAdCallBack. Readiness is signalled by onFullScreenVideoCached, not by the load itself.
 * show() does nothing until the ad field has been set.
 */
package com.bh.sdk.fullscreen;

import android.app.Activity;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.callBack.FullVideoAdCallBack;
import com.bh.sdk.device.Logger;
import com.bh.sdk.model.AdTexts;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * 头条
 */
public final class TtFullVideoAd implements FullVideoPlatformAd {
    Activity activity;
    int adType;
    /**
     * Null until onFullScreenVideoAdLoad runs; show() tests it before playing.
     */
    TTFullScreenVideoAd ad;
    //广告事件回调接口
    FullVideoAdCallBack callBack;

    @Override
    public void load(Activity activity, int type, AdTexts texts, FullVideoAdCallBack minCallBack) {
        this.activity = activity;
        this.adType = type;
        this.callBack = minCallBack;
        // The platform is initialized with appId before the ad manager is used. posId carries
        // the code id.
        SdkInitializer.initTouTiao(activity, texts.appId);
        String codeId = texts.posId;
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // adType 1 maps to orientation 1; any other value, such as 0 or 2, maps to 2.
        int orientation = adType == 1 ? 1 : 2;//横竖屏
        // Deep links are accepted, and the image size is fixed at 1080x1920 whatever the screen
        // is.
        ttAdNative.loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setOrientation(orientation)
                        .build(),
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Every relayed event checks callBack for null, so a null callback makes
                        // the ad run silently instead of failing.
                        if (callBack != null) {
                            callBack.onAdFail(message);
                        }
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                        // The interaction listener is attached as soon as the ad arrives, so
                        // events from a later show() reach the callback.
                        ad = fullScreenVideoAd;
                        Logger.debug("zhazha", "onFullScreenVideoAdLoad");
                        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                Logger.debug("zhazha", "onAdShow");
                                if (callBack != null) {
                                    callBack.onAdShow();
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                Logger.debug("zhazha", "onAdVideoBarClick");
                                if (callBack != null) {
                                    callBack.onAdClick();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                Logger.debug("zhazha", "onAdClose");
                                if (callBack != null) {
                                    callBack.onAdClose();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                Logger.debug("zhazha", "onVideoComplete");
                                if (callBack != null) {
                                    callBack.onVideoPlayComplete();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                Logger.debug("zhazha", "onSkippedVideo");
                                if (callBack != null) {
                                    callBack.onAdSkipped();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        Logger.debug("zhazha", "onFullScreenVideoCached");
                        if (callBack != null) {
                            callBack.onVideoCache();
                        }
                    }
                });
    }

    @Override
    public void show() {
        // Calling show() before the ad arrives, or after a failed load, does nothing.
        if (ad != null) {
            ad.showFullScreenVideoAd(activity);
        }
    }
}
