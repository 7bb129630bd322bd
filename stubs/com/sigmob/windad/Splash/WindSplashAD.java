// Stand-in for the Sigmob (WindAd) ad SDK, written from this SDK's calls only; not the real SDK.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

/** Loads at once: puts a plain view into the container, presents it, and closes when its time is over. */
public class WindSplashAD {
    static final long SHOW_MS = 3000;

    public WindSplashAD(Activity activity, ViewGroup container, WindSplashAdRequest request, WindSplashADListener listener) {
        WindAds.onMain(0, () -> {
            WindAdError error = WindAds.check(request.placementId);
            if (error != null) {
                listener.onSplashAdFailToPresent(error, error.toString());
                return;
            }
            container.addView(new View(activity));
            listener.onSplashAdSuccessPresentScreen();
            WindAds.onMain(SHOW_MS, listener::onSplashClosed);
        });
    }
}
