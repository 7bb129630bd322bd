/*
 * Loads one draw-feed express ad from the TouTiao SDK for the slot in adTexts and relays the
 * outcome to a DrawNativeCallBack. The SDK is initialised first and a load request is made. The
 * first returned ad gets interaction and video listeners and is then rendered, and only a
 * successful render delivers its view through onAdCached. Load errors, an empty result and render
 * failures all arrive as onAdFail, so a caller may see a failure at either stage.
 */
package com.bh.sdk.drawnative;

import android.app.Activity;
import android.view.View;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.callBack.DrawNativeCallBack;
import com.bh.sdk.device.ResourceUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public final class TtDrawNativeLoader implements DrawNativeLoader {

    Activity activity;
    DrawNativeCallBack callback;

    /**
     * Holds the latest loaded ad; each successful load replaces it.
     */
    TTNativeExpressAd ttAd;

    @Override
    public void loadDrawNative(final Activity activity, AdTexts adTexts, final DrawNativeCallBack callback) {
        this.activity = activity;
        this.callback = callback;
        // Init runs before the ad manager is used, and only the first appId given in the process
        // takes effect.
        SdkInitializer.initTouTiao(activity, adTexts.appId);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adTexts.posId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1080.0f, 1920.0f)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(1)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list is reported as a load failure.
                if (ads != null && !ads.isEmpty()) {
                    ttAd = ads.get(0);
                    ttAd.setCanInterruptVideoPlay(true);
                    ttAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            if (callback != null) {
                                callback.onAdClick();
                            }
                        }

                        // Show events, and video events other than start, pause and complete, are
                        // ignored, so the callback never gets a show notice.
                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            if (callback != null) {
                                callback.onAdFail(msg);
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // The rendered view is what onAdCached receives, and this is the only
                            // path that hands a displayable view to the caller.
                            if (callback != null) {
                                callback.onAdCached(view);
                            }
                        }
                    });
                    ttAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {

                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {

                        }

                        @Override
                        public void onVideoAdStartPlay() {
                            if (callback != null) {
                                callback.onAdVideoStartPlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused() {
                            if (callback != null) {
                                callback.onAdVideoPaused();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay() {

                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete() {
                            if (callback != null) {
                                callback.onAdVideoComplete();
                            }
                        }

                        @Override
                        public void onClickRetry() {

                        }
                    });
                    // Rendering starts only after both listeners are attached. Its result arrives
                    // later through onRenderSuccess or onRenderFail.
                    ttAd.render();
                } else if (callback != null) {
                    callback.onAdFail(ResourceUtil.getString(activity, "main_load_fail"));
                }
            }
        });
    }
}
