// Stand-in for the Pangle (TouTiao) ad SDK, written from this SDK's calls only; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/** A plain view; once the listener is set the ad shows, then its time runs out. */
public class TTSplashAd {
    static final long SHOW_MS = 3000;
    final View view;

    TTSplashAd(Context context) {
        view = new View(context);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        TTAdSdk.onMain(0, () -> listener.onAdShow(view, 0));
        TTAdSdk.onMain(SHOW_MS, listener::onAdTimeOver);
    }
}
