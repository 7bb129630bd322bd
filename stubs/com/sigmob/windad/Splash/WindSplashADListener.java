// Stand-in for the Sigmob (WindAd) ad SDK, written from this SDK's calls only; not the real SDK.
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public interface WindSplashADListener {
    void onSplashAdSuccessPresentScreen();

    void onSplashAdFailToPresent(WindAdError error, String message);

    void onSplashAdClicked();

    void onSplashClosed();
}
