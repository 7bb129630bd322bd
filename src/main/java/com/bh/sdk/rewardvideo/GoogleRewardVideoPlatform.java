/*
 * Placeholder platform: loadAd never calls the callback and show does nothing, so a caller waiting
 * for readiness never hears back.
 */
package com.bh.sdk.rewardvideo;

import android.app.Activity;

import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.model.AdTexts;

public final class GoogleRewardVideoPlatform implements RewardVideoPlatform {
    @Override
    public void loadAd(Activity activity, int adType, AdTexts texts, RewardVideoAdCallBack callBack) {
    }

    @Override
    public void show() {
    }
}
