// Stand-in for the Mintegral ad SDK, written from this SDK's calls only; not the real SDK.
package com.mintegral.msdk.out;

import android.content.Context;

/** A loaded video is ready until it is shown, which plays it through: show, complete, close. */
public class MTGRewardVideoHandler {
    final String unitId;
    final String placementId;
    RewardVideoListener listener;
    boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId, String placementId) {
        this.unitId = unitId;
        this.placementId = placementId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        MIntegralSDKFactory.onMain(0, () -> {
            String error = MIntegralSDKFactory.check(unitId);
            if (error != null) {
                listener.onVideoLoadFail(error);
                return;
            }
            ready = true;
            listener.onLoadSuccess(unitId, placementId);
            listener.onVideoLoadSuccess(unitId, placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        ready = false;
        MIntegralSDKFactory.onMain(0, () -> {
            listener.onAdShow();
            listener.onVideoComplete(unitId, placementId);
            listener.onAdClose(true, rewardId, 1f); // watched through
        });
    }
}
