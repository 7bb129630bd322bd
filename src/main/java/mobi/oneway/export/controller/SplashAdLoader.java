/*
 * Shows a splash ad for one placement by handing the container, listener and fetch timeout to the
 * first campaign the registry lists, after clearing the placement's loading flag.
 */
package mobi.oneway.export.controller;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.ads.AdInstance;
import mobi.oneway.export.ads.AdRegistry;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;

public class SplashAdLoader {
    private final AdType adType = AdType.splash;
    private String adId;

    public SplashAdLoader(String adId) {
        this.adId = adId;
    }

    public void show(Activity activity, ViewGroup adContainer, OWSplashAdListener listener, long fetchAdTimeout) {
        AdRegistry.setLoadingFlag(this.adId, false);
        List<AdInstance> campaigns = AdRegistry.getAdInstancesFor(adId);
        if (campaigns == null) {
            if (listener != null)
                listener.onAdError(OnewaySdkError.INITIALIZE_FAILED, this.adType.name() + " init failed");
            return;
        }

        // Only the first campaign is used; an empty list ends without any callback, unlike the
        // null case above.
        if (campaigns.size() >= 1) {
            campaigns.get(0).showSplashAd(activity, this.adId, adContainer, listener, fetchAdTimeout);
        }
    }

}
