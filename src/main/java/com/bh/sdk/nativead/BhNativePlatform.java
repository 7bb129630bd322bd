/*
 * Builds a native feed ad from the adJson the caller assigns and handles its clicks itself. load()
 * parses the ad fields, keeps the ids, URLs and tracking links on fields, and passes the title,
 * image and video URLs to onAdLoaded. bindView() fires the show trackers and sets a click
 * listener. That listener first resolves the click link through SdkCore, then, depending on the
 * type field, opens a web page, launches, installs or fetches an app, or follows a deep link, and
 * finally reports onAdClick. openWeb() registers the ad config under adId before starting
 * WebActivity.
 */
package com.bh.sdk.nativead;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkCore;
import com.bh.sdk.activity.AppDetailActivity;
import com.bh.sdk.activity.WebActivity;
import com.bh.sdk.callBack.NativeAdCallBack;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.ApkInstaller;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.device.SdkUtils;
import com.bh.sdk.model.AdConfig;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.model.ClickData;
import com.bh.sdk.model.ThirdReportUrls;
import com.bh.sdk.model.VarargsCallBack;
import com.bh.sdk.net.TrackingReporter;
import com.bh.sdk.view.NativeFeed;

import java.io.File;

import org.json.JSONObject;

/**
 * 闭环
 */
public final class BhNativePlatform implements NativePlatform {
    /**
     * Tracking links parsed from adJson. bindView() reads showUrls, and clicks read appOpenUrls
     * and deeplinkUrls.
     */
    ThirdReportUrls reportUrls;
    int adId;
    /**
     * Created fresh on each load(); a resolved click link sets its tag.
     */
    ClickData stats;
    String packageName;
    String clickUrl;
    String webUrl;
    String posId;
    int adType;//0网页、1应用下载、2deeplink
    Activity activity;
    //信息流广告事件回调接口
    NativeAdCallBack callBack;
    boolean loading = false;
    /**
     * Must be assigned before load() and contain adID, package, clickUrl, webUrl, type, isGdt,
     * title, imgUrl and videoUrl, or load() reports failure.
     */
    public JSONObject adJson;
    /**腾讯联盟广告*/
    int isGdt;

    @Override
    public void load(Activity activity, AdTexts adTexts, NativeAdCallBack callBack) {
        this.activity = activity;
        this.posId = adTexts.posId;
        this.callBack = callBack;
        this.stats = new ClickData();

        // A missing key, a wrong type or a null adJson lands in the catch. Fields parsed before
        // the failing key keep their new values.
        try {
            //解析json
            reportUrls = new ThirdReportUrls(adJson);
            adId = adJson.getInt("adID");
            packageName = adJson.getString("package");
            clickUrl = adJson.getString("clickUrl");
            webUrl = adJson.getString("webUrl");
            adType = adJson.getInt("type");
            isGdt = adJson.getInt("isGdt");//是否腾讯联盟
            String title = adJson.getString("title");
            String imgUrl = adJson.getString("imgUrl");
            String videoUrl = adJson.getString("videoUrl");
            // With a null callback the fields are still parsed, but no feed is built.
            if (this.callBack != null) {
                NativeFeed nativeFeed = new NativeFeed();
                nativeFeed.title = title;
                nativeFeed.imageUrl = imgUrl;
                nativeFeed.videoUrl = videoUrl;
                callBack.onAdLoaded(nativeFeed);
            }
        } catch (Exception e) {
            loading = false;
            Logger.logError(e);
            if (this.callBack != null) {
                this.callBack.onAdFail(ResourceUtil.getString(activity, "main_load_data_fail"));
            }
        }
    }

    /**
     * Show trackers fire as soon as a view is bound, and fire again on each bind. load() must have
     * succeeded first, because reportUrls is read here.
     */
    @Override
    public void bindView(ViewGroup layout) {
        //上报展现
        TrackingReporter.fireTrackers(reportUrls.showUrls);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is passed with isGdt to SdkCore.resolveClickLink. All routing happens
                // in its callback, so nothing opens until that callback runs.
                SdkCore.resolveClickLink(clickUrl, isGdt, new VarargsCallBack() {
                    @Override
                    public void onEvent(Object... vals) {
                        // A non-empty reply replaces clickUrl for this click and later ones, and
                        // the second value becomes the click tag. An empty reply keeps the parsed
                        // clickUrl.
                        if (vals.length > 0) {
                            clickUrl = vals[0] + "";
                            stats.tag = vals[1] + "";
                        }
                        switch (adType) {
                            case 0://打开网页，不进行第三方点击上报
                                openWeb(clickUrl);
                                break;
                            case 1://应用下载
                                // The APK path is looked up from clickUrl, the same URL later
                                // handed to AppDetailActivity as apkUrl.
                                String adApkFilePath = AdSession.getCachePath(activity, clickUrl);
                                // The order is fixed. An installed app is launched and counted as
                                // an app open; failing that, a cached APK is installed directly;
                                // failing that, the detail screen is opened to fetch it.
                                if (SdkUtils.isAppInstalled(activity, packageName)) {
                                    SdkUtils.launchApp(activity, packageName);
                                    TrackingReporter.fireTrackers(reportUrls.appOpenUrls);//上报app打开
                                } else {
                                    //检测安装包是否存在
                                    File file = new File(adApkFilePath);
                                    if (file.exists()) {
                                        //本地已经有apk,直接安装
                                        ApkInstaller.install(activity, adApkFilePath);
                                    } else {
                                        Intent intent = new Intent(activity, AppDetailActivity.class);
                                        // Registered in SdkCore.adListeners under adId, matching
                                        // the adID extra, before the activity starts.
                                        AdConfig adConfig = new AdConfig(adJson, posId, 4, 1);
                                        SdkCore.adListeners.put(adId, adConfig);
                                        intent.putExtra("adID", adId);
                                        intent.putExtra("apkUrl", clickUrl);
                                        intent.putExtra("comingType", 2);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(intent);
                                    }
                                }
                                break;
                            case 2://deeplink
                                // When the deep link opens, both the third-party deep-link
                                // trackers and the server stat are reported. When it fails, webUrl
                                // is opened instead and neither is reported.
                                if (SdkUtils.openUrl(activity, clickUrl)) {
                                    //上报deepLink打开
                                    TrackingReporter.fireTrackers(reportUrls.deeplinkUrls);
                                    //上报后台的deeplink唤醒
                                    MainSDK.getInstance().reportStat(posId, 4, adId, 7);
                                } else {
                                    openWeb(webUrl);
                                }
                                break;
                            default:
                                break;
                        }
                        // onAdClick fires after routing for every type, including unknown ones
                        // that do nothing else.
                        if (callBack != null) {
                            callBack.onAdClick();
                        }
                    }
                });
            }
        });
    }

    /**
     * Used for type 0 clicks and as the deep-link fallback. It stores the ad config under adId in
     * SdkCore.adListeners, then starts WebActivity with that id and the URL.
     */
    void openWeb(String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        AdConfig adConfig = new AdConfig(adJson, posId, 4, 1);
        SdkCore.adListeners.put(adId, adConfig);
        intent.putExtra("adID", adId);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
