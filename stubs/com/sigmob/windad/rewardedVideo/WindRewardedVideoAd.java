// Stand-in for the Sigmob (WindAd) ad SDK, written from this SDK's calls only; not the real SDK.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

/**
 * One shared instance; a loaded placement is ready until it is shown, which plays it through, or
 * reports a play error when the activity is finishing.
 */
public class WindRewardedVideoAd {
    static final WindRewardedVideoAd instance = new WindRewardedVideoAd();
    final Set<String> ready = new HashSet<>();
    WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return instance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindRewardAdRequest request) {
        String id = request.getPlacementId();
        WindAds.onMain(0, () -> {
            WindAdError error = WindAds.check(id);
            if (error != null) {
                listener.onVideoAdLoadError(error, id);
                return;
            }
            ready.add(id);
            listener.onVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        String id = request.getPlacementId();
        ready.remove(id);
        WindAds.onMain(0, () -> {
            if (activity.isFinishing()) {
                listener.onVideoAdPlayError(new WindAdError("activity is finishing"), id);
                return;
            }
            listener.onVideoAdPlayStart(id);
            listener.onVideoAdPlayEnd(id);
            listener.onVideoAdClosed(new WindRewardInfo(), id);
        });
    }
}
