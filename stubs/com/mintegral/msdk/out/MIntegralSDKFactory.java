// Stand-in for the Mintegral ad SDK, written from this SDK's calls only; not the real SDK.
package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;

public class MIntegralSDKFactory {
    static final MIntegralSDK sdk = new MIntegralSDK();

    public static MIntegralSDK getMIntegralSDK() {
        return sdk;
    }

    /** The load's error message, or null when the app id and the unit id are both given. */
    static String check(String unitId) {
        if (TextUtils.isEmpty(sdk.appId)) return "app id is empty";
        return TextUtils.isEmpty(unitId) ? "unit id is empty" : null;
    }

    static void onMain(long delayMs, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
