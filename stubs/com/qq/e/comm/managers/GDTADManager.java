// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, written from this SDK's calls only; not the real SDK.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class GDTADManager {
    static final GDTADManager instance = new GDTADManager();
    /** What init was given, and how often it ran. */
    public String appId;
    public int initCount;

    public static GDTADManager getInstance() {
        return instance;
    }

    public void initWith(Context context, String appId) {
        this.appId = appId;
        initCount++;
    }

    /** Stand-in helper: the load's error, or null when the app id and the placement id are both given. */
    public AdError check(String posId) {
        if (TextUtils.isEmpty(appId)) return new AdError("app id is empty");
        return TextUtils.isEmpty(posId) ? new AdError("posId is empty") : null;
    }

    /** Stand-in helper: the SDK answers on the main looper. */
    public static void onMain(long delayMs, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
