// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, written from this SDK's calls only; not the real SDK.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/** Puts a plain view into the container, presents it, and dismisses it when its time is over. */
public class SplashAD {
    static final long SHOW_MS = 3000;
    final Activity activity;
    final String posId;
    final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        GDTADManager.onMain(0, () -> {
            AdError error = GDTADManager.getInstance().check(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            container.addView(new View(activity));
            listener.onADPresent();
            GDTADManager.onMain(SHOW_MS, listener::onADDismissed);
        });
    }
}
