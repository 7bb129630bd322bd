/*
 * Rewarded video ad screen, set up like the full-screen one. onCreate takes the configuration from
 * SdkCore.adRecords by the intent's integer id and removes it. It then passes extras and callback
 * to BaseVideoActivity, sets the orientation and builds the views. This screen has no skip
 * control. Clicks open WebActivity after the config is stored in SdkCore.adListeners under adId.
 */
package com.bh.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkCore;
import com.bh.sdk.model.AdConfig;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.ResourceUtil;

public class RewardVideoActivity extends BaseVideoActivity {
    @Override
    protected final void onOpenSuccess() {
        // Same stat report as the full-screen screen, with type code 3 instead of 2.
        MainSDK.getInstance().reportStat(adInfo.posId, 3, adId, 7);
    }

    @Override
    protected final void openUrl(String clickUrl) {
        try {
            Intent webActivity = new Intent(this, WebActivity.class);
            SdkCore.adListeners.put(adId, adInfo);
            webActivity.putExtra("adID", adId);
            webActivity.putExtra("url", clickUrl);
            webActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(webActivity);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    AdConfig adInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "main_activity_reward_video"));
        int adInfoId = getIntent().getIntExtra("adID", 0);

        // The record must exist when this runs. Because it is removed once read, a second launch
        // with the same id gets null and fails on the next line.
        adInfo = SdkCore.adRecords.get(adInfoId);
        SdkCore.adRecords.remove(adInfoId);

        adData = adInfo.extras;
        adCallBack = adInfo.callBack;

        // 1 means portrait, anything else landscape.
        videoOrientation = adInfo.orientation;

        if (videoOrientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        initViews();
    }

}
