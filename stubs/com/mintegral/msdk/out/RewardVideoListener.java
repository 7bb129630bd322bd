// Stand-in for the Mintegral ad SDK, written from this SDK's calls only; not the real SDK.
package com.mintegral.msdk.out;

public interface RewardVideoListener {
    void onLoadSuccess(String unitId, String placementId);

    void onVideoLoadSuccess(String unitId, String placementId);

    void onVideoLoadFail(String msg);

    void onShowFail(String msg);

    void onAdShow();

    void onAdClose(boolean completed, String rewardId, float watchedRatio);

    void onVideoAdClicked(String unitId, String placementId);

    void onVideoComplete(String unitId, String placementId);

    void onEndcardShow(String unitId, String placementId);
}
