// Stand-in for the Mintegral ad SDK, written from this SDK's calls only; not the real SDK.
package com.mintegral.msdk.out;

import android.view.View;
import android.view.ViewGroup;

/** Loads at once: puts a plain view into the container, shows it, and dismisses it when its time is over. */
public class MTGSplashHandler {
    static final long SHOW_MS = 3000;
    final String unitId;
    MTGSplashLoadListener loadListener;
    MTGSplashShowListener showListener;

    public MTGSplashHandler(String unitId, String placementId) {
        this.unitId = unitId;
    }

    // The stand-in answers at once and shows no logo.
    public void setLoadTimeOut(long seconds) {
    }

    public void setLogoView(View logo, int width, int height) {
    }

    public void setSplashLoadListener(MTGSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MTGSplashShowListener listener) {
        showListener = listener;
    }

    public void loadAndShow(ViewGroup container) {
        MIntegralSDKFactory.onMain(0, () -> {
            String error = MIntegralSDKFactory.check(unitId);
            if (error != null) {
                loadListener.onLoadFailed(error, 0);
                return;
            }
            loadListener.onLoadSuccessed(0);
            container.addView(new View(container.getContext()));
            showListener.onShowSuccessed();
            MIntegralSDKFactory.onMain(SHOW_MS, () -> showListener.onDismiss(0));
        });
    }
}
