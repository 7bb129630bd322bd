/*
 * Adapts the Oneway feed SDK to NativePlatform. load() initializes the SDK and requests feed ads
 * for the code id. It keeps the first ad returned and posts that ad's first image URL through a
 * Handler, so onAdLoaded runs on the Handler's thread rather than inside the SDK callback.
 * bindView() hands the layout to the kept ad and relays clicks to onAdClick. It must follow a
 * successful load, since feedAd is set only there.
 */
package com.bh.sdk.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.callBack.NativeAdCallBack;
import com.bh.sdk.device.Logger;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.view.NativeFeed;

import java.util.List;

import mobi.oneway.export.Ad.OWFeedAd;
import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

/**
 * onWay
 */
public final class OneWayNativePlatform implements NativePlatform {
    Activity activity;
    IFeedAd feedAd;
    //信息流广告事件回调接口
    NativeAdCallBack callBack;

    @Override
    public void load(Activity activity, AdTexts adTexts, NativeAdCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        // Oneway is initialized with appId. posId carries the code id.
        SdkInitializer.initOneway(activity , adTexts.appId);
        String codeId = adTexts.posId;
        OWFeedAd owFeedAd = new OWFeedAd(this.activity, codeId);
        owFeedAd.load(new OWFeedAdListener() {
            @Override
            public void onError(OnewaySdkError onewaySdkError, String msg) {
                Logger.debug("zhazha", "msg = " + onewaySdkError.toString());
                OneWayNativePlatform.this.callBack.onAdFail(onewaySdkError.toString());
            }

            @Override
            public void onAdLoad(List<IFeedAd> nativeAds) {
                Logger.debug("zhazha", "onAdLoad = " + nativeAds.size());
                if (nativeAds.size() == 0) {
                    OneWayNativePlatform.this.callBack.onAdFail("");
                } else {
                    feedAd = nativeAds.get(0);
                    List<String> images = feedAd.getImages();
                    String url = images.get(0);
                    NativeFeed nativeFeed = new NativeFeed();
                    nativeFeed.imageUrl = url;
                    Message msg = handler.obtainMessage();
                    msg.obj = nativeFeed;
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this object.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            callBack.onAdLoaded((NativeFeed) msg.obj);
        }
    };

    @Override
    public void bindView(ViewGroup layout) {
        feedAd.handleAdEvent(layout, new OWFeedAdEventListener() {
            @Override
            public void onExposured(IFeedAd feedAd) {
                Logger.debug("zhazha", "onExposured ");
            }

            @Override
            public void onClicked(IFeedAd feedAd) {
                Logger.debug("zhazha", "onClicked ");
                callBack.onAdClick();
            }
        });
    }
}
