/*
 * Two-step contract: loadAd starts fetching and reports through the callback; show then displays
 * the loaded ad.
 */
package com.bh.sdk.rewardvideo;

import android.app.Activity;

import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.model.AdTexts;

public interface RewardVideoPlatform {
    void loadAd(Activity activity, int direction, AdTexts texts, RewardVideoAdCallBack callBack);

    void show();
}
