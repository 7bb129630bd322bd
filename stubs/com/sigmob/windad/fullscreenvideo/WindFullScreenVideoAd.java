// Stand-in for the Sigmob (WindAd) ad SDK, written from this SDK's calls only; not the real SDK.
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

/** One shared instance; a loaded placement is ready until it is shown, which plays it through. */
public class WindFullScreenVideoAd {
    static final WindFullScreenVideoAd instance = new WindFullScreenVideoAd();
    final Set<String> ready = new HashSet<>();
    WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return instance;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindFullScreenAdRequest request) {
        String id = request.getPlacementId();
        WindAds.onMain(0, () -> {
            WindAdError error = WindAds.check(id);
            if (error != null) {
                listener.onFullScreenVideoAdLoadError(error, id);
                return;
            }
            ready.add(id);
            listener.onFullScreenVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindFullScreenAdRequest request) {
        String id = request.getPlacementId();
        ready.remove(id);
        WindAds.onMain(0, () -> {
            listener.onFullScreenVideoAdPlayStart(id);
            listener.onFullScreenVideoAdPlayEnd(id);
            listener.onFullScreenVideoAdClosed(id);
        });
    }
}
