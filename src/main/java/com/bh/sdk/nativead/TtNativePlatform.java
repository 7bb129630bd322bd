/*
 * Adapts the openadsdk feed ad to NativePlatform. load() initializes the SDK and asks for a single
 * feed ad sized to the screen width. It keeps the first ad and reports that ad's first image URL
 * through onAdLoaded, or calls onAdFail when nothing usable arrives. bindView() registers the
 * layout as the ad's click area, so clicks reach onAdClick. feedAd is set only by a successful
 * load, so bindView() must come after it.
 */
package com.bh.sdk.nativead;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.callBack.NativeAdCallBack;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.view.NativeFeed;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条
 */
public final class TtNativePlatform implements NativePlatform {
    Activity activity;
    TTFeedAd feedAd;
    //信息流广告事件回调接口
    NativeAdCallBack callBack;

    @Override
    public void load(Activity activity, AdTexts adTexts, NativeAdCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        SdkInitializer.initTouTiao(activity, adTexts.appId);
        String codeId = adTexts.posId;
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Four fifths of the screen width, rounded down by integer division: a 1080 px wide screen
        // gives 1080 * 4 / 5 = 864.
        int widthPixels = metrics.widthPixels * 4 / 5;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthPixels, 0)
                .build();
        // onError passes the SDK's message through unchanged.
        ttAdNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onAdFail(message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // A null or empty list, or an ad with no images, is reported as a load failure.
                if (list == null || list.size() == 0) {
                    if (callBack != null) {
                        callBack.onAdFail(ResourceUtil.getString(activity, "main_load_fail"));
                    }
                    return;
                }
                // Only the first ad is kept, matching the count of one requested.
                feedAd = list.get(0);
                List<TTImage> imageList = feedAd.getImageList();
                if (imageList.size() != 0) {
                    NativeFeed nativeFeed = new NativeFeed();
                    nativeFeed.imageUrl = imageList.get(0).getImageUrl();
                    callBack.onAdLoaded(nativeFeed);
                } else if (callBack != null) {
                    callBack.onAdFail(ResourceUtil.getString(activity, "main_load_fail"));
                }
            }
        });
    }

    @Override
    public void bindView(ViewGroup layout) {
        // The whole layout is the single click view, and the creative view list stays empty.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(layout);
        List<View> creativeViews = new ArrayList<>();
        feedAd.registerViewForInteraction(layout, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                callBack.onAdClick();
            }

            // Creative clicks and show events raise no callback; only plain clicks reach
            // onAdClick.
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {

            }
        });
    }
}
