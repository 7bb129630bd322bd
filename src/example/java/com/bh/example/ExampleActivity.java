/*
 * Drives the SDK the way a host app would, in a fixed order. It sets the app credentials, passes
 * any host from the launch intent to AdServer.pointSdkAt, and starts initialisation. It then polls
 * on the main handler until a device id appears, and only then shows the splash. When the splash
 * closes or fails, loadAds starts a reward video and a native ad side by side: the reward video is
 * shown as soon as it is cached, and the native ad's title goes into its own container. Every
 * callback goes through log, whose list ExampleRun reads to decide when the run is complete.
 */
package com.bh.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkCore;
import com.bh.sdk.callBack.NativeAdCallBack;
import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.callBack.SplashAdCallBack;
import com.bh.sdk.view.NativeFeed;
import com.bh.sdk.view.NativeLoader;
import com.bh.sdk.view.RewardVideoLoader;
import com.bh.sdk.view.SplashAd;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/**
 * A host app: initialises the SDK, shows a splash, then loads a reward video and a native ad,
 * printing every callback. The intent extra "host" points the SDK at the stand-in ad server.
 */
public class ExampleActivity extends Activity {
    /**
     * Holds every callback line in arrival order. ExampleRun matches the starts of these lines, so
     * changing the text at the start of a log call can make that run time out.
     */
    final List<String> log = new ArrayList<>();
    final Handler handler = new Handler();
    FrameLayout splashContainer;
    FrameLayout nativeContainer;
    RewardVideoLoader rewardLoader;
    NativeLoader nativeLoader;

    /**
     * Prints the line to standard output and also records it for later prefix matching.
     */
    void log(String line) {
        System.out.println(line);
        log.add(line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        splashContainer = new FrameLayout(this);
        nativeContainer = new FrameLayout(this);
        root.addView(splashContainer);
        root.addView(nativeContainer);
        setContentView(root);

        // The credentials must be set before initSdk, because every signed request reads them, the
        // init request included: appId goes into the body and appKey into the sign.
        MainSDK.getInstance().adRequester.appId = "demo-app";
        MainSDK.getInstance().adRequester.appKey = "demo-key";
        // The host is handed on only when the extra is present; a plain launch leaves the SDK as
        // it is here.
        if (getIntent().hasExtra("host")) {
            AdServer.pointSdkAt(getIntent().getStringExtra("host"));
        }
        MainSDK.getInstance().adRequester.initSdk(this);
        // initSdk has no callback: the device id it gets back signs the ad requests, so wait for it
        handler.post(new Runnable() {
            public void run() {
                // The task re-posts itself every 100 ms with no retry limit, so while deviceId
                // stays empty the splash never starts.
                if (SdkCore.deviceId.isEmpty()) {
                    handler.postDelayed(this, 100);
                } else {
                    log("init: deviceId=" + SdkCore.deviceId);
                    showSplash();
                }
            }
        });
    }

    void showSplash() {
        SplashAd splashAd = new SplashAd(this, "splash_demo", splashContainer);
        splashAd.setSplashAdCallBack(new SplashAdCallBack() {
            public void onAdShow() { log("splash: onAdShow"); }
            public void onAdCached() { log("splash: onAdCached"); }
            public void onAdClick() { log("splash: onAdClick"); }
            public void onAdSkipped() { log("splash: onAdSkipped"); }
            public void onAdComplete() { log("splash: onAdComplete"); }
            // Both close and failure lead to loadAds, so the next ads start whichever way the
            // splash ends; on close the splash views are removed from their container first.
            public void onAdClose() { log("splash: onAdClose"); splashContainer.removeAllViews(); loadAds(); }
            public void onAdFail(String msg) { log("splash: onAdFail " + msg); loadAds(); }
        });
        splashAd.loadAd();
    }

    void loadAds() {
        // rewardLoader is assigned before any load starts, so it doubles as a run-once flag for
        // the whole method.
        if (rewardLoader != null) {
            return; // a failed splash may still close
        }
        rewardLoader = new RewardVideoLoader(this, "reward_demo", RewardVideoLoader.VERTICAL);
        rewardLoader.setRewardVideoCallBack(new RewardVideoAdCallBack() {
            // Showing the video straight from the cache callback plays it without user action,
            // which is what lets onVideoPlayComplete arrive in an unattended run.
            public void onVideoCache() { log("reward: onVideoCache"); rewardLoader.showAd(); }
            public void onAdShow() { log("reward: onAdShow"); }
            public void onAdClick() { log("reward: onAdClick"); }
            public void onVideoPlayComplete() { log("reward: onVideoPlayComplete"); }
            public void onAdClose() { log("reward: onAdClose"); }
            public void onAdFail(String msg) { log("reward: onAdFail " + msg); }
        });
        rewardLoader.loadAd();

        nativeLoader = new NativeLoader(this, "native_demo");
        nativeLoader.setNativeAdCallBack(new NativeAdCallBack() {
            // The title view is added before registerView, so the container already holds the ad
            // content when it is registered; feed.imageUrl is only logged, not loaded.
            public void onAdLoaded(NativeFeed feed) {
                log("native: onAdLoaded title=" + feed.title + " image=" + feed.imageUrl);
                TextView title = new TextView(ExampleActivity.this);
                title.setText(feed.title);
                nativeContainer.addView(title);
                nativeLoader.registerView(nativeContainer);
            }
            public void onAdClick() { log("native: onAdClick"); }
            public void onAdFail(String msg) { log("native: onAdFail " + msg); }
        });
        nativeLoader.loadAd();
    }
}
