/*
 * One recorder implementing all four SDK callback interfaces; each callback appends a short label
 * to events, so a test can assert the exact sequence through toString. onAdCached(View) also keeps
 * the view, and texts() builds AdTexts with the four ids set. onVideoPlayComplete and
 * onAdVideoComplete both record "videoComplete", so the list does not tell those two apart.
 */
package com.bh.sdk.callBack;

import android.view.View;

import com.bh.sdk.model.AdTexts;
import com.bh.sdk.view.NativeFeed;

import java.util.ArrayList;
import java.util.List;

/** Records every callback it gets, in order, for the network adapter tests. */
public class RecordingCallBack implements SplashAdCallBack, FullVideoAdCallBack, NativeAdCallBack, DrawNativeCallBack {
    /**
     * Labels in arrival order; a failure is recorded as "fail: " followed by its message.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * The view from the latest onAdCached(View), or null until one arrives.
     */
    public View view;

    /** AdTexts as BaseAdLoader fills them from thirdParams. */
    public static AdTexts texts(String appId, String appKey, String posId, String unitId) {
        AdTexts texts = new AdTexts();
        texts.appId = appId;
        texts.appKey = appKey;
        texts.posId = posId;
        texts.unitId = unitId;
        return texts;
    }

    /**
     * Gives the list form, such as "[cached, show]", that tests compare against.
     */
    @Override public String toString() { return events.toString(); }
    @Override public void onAdFail(String msg) { events.add("fail: " + msg); }
    @Override public void onAdShow() { events.add("show"); }
    @Override public void onAdClick() { events.add("click"); }
    @Override public void onAdClose() { events.add("close"); }
    @Override public void onAdSkipped() { events.add("skip"); }
    @Override public void onAdComplete() { events.add("complete"); }
    @Override public void onAdCached() { events.add("cached"); }
    @Override public void onVideoPlayComplete() { events.add("videoComplete"); }
    @Override public void onVideoCache() { events.add("videoCache"); }
    /**
     * Reads feed.imageUrl, so a null feed throws instead of being recorded.
     */
    @Override public void onAdLoaded(NativeFeed feed) { events.add("loaded: " + feed.imageUrl); }
    @Override public void onAdCached(View view) { this.view = view; events.add("cached view"); }
    @Override public void onAdVideoStartPlay() { events.add("videoStart"); }
    /**
     * Same label as onVideoPlayComplete.
     */
    @Override public void onAdVideoComplete() { events.add("videoComplete"); }
    @Override public void onAdVideoPaused() { events.add("videoPaused"); }
}
