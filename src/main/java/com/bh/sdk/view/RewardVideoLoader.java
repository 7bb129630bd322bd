/*
 * Loads and shows rewarded video through BaseAdLoader's fallback chain, guarded by a loading flag.
 * loadAd fetches entries for the chosen orientation. onBeforeLoad creates the matching
 * RewardVideoPlatform and loads through it, wrapping the caller's callback so each event is
 * reported before it is forwarded. loading blocks new loads until the data request fails, a video
 * is cached, or the last entry fails. showAd plays the platform from the most recent entry.
 */
package com.bh.sdk.view;

import android.app.Activity;
import android.util.Log;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkInitializer;
import com.bh.sdk.rewardvideo.BhRewardVideoPlatform;
import com.bh.sdk.rewardvideo.GdtRewardVideoPlatform;
import com.bh.sdk.rewardvideo.GoogleRewardVideoPlatform;
import com.bh.sdk.rewardvideo.MintegralRewardVideoPlatform;
import com.bh.sdk.rewardvideo.OneWayRewardVideoPlatform;
import com.bh.sdk.rewardvideo.RewardVideoPlatform;
import com.bh.sdk.rewardvideo.SigmobRewardVideoPlatform;
import com.bh.sdk.rewardvideo.TtRewardVideoPlatform;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.device.AdRequester;

import org.json.JSONObject;

public class RewardVideoLoader extends BaseAdLoader {
    Activity activity;
    /**
     * Orientation values passed to the request and to the platform; the constructor stores any int
     * unchecked.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    RewardVideoPlatform adPlatform;
    int orientation;
    RewardVideoAdCallBack adCallBack;
    /**
     * True from loadAd until onFailure, onVideoCache or the last fallback failure; while true,
     * loadAd does nothing.
     */
    boolean loading = false;

    public RewardVideoLoader(Activity activity, String placementId, int orientation) {
        this.activity = activity;
        this.placementId = placementId;
        this.orientation = orientation;
        adType = 3;// 激励视频对应的数值是3
    }

    public void setRewardVideoCallBack(RewardVideoAdCallBack videoAdCallBack) {
        adCallBack = videoAdCallBack;
    }

    public void loadAd() {
        if (loading) {
            return;
        }

        loading = true;
        MainSDK.getInstance().adRequester.loadFullScreenAd(activity, placementId, orientation, new AdRequester.AdCallback() {
            @Override
            public void onSuccess(Object... objects) {
                // loading stays true here; the platform chain clears it later, on cache or final
                // failure.
                onDataLoaded(objects);
            }

            // loading is cleared before the caller is told, so loadAd called from onAdFail goes
            // ahead.
            @Override
            public void onFailure(String errMsg) {
                // 请求数据失败
                loading = false;
                reportStatus(4);
                if (adCallBack != null) {
                    adCallBack.onAdFail(errMsg);
                }
            }
        });
    }

    /**
     * No-op while no platform exists, such as before the first entry or after an unsupported name.
     */
    public void showAd() {
        if (adPlatform != null) {
            adPlatform.show();
        }
    }

    @Override
    protected final void onBeforeLoad(JSONObject thirdParams, AdTexts adTexts) {
        super.onBeforeLoad(thirdParams, adTexts);
        // 创建广告对象
        switch (platform) {
            case "bh":
                adPlatform = new BhRewardVideoPlatform();
                break;
            case "gdt":
                adPlatform = new GdtRewardVideoPlatform();
                break;
            case "mintegral":
                adPlatform = new MintegralRewardVideoPlatform();
                break;
            case "sigmob":
                adPlatform = new SigmobRewardVideoPlatform();
                break;
            case "tt":
                adPlatform = new TtRewardVideoPlatform();
                break;
            case "oneWay":
                adPlatform = new OneWayRewardVideoPlatform();
                break;
            case "Google":
                adPlatform = new GoogleRewardVideoPlatform();
                break;
            default:
                // No platform for this name, so fall back as on a failure
                adPlatform = null;
                reportStatus(4);
                // startTime was just set by super.onBeforeLoad, so this load time is close to 0
                // ms.
                reportLoadTime(0);
                // With a later entry left, the chain continues and loading stays true; only the
                // last entry clears it.
                tryNextPlatform(() -> {
                    loading = false;
                    if (adCallBack != null) {
                        adCallBack.onAdFail("unsupported platform: " + platform);
                    }
                });
                return;
        }

        // For "bh" the whole platform entry becomes the platform's parameters, and the placement
        // ID replaces any posID as posId.
        if (platform.equals("bh")) {
            ((BhRewardVideoPlatform) adPlatform).config = thirdParams;
            adTexts.posId = placementId;
        }

        // orientation is the constructor's value, the same one sent with the data request.
        adPlatform.loadAd(activity, orientation, adTexts, new RewardVideoAdCallBack() {
            @Override
            public void onVideoCache() {
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onVideoCache");
                // loading is cleared first so the caller can load again from its callback; the
                // caller's onVideoCache also runs before reportLoadTime takes its end time, so the
                // time spent in that callback counts toward the reported load time.
                loading = false;
                if (adCallBack != null) {
                    adCallBack.onVideoCache();
                }
                reportLoadTime(1);
            }

            @Override
            public void onVideoPlayComplete() {
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onVideoPlayComplete");
                reportStatus(1);
                if (adCallBack != null) {
                    adCallBack.onVideoPlayComplete();
                }
            }

            @Override
            public void onAdShow() {
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onAdShow");
                reportStatus(0);
                if (adCallBack != null) {
                    adCallBack.onAdShow();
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
            public void onAdClose() {
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onAdClose");
                reportStatus(5);
                if (adCallBack != null) {
                    adCallBack.onAdClose();
                }
            }

            @Override
            public void onAdFail(String errMsg) {
                Log.e(SdkInitializer.sdkTag, "platform = " + platform + " , onAdFail = " + errMsg);
                // Load time spans this entry's onBeforeLoad to its failure. With two entries, the
                // first failing posts the second; the second failing clears loading and forwards
                // its own errMsg.
                reportStatus(4);
                reportLoadTime(0);
                tryNextPlatform(() -> {
                    //切换下一个平台加载失败
                    loading = false;
                    if (adCallBack != null) {
                        adCallBack.onAdFail(errMsg);
                    }
                });
            }
        });
    }
}
