/*
 * Shows splash ads in a caller-supplied container through BaseAdLoader's fallback chain. loadAd
 * requests entries with loadInterstitialAd. For each entry, onBeforeLoad builds a fresh
 * SplashAdapter for the platform name and calls show, which loads and displays in one step. The
 * wrapped callback reports each event before forwarding it, and records load time at onAdShow or
 * on failure. The caller's onAdFail runs only when the data request fails or the last entry fails.
 */
package com.bh.sdk.view;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkInitializer;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.callBack.SplashAdCallBack;
import com.bh.sdk.device.AdRequester;
import com.bh.sdk.splash.GdtSplashAdapter;
import com.bh.sdk.splash.MintegralSplashAdapter;
import com.bh.sdk.splash.OneWaySplashAdapter;
import com.bh.sdk.splash.PangleSplashAdapter;
import com.bh.sdk.splash.SigmobSplashAdapter;
import com.bh.sdk.splash.SplashAdapter;
import com.bh.sdk.splash.VideoSplashAdapter;

import org.json.JSONObject;

public class SplashAd extends BaseAdLoader {
    Activity activity;
    SplashAdCallBack adCallBack;
    /**
     * Passed unchanged to each entry's adapter.
     */
    ViewGroup container;

    public SplashAd(Activity activity, String placementId, ViewGroup container) {
        this.activity = activity;
        this.placementId = placementId;

        this.container = container;
        adType = 1;// 开屏广告对应的数值是1
    }

    public void loadAd() {
        // 请求广告数据
        MainSDK.getInstance().adRequester.loadInterstitialAd(activity, placementId, new AdRequester.AdCallback() {
            @Override
            public void onSuccess(Object... objects) {
                onDataLoaded(objects);
            }

            // A failed data request is sent with the current adId, which is 0 before any entry has
            // been parsed.
            @Override
            public void onFailure(String errMsg) {
                // 请求数据失败
                reportStatus(4);
                if (adCallBack != null) {
                    adCallBack.onAdFail(errMsg);
                }
            }
        });
    }

    public void setSplashAdCallBack(SplashAdCallBack callBack) {
        adCallBack = callBack;
    }

    @Override
    protected final void onBeforeLoad(JSONObject thirdParams, AdTexts adTexts) {
        super.onBeforeLoad(thirdParams, adTexts);
        // 创建广告对象
        SplashAdapter splashAdapter = null;
        // The adapter is a local, not a field: each entry gets a new one and the loader keeps no
        // reference to it afterwards.
        switch (platform) {
            case "bh":
                // The name "bh" maps to VideoSplashAdapter and "tt" maps to PangleSplashAdapter.
                splashAdapter = new VideoSplashAdapter();
                break;
            case "gdt":
                splashAdapter = new GdtSplashAdapter();
                break;
            case "mintegral":
                splashAdapter = new MintegralSplashAdapter();
                break;
            case "sigmob":
                splashAdapter = new SigmobSplashAdapter();
                break;
            case "tt":
                splashAdapter = new PangleSplashAdapter();
                break;
            case "oneWay":
                splashAdapter = new OneWaySplashAdapter();
                break;
            default:
                // No adapter for this name, so fall back as on a failure
                reportStatus(4);
                // startTime was set a moment ago in super.onBeforeLoad, so this reports a
                // near-zero load time.
                reportLoadTime(0);
                // Runs only if no later entry exists; otherwise the next entry is posted instead.
                tryNextPlatform(() -> {
                    if (adCallBack != null) {
                        adCallBack.onAdFail("unsupported platform: " + platform);
                    }
                });
                return;
        }

        // For "bh" the adapter gets the whole platform entry as adData, and the placement ID
        // replaces any posID as posId.
        if (platform.equals("bh")) {
            ((VideoSplashAdapter) splashAdapter).adData = thirdParams;
            adTexts.posId = placementId;
        }

        // Unlike the other loaders there is no separate show step; this call both loads and
        // displays.
        splashAdapter.show(activity, container, adTexts, new SplashAdCallBack() {
            @Override
            public void onAdCached() {
                // Caching is only logged and forwarded; no status or load time is sent.
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onAdCached");
                if (adCallBack != null) {
                    adCallBack.onAdCached();
                }
            }

            @Override
            public void onAdSkipped() {
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onAdSkipped");
                // Status 3 is used only for skips.
                reportStatus(3);
                if (adCallBack != null) {
                    adCallBack.onAdSkipped();
                }
            }

            @Override
            public void onAdComplete() {
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onAdComplete");
                reportStatus(1);
                if (adCallBack != null) {
                    adCallBack.onAdComplete();
                }
            }

            @Override
            public void onAdShow() {
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onAdShow");
                // Status 0 is sent first, then the caller's onAdShow runs, then reportLoadTime(1),
                // so the time spent in the caller's callback counts toward the load time.
                reportStatus(0);
                if (adCallBack != null) {
                    adCallBack.onAdShow();
                }
                reportLoadTime(1);
            }

            @Override
            public void onAdClick() {
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onAdClick");
                reportStatus(2);
                if (adCallBack != null) {
                    adCallBack.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onAdClose");
                reportStatus(5);
                if (adCallBack != null) {
                    adCallBack.onAdClose();
                }
            }

            @Override
            public void onAdFail(String errMsg) {
                //切换下一个平台加载失败
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onAdFail = " + errMsg);
                // Load time runs from this entry's onBeforeLoad to its failure; the caller then
                // sees only the last entry's errMsg, since earlier failures just post the next
                // entry.
                reportStatus(4);
                reportLoadTime(0);
                tryNextPlatform(() -> {
                    if (adCallBack != null) {
                        adCallBack.onAdFail(errMsg);
                    }
                });
            }
        });
    }
}
