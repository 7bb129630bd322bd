// Stand-in for the Sigmob (WindAd) ad SDK, written from this SDK's calls only; not the real SDK.
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WindAds {
    static final WindAds ads = new WindAds();
    /** What init was given, and how often it ran. */
    public WindAdOptions options;
    public int initCount;

    public static WindAds sharedAds() {
        return ads;
    }

    public void startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
        initCount++;
    }

    /** Stand-in helper: the load's error, or null when the app id and the placement id are both given. */
    public static WindAdError check(String placementId) {
        if (ads.options == null || TextUtils.isEmpty(ads.options.appId)) return new WindAdError("app id is empty");
        return TextUtils.isEmpty(placementId) ? new WindAdError("placement id is empty") : null;
    }

    /** Stand-in helper: the SDK answers on the main looper. */
    public static void onMain(long delayMs, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
