/*
 * Full-screen video ad screen. onCreate takes the ad's configuration from the shared
 * SdkCore.adCallbacks map, using the integer id passed in the intent. It hands the config's extras
 * and callback to BaseVideoActivity, locks the orientation, then builds the views. An optional
 * skip control stops playback and fires the skip trackers. Click-through URLs open WebActivity
 * after the config is stored in SdkCore.adListeners, so that screen can find it by the same id.
 */
package com.bh.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkCore;
import com.bh.sdk.model.AdConfig;
import com.bh.sdk.callBack.FullVideoAdCallBack;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.net.TrackingReporter;

public class FullVideoActivity extends BaseVideoActivity {

    @Override
    protected final void onOpenSuccess() {
        // Same stat report as the rewarded screen, except the type code here is 2 instead of 3.
        MainSDK.getInstance().reportStat(adInfo.posId, 2, adId, 7);
    }

    @Override
    protected final void openUrl(String clickUrl) {
        try {
            Intent webActivity = new Intent(this, WebActivity.class);
            // WebActivity only receives the id, so the config has to be registered under adId
            // before the launch.
            SdkCore.adListeners.put(adId, adInfo);
            webActivity.putExtra("adID", adId);
            webActivity.putExtra("url", clickUrl);
            webActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(webActivity);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    TextView skipView;
    AdConfig adInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "main_activity_full_video"));
        int adInfoId = getIntent().getIntExtra("adID", 0);

        // An entry must have been stored under this id before launch. With none, adInfo is null
        // and reading extras throws. The entry is removed once read, so each id works only once.
        adInfo = SdkCore.adCallbacks.get(adInfoId);
        SdkCore.adCallbacks.remove(adInfoId);

        adData = adInfo.extras;
        adCallBack = adInfo.callBack;

        // 1 selects portrait, every other value landscape.
        videoOrientation = adInfo.orientation;

        if (videoOrientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The views are built only after adData, adCallBack and videoOrientation are set.
        initViews();

        skipView = findViewById(ResourceUtil.getId(this, "main_txt_skip"));
        // The skip control is optional: a layout without main_txt_skip has no skip.
        if (skipView != null) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Without a callback, a tap only fires the skip trackers and leaves the
                    // countdown and player running.
                    if (adCallBack != null) {
                        ((FullVideoAdCallBack) adCallBack).onAdSkipped();
                        // The timer is cancelled and cleared before the player is released, so it
                        // stops ticking against a released player.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        setDetailVisible(true);
                        videoPlayer.release();
                    }
                    TrackingReporter.fireTrackers(reportUrls.skipUrls);
                }
            });
        }
    }
}
