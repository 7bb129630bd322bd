/*
 * Adapts MTGRewardVideoHandler to RewardVideoAdCallBack. loadAd initialises the SDK with the app
 * id and key, builds a handler that takes posId as unit id and unitId as placement id, attaches a
 * forwarding listener and starts loading. The listener calls the callback without null checks, so
 * loadAd needs a non-null callback. show must follow loadAd, because the handler only exists after
 * it.
 */
package com.bh.sdk.rewardvideo;

import android.app.Activity;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.device.Logger;
import com.bh.sdk.model.AdTexts;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

public final class MintegralRewardVideoPlatform implements RewardVideoPlatform {

    Activity activity;
    int adType;
    RewardVideoAdCallBack callBack;

    MTGRewardVideoHandler rewardVideoHandler;

    @Override
    public void loadAd(Activity activity, int adType, AdTexts texts, RewardVideoAdCallBack callBack) {
        this.activity = activity;
        this.adType = adType;
        this.callBack = callBack;

        // appId and appKey go to init, posId is the unit id and unitId is the placement
        // id.
        SdkInitializer.initMintegral(activity, texts.appId, texts.appKey);
        final String unitId = texts.posId;
        final String placementId = texts.unitId;

        rewardVideoHandler = new MTGRewardVideoHandler(this.activity, unitId, placementId);
        // onLoadSuccess and onEndcardShow are ignored; readiness is reported only once the video
        // itself has loaded.
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String s, String s1) {

            }

            @Override
            public void onVideoLoadSuccess(String s, String s1) {
                MintegralRewardVideoPlatform.this.callBack.onVideoCache();
            }

            @Override
            public void onVideoLoadFail(String s) {
                Logger.log("zhazha", "errorMsg = " + s);
                MintegralRewardVideoPlatform.this.callBack.onAdFail(s);
            }

            @Override
            public void onShowFail(String s) {
                // A failure to show goes through the same onAdFail as a load failure, so the
                // caller cannot tell the two apart by method.
                MintegralRewardVideoPlatform.this.callBack.onAdFail(s);
            }

            @Override
            public void onAdShow() {
                MintegralRewardVideoPlatform.this.callBack.onAdShow();
            }

            @Override
            public void onAdClose(boolean b, String s, float v) {
                // The arguments the SDK passes with the close are dropped; the caller learns only
                // that the ad closed.
                MintegralRewardVideoPlatform.this.callBack.onAdClose();
            }

            @Override
            public void onVideoAdClicked(String s, String s1) {
                MintegralRewardVideoPlatform.this.callBack.onAdClick();
            }

            @Override
            public void onVideoComplete(String s, String s1) {
                MintegralRewardVideoPlatform.this.callBack.onVideoPlayComplete();
            }

            @Override
            public void onEndcardShow(String s, String s1) {

            }
        });
        rewardVideoHandler.load();
    }

    @Override
    public void show() {
        // When the video is not ready yet, nothing happens and no callback fires.
        if (rewardVideoHandler.isReady()) {
            rewardVideoHandler.show("1");
        }
    }

}
