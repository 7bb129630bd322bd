// Stand-in for the Pangle (TouTiao) ad SDK, written from this SDK's calls only; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {
    /** What init was given, and how often it ran. */
    public static String appId;
    public static int initCount;
    static final TTAdManager manager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        appId = config.appId;
        initCount++;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    /** The load's error message, or null when the app id and the code id are both given. */
    static String check(AdSlot slot) {
        if (TextUtils.isEmpty(appId)) return "app id is empty";
        return TextUtils.isEmpty(slot.codeId) ? "code id is empty" : null;
    }

    static void onMain(long delayMs, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
