// Stand-in for the Pangle (TouTiao) ad SDK, written from this SDK's calls only; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Showing plays the video through: show, complete, close. */
public class TTFullScreenVideoAd {
    FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        TTAdSdk.onMain(0, () -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}
