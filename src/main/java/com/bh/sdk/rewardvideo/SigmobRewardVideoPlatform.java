/*
 * Drives the WindRewardedVideoAd SDK for one placement. loadAd initialises the SDK with the app id
 * and key, takes the instance from sharedInstance and sets a forwarding listener on it. It then
 * builds a request for texts.posId and loads it. show checks readiness for the same placement and
 * plays the ad in the Activity given to loadAd. The callback is called without null checks, so it
 * must be non-null, and show must follow loadAd because the ad and request are only set there.
 */
package com.bh.sdk.rewardvideo;

import android.app.Activity;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.device.Logger;
import com.bh.sdk.model.AdTexts;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public final class SigmobRewardVideoPlatform implements RewardVideoPlatform {

    Activity activity;
    int adType;
    RewardVideoAdCallBack callBack;
    WindRewardedVideoAd rewardedVideoAd;
    WindRewardAdRequest adRequest;

    @Override
    public void loadAd(Activity activity, int adType, AdTexts texts, RewardVideoAdCallBack callBack) {
        this.activity = activity;
        this.adType = adType;
        this.callBack = callBack;
        // appId and appKey go to init, and posId is the placement id.
        SdkInitializer.initSigmob(this.activity, texts.appId, texts.appKey);
        String placementId = texts.posId;
        rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        // The listener is set again on every load and reads callBack from the field, so events go
        // to whichever callback the latest loadAd stored.
        rewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdPreLoadSuccess(String s) {

            }

            @Override
            public void onVideoAdPreLoadFail(String s) {
                // A preload failure gives the caller an empty reason, while the load and play
                // errors below pass the error's string form.
                SigmobRewardVideoPlatform.this.callBack.onAdFail("");
            }

            @Override
            public void onVideoAdLoadSuccess(String s) {
                SigmobRewardVideoPlatform.this.callBack.onVideoCache();
            }

            @Override
            public void onVideoAdPlayStart(String pId) {
                SigmobRewardVideoPlatform.this.callBack.onAdShow();
            }

            @Override
            public void onVideoAdClicked(String s) {
                SigmobRewardVideoPlatform.this.callBack.onAdClick();
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
                SigmobRewardVideoPlatform.this.callBack.onAdClose();
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String s) {
                SigmobRewardVideoPlatform.this.callBack.onAdFail(windAdError.toString());
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String s) {
                SigmobRewardVideoPlatform.this.callBack.onAdFail(windAdError.toString());
            }

            @Override
            public void onVideoAdPlayEnd(String s) {
                SigmobRewardVideoPlatform.this.callBack.onVideoPlayComplete();
            }
        });
        // The request is kept so show can ask about readiness for the same placement and then play
        // exactly this request.
        adRequest = new WindRewardAdRequest(placementId, "", null);

        rewardedVideoAd.loadAd(adRequest);
    }

    @Override
    public void show() {
        // An IllegalArgumentException from the SDK is only logged and the caller gets no failure
        // callback; an ad that is not ready is skipped silently.
        try {
            if (rewardedVideoAd.isReady(adRequest.getPlacementId())) {
                rewardedVideoAd.show(activity, adRequest);
            }
        } catch (IllegalArgumentException e) {
            Logger.logException(e);
        }
    }

}
