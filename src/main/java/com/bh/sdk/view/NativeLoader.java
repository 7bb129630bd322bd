/*
 * Loads native ads through BaseAdLoader's fallback chain. For each fetched entry, onBeforeLoad
 * creates the matching NativePlatform and loads through it, wrapping the caller's callback so
 * clicks and failures are reported first. The caller's onAdFail runs only when the data request
 * fails or the last entry fails. registerView then reports a show and binds the loaded ad to a
 * container.
 */
package com.bh.sdk.view;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkInitializer;
import com.bh.sdk.nativead.BhNativePlatform;
import com.bh.sdk.nativead.NativePlatform;
import com.bh.sdk.nativead.OneWayNativePlatform;
import com.bh.sdk.nativead.TtNativePlatform;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.callBack.NativeAdCallBack;
import com.bh.sdk.device.AdRequester;

import org.json.JSONObject;

public class NativeLoader extends BaseAdLoader {
    Activity activity;
    /**
     * May stay null; every forward to it checks first.
     */
    NativeAdCallBack adCallBack;
    /**
     * Replaced for each entry; null before the first load and after an unsupported name, when
     * registerView would throw.
     */
    NativePlatform adPlatform;

    public NativeLoader(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
        adType = 4;// 原生广告对应的数值是4
    }

    public void setNativeAdCallBack(NativeAdCallBack nativeAdCallBack) {
        adCallBack = nativeAdCallBack;
    }

    /**
     * Each call sends a new request; on success the chain restarts at entry 0.
     */
    public void loadAd() {
        MainSDK.getInstance().adRequester.loadNativeAd(activity, placementId, new AdRequester.AdCallback() {
            @Override
            public void onSuccess(Object... objects) {
                onDataLoaded(objects);
            }

            // A failed data request is reported with whatever adId is current: 0 on a first load,
            // otherwise the last parsed entry's.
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

    /**
     * Binds whichever platform the chain created last, so a load must have reached onBeforeLoad
     * first.
     */
    public void registerView(ViewGroup container) {
        // 上报广告展示
        reportStatus(0);
        adPlatform.bindView(container);
    }

    @Override
    protected final void onBeforeLoad(JSONObject thirdParams, AdTexts adTexts) {
        super.onBeforeLoad(thirdParams, adTexts);
        // 创建广告对象
        switch (platform) {
            case "bh":
                adPlatform = new BhNativePlatform();
                break;
            case "tt":
                adPlatform = new TtNativePlatform();
                break;
            case "oneWay":
                adPlatform = new OneWayNativePlatform();
                break;
            default:// "gdt" or any other name: no native platform, so fall back as on a failure
                adPlatform = null;
                reportStatus(4);
                // The lambda runs only if this was the last entry; otherwise the next entry is
                // posted.
                tryNextPlatform(() -> {
                    if (adCallBack != null) {
                        adCallBack.onAdFail("unsupported platform: " + platform);
                    }
                });
                return;
        }

        // For "bh" the whole platform entry is passed to the platform as its parameters, and the
        // placement ID replaces any posID as posId.
        if (platform.equals("bh")) {
            ((BhNativePlatform) adPlatform).adJson = thirdParams;
            adTexts.posId = placementId;
        }

        // onAdLoaded reports no status or load time; only click and fail also report.
        adPlatform.load(activity, adTexts, new NativeAdCallBack() {
            @Override
            public void onAdLoaded(NativeFeed feed) {
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onAdLoaded");
                if (adCallBack != null) {
                    adCallBack.onAdLoaded(feed);
                }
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
            public void onAdFail(String errMsg) {
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onAdFail = " + errMsg);
                reportStatus(4);
                // The caller sees only the last entry's errMsg; earlier failures are just reported
                // as status 4 and logged.
                tryNextPlatform(() -> {
                    //切换下一个平台加载失败
                    if (adCallBack != null) {
                        adCallBack.onAdFail(errMsg);
                    }
                });
            }
        });
    }
}
