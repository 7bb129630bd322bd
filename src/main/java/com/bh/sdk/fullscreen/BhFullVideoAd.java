/*
 * Serves a full-screen video ad described by the adJson the caller assigns. load() reads adID and
 * videoUrl, then either signals readiness at once for streaming or runs a download session and
 * signals from its listener. show() registers the ad's config and hands the ad to
 * FullVideoActivity. adJson must be assigned before load(), and load() must run before show(),
 * because show() reads the activity, adId, codeId and readyTime that load() fills in. Any parse or
 * setup error in load() becomes onAdFail.
 */
package com.bh.sdk.fullscreen;

import android.app.Activity;
import android.content.Intent;

import com.bh.sdk.SdkCore;
import com.bh.sdk.activity.FullVideoActivity;
import com.bh.sdk.callBack.FullVideoAdCallBack;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.model.AdConfig;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.model.ThirdReportUrls;
import com.bh.sdk.net.TrackingReporter;

import java.io.File;

import org.json.JSONObject;

/**
 * 闭环全屏
 */
public final class BhFullVideoAd implements FullVideoPlatformAd {

    Activity activity;
    private String codeId;
    private int adType;
    boolean loading = false;
    /**
     * Wall-clock milliseconds at which the video was reported ready; show() passes it on as the
     * readyTime extra.
     */
    long readyTime;
    private int adId;
    /**
     * Must be assigned before load() and hold adID and videoUrl, plus whatever keys
     * ThirdReportUrls reads.
     */
    public JSONObject adJson;

    //广告事件回调接口
    public FullVideoAdCallBack callBack;

    // 在线播放
    public boolean playOnline = false;

    /**
     * @param activity 广告容器
     * @param adType 广告类型，横竖屏
     * @param texts 配置
     * @param callBack 回调
     */
    @Override
    public void load(Activity activity, int adType, AdTexts texts, FullVideoAdCallBack callBack) {
        this.activity = activity;
        this.codeId = texts.posId;
        this.adType = adType;
        this.callBack = callBack;
        try {
            //解析json
            adId = adJson.getInt("adID");
            String videoUrl = adJson.getString("videoUrl");
            final ThirdReportUrls reportUrls = new ThirdReportUrls(adJson); //解析出透传上报链接
            // The local file is looked up from the video URL; whether it exists decides between
            // streaming and downloading.
            String adVideoFilePath = AdSession.getCachePath(activity, videoUrl);
            File file = new File(adVideoFilePath);
            // Streaming is chosen only when the file is absent and playOnline is true. With
            // playOnline false, or with the file present, control falls through to the download
            // session.
            if (!file.exists() && playOnline) {//在线播放支持
                Logger.debug("zhazha", "视频文件不存在,而且选择了在线播放");
                loading = false;
                if (callBack != null) {
                    callBack.onVideoCache();
                }
                readyTime = System.currentTimeMillis();
                //上报视频缓存
                TrackingReporter.fireTrackers(reportUrls.videoLoadedUrls);
                return;
            }
            // Otherwise the video goes through a download session for this URL, and readiness is
            // reported from its listener rather than here.
            AdSession adSession = SdkCore.getOrCreateSession(videoUrl);
            adSession.setDownloadListener(new AdSession.DownloadListener() {
                @Override
                public void onDownloaded(String filePath) {
                    loading = false;
                    File file = new File(filePath);
                    if (file.exists()) {
                        //广告预加载成功
                        if (BhFullVideoAd.this.callBack != null) {
                            BhFullVideoAd.this.callBack.onVideoCache();
                        }
                        readyTime = System.currentTimeMillis();
                        //上报视频缓存
                        TrackingReporter.fireTrackers(reportUrls.videoLoadedUrls);
                    } else {
                        if (BhFullVideoAd.this.callBack != null) {
                            BhFullVideoAd.this.callBack.onAdFail(ResourceUtil.getString(BhFullVideoAd.this.activity, "main_load_data_fail"));
                        }
                    }
                }
            });
            adSession.startDownload(this.activity, adId);
        } catch (Exception e) {
            Logger.logError(e);
            loading = false;
            if (callBack != null) {
                callBack.onAdFail(ResourceUtil.getString(this.activity, "main_load_data_fail"));
            }
        }
    }

    /**
     * Stores the config, with its callback, in SdkCore.adCallbacks under adId, the same value sent
     * as the adID extra, and then starts FullVideoActivity.
     */
    @Override
    public void show() {
        Intent intent = new Intent(activity, FullVideoActivity.class);
        AdConfig adConfig = new AdConfig(adJson, codeId, 2, adType);
        adConfig.callBack = callBack;
        SdkCore.adCallbacks.put(adId, adConfig);
        intent.putExtra("adID", adId);
        intent.putExtra("readyTime", readyTime);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
