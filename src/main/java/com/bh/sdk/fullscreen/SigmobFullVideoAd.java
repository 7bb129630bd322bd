/*
 * Adapts the Sigmob full-screen video SDK to FullVideoPlatformAd. load() initializes the SDK, sets
 * a listener on the shared WindFullScreenVideoAd instance and requests the placement. The listener
 * forwards each SDK event to the FullVideoAdCallBack. show() plays the ad only when the SDK
 * reports that placement as ready. The request and video are kept on fields, so show() must follow
 * load().
 */
package com.bh.sdk.fullscreen;

import android.app.Activity;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.callBack.FullVideoAdCallBack;
import com.bh.sdk.device.Logger;
import com.bh.sdk.model.AdTexts;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;

/**
 * sigmob
 */
public final class SigmobFullVideoAd implements FullVideoPlatformAd {
    WindFullScreenAdRequest request;
    WindFullScreenVideoAd video;
    Activity activity;
    int adType;//横竖屏
    //广告事件回调接口
    FullVideoAdCallBack callBack;

    @Override
    public void load(Activity activity, int type, AdTexts texts, FullVideoAdCallBack minCallBack) {
        this.activity = activity;
        this.adType = type;
        this.callBack = minCallBack;
        // Sigmob is initialized from appId and appKey before the shared instance is used.
        // posId carries the placement id.
        SdkInitializer.initSigmob(activity, texts.appId, texts.appKey);
        String placementId = texts.posId;
        video = WindFullScreenVideoAd.sharedInstance();
        // Each SDK event maps to a single callback method. The callback is called without a null
        // check, so load() needs a non-null minCallBack.
        video.setWindFullScreenVideoAdListener(new WindFullScreenVideoAdListener() {
            @Override
            public void onFullScreenVideoAdPreLoadSuccess(String s) {
            }

            @Override
            public void onFullScreenVideoAdPreLoadFail(String s) {
                // Preload failure carries no error object, so an empty message is passed.
                callBack.onAdFail("");
            }

            @Override
            public void onFullScreenVideoAdLoadSuccess(String s) {
                callBack.onVideoCache();
            }

            @Override
            public void onFullScreenVideoAdPlayStart(String s) {
                callBack.onAdShow();
            }

            @Override
            public void onFullScreenVideoAdClicked(String s) {
                callBack.onAdClick();
            }

            @Override
            public void onFullScreenVideoAdClosed(String s) {
                callBack.onAdClose();
            }

            // Load errors and play errors both surface as onAdFail with the WindAdError's text.
            @Override
            public void onFullScreenVideoAdLoadError(WindAdError windAdError, String s) {
                callBack.onAdFail(windAdError.toString());
            }

            @Override
            public void onFullScreenVideoAdPlayError(WindAdError windAdError, String s) {
                callBack.onAdFail(windAdError.toString());
            }

            @Override
            public void onFullScreenVideoAdPlayEnd(String s) {
                callBack.onVideoPlayComplete();
            }
        });
        // The request keeps the placement id, which show() reads back to check readiness.
        request = new WindFullScreenAdRequest(placementId, "", null);
        video.loadAd(request);
    }

    @Override
    public void show() {
        // If the ad is not ready, nothing happens and no callback fires. An
        // IllegalArgumentException from the SDK is logged and swallowed.
        try {
            if (video.isReady(request.getPlacementId())) {
                video.show(activity, request);
            }
        }catch (IllegalArgumentException e){
            Logger.logError(e);
        }
    }


}
