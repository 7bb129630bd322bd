/*
 * Plays a reward video served by this SDK itself. loadAd reads the ad id and video URL from the
 * public config object, which must be set before loading. It then either reports the ad ready at
 * once for online play, or downloads the video through an AdSession that SdkCore looks up by the
 * URL. Readiness is sent to the callback, stamped into readyTime and reported to the third-party
 * tracking URLs. show must come after loadAd; it registers an AdConfig under the ad id in
 * SdkCore.adRecords and starts RewardVideoActivity with that id.
 */
package com.bh.sdk.rewardvideo;

import android.app.Activity;
import android.content.Intent;

import com.bh.sdk.SdkCore;
import com.bh.sdk.activity.RewardVideoActivity;
import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.model.AdConfig;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.model.ThirdReportUrls;
import com.bh.sdk.net.TrackingReporter;

import java.io.File;

import org.json.JSONObject;

public final class BhRewardVideoPlatform implements RewardVideoPlatform {

    public JSONObject config;

    /**
     * Wall-clock millis when the video became playable; it stays 0 if loading never succeeded, and
     * it is handed to the player activity.
     */
    long readyTime;
    boolean loading = false;
    private int adId;
    Activity activity;
    public int adType;
    public RewardVideoAdCallBack callBack;
    public String codeId;
    /**
     * Defaults to false, so the download path is taken unless something sets this.
     */
    boolean playOnline = false;

    @Override
    public void loadAd(Activity activity, int adType, AdTexts texts, RewardVideoAdCallBack callBack) {
        this.activity = activity;
        this.adType = adType;
        this.callBack = callBack;
        this.codeId = texts.posId;

        // Any failure in this block lands in the catch and is reported as a load failure,
        // including a null config or a missing adID or videoUrl key.
        try {
            adId = config.getInt("adID");
            final String videoUrl = config.getString("videoUrl");
            final ThirdReportUrls reportUrls = new ThirdReportUrls(config);

            String videoPath = AdSession.getCachePath(this.activity, videoUrl);
            File file = new File(videoPath);
            // Online play is chosen only when no cached file exists and playOnline is set; a
            // cached file always goes through the session path.
            boolean canPlayOnline = !file.exists() && playOnline;
            if (canPlayOnline) {
                Logger.log("zhazha", "视频文件不存在,而且选择了在线播放");
                loading = false;
                if (callBack != null) {
                    callBack.onVideoCache();
                }
                readyTime = System.currentTimeMillis();
                TrackingReporter.fireTrackers(reportUrls.videoLoadedUrls);
                return;
            }

            AdSession session = SdkCore.getOrCreateSession(videoUrl);
            session.setDownloadListener(new AdSession.DownloadListener() {
                @Override
                public void onDownloaded(String path) {
                    loading = false;
                    File file = new File(path);
                    // The reported path is checked rather than trusted: if no file exists there,
                    // the result becomes onAdFail.
                    if (file.exists()) {
                        if (BhRewardVideoPlatform.this.callBack != null) {
                            BhRewardVideoPlatform.this.callBack.onVideoCache();
                        }
                        readyTime = System.currentTimeMillis();
                        TrackingReporter.fireTrackers(reportUrls.videoLoadedUrls);
                    } else {
                        if (BhRewardVideoPlatform.this.callBack != null) {
                            BhRewardVideoPlatform.this.callBack.onAdFail(
                                    ResourceUtil.getString(BhRewardVideoPlatform.this.activity, "main_load_data_fail"));
                        }
                    }
                }
            });
            session.startDownload(this.activity, adId);
        } catch (Exception e) {
            Logger.logException(e);
            if (callBack != null) {
                callBack.onAdFail(ResourceUtil.getString(this.activity, "main_load_data_fail"));
            }
        }
    }

    @Override
    public void show() {
        Intent intent = new Intent(this.activity, RewardVideoActivity.class);
        // The AdConfig is stored under adId, the same value sent as the adID extra, so the stored
        // entry and the started activity share one key.
        AdConfig adConfig = new AdConfig(config, codeId, 2, adType);
        adConfig.callBack = callBack;
        SdkCore.adRecords.put(adId, adConfig);
        intent.putExtra("adID", adId);
        intent.putExtra("readyTime", readyTime);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

}
