// Stand-in for the Sigmob (WindAd) ad SDK, written from this SDK's calls only; not the real SDK.
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest {
    final String placementId;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    // The stand-in's splash stays in the container and shows no app title; these change nothing.
    public void setDisableAutoHideAd(boolean disable) {
    }

    public void setFetchDelay(int seconds) {
    }

    public void setAppTitle(String title) {
    }

    public void setAppDesc(String desc) {
    }
}
