/*
 * Drives one ad type for one placement across the campaigns the registry holds for it. The
 * constructor fetches that list and marks it filled when any campaign has an ad of this type.
 * load, initAd, setListener, show, isReady and release then fan out to the campaigns. Errors go to
 * the stored listener, which only initAd and setListener set, so a load failure before either call
 * reaches nobody.
 */
package mobi.oneway.export.controller;

import android.app.Activity;

import java.util.List;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.ads.AdInstance;
import mobi.oneway.export.ads.AdRegistry;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;

public class AdController {
    private String placementId;
    private AdType adType;
    /**
     * Null when the registry has nothing for the placement; each method that iterates checks this
     * first.
     */
    private List<AdInstance> campaigns;
    /**
     * Set once at construction: true when any campaign reports an ad of adType.
     */
    private boolean filled;
    private Object listener;

    public AdController(AdType adType, String placementId) {
        this.placementId = placementId;
        this.adType = adType;

        this.campaigns = AdRegistry.getAdInstancesFor(placementId);
        if (this.campaigns == null) return;

        for (AdInstance campaign : this.campaigns) {
            if (campaign.hasAd(adType)) {
                filled = true;
                break;
            }
        }
    }

    private void notifyError(OnewaySdkError error, String msg) {
        if (listener == null) return;

        // The listener's type follows adType: the three full-screen types share AdMonitor,
        // interactive uses its own interface, and any other type is not reported.
        switch (this.adType) {
            case rewarded:
            case interstitial:
            case interstitialimage:
                ((AdMonitor) listener).onSdkError(error, msg);
                break;
            case interactive:
                ((OWInteractiveAdListener) listener).onSdkError(error, msg);
                break;
        }
    }

    public void load() {
        // Clears the placement's loading flag before any check. With several campaigns, a set flag
        // makes shouldNotifyReady refuse, so a stale flag would hide the next ready notification.
        AdRegistry.setLoadingFlag(this.placementId, false);
        if (campaigns == null) {
            notifyError(OnewaySdkError.LOAD_ERROR, this.adType.name() + " loadAd failed");
            return;
        }
        if (!filled) {
            notifyError(OnewaySdkError.LOAD_ERROR, this.adType.name() + " is empty");
            return;
        }

        for (AdInstance campaign : campaigns) {
            campaign.loadAd(this.adType, this.placementId);
        }
    }

    public void initAd(Activity activity, Object listener) {
        // Stored before the checks so the error calls below can reach it.
        this.listener = listener;
        // Resets the placement's showing flag, which a ready notification sets.
        AdRegistry.setShowingFlag(this.placementId, false);

        if (campaigns == null) {
            notifyError(OnewaySdkError.INITIALIZE_FAILED, this.adType.name() + " init failed");
            return;
        }
        if (!filled) {
            notifyError(OnewaySdkError.CAMPAIGN_NO_FILL, this.adType.name() + " is empty");

            return;
        }

        for (AdInstance campaign : campaigns) {
            // Every campaign gets the same listener, cast to the interface matching adType, so the
            // caller must pass a listener of that interface.
            switch (adType) {
                case rewarded:
                    campaign.initRewardAd(activity, this.placementId, (OWRewardedAdListener) listener);
                    break;
                case interstitial:
                    campaign.initInterstitialAd(activity, this.placementId, (OWInterstitialAdListener) listener);
                    break;
                case interstitialimage:
                    campaign.initInterstitialImageAd(activity, this.placementId, (OWInterstitialImageAdListener) listener);
                    break;
                case interactive:
                    campaign.initInteractiveAd(activity, this.placementId, (OWInteractiveAdListener) listener);
                    break;
            }
        }
    }

    public void show(Activity activity, String userId) {
        if (userId == null) userId = "";
        if (campaigns == null) return;

        // Only the first campaign in list order whose ad is ready is shown. If none is ready,
        // nothing happens and no error is raised.
        for (AdInstance campaign : campaigns) {
            if (campaign.isAdReady(this.adType, this.placementId)) {
                campaign.showAd(this.adType, activity, this.placementId, userId);
                break;
            }
        }
    }

    public void setListener(Object listener) {
        this.listener = listener;

        if (campaigns == null) return;
        for (AdInstance campaign : campaigns) {
            switch (adType) {
                case rewarded:
                    campaign.setRewardListener(this.placementId, (OWRewardedAdListener) listener);
                    break;
                case interstitial:
                    campaign.setInterstitialListener(this.placementId, (OWInterstitialAdListener) listener);
                    break;
                case interstitialimage:
                    campaign.setInterstitialImageListener(this.placementId, (OWInterstitialImageAdListener) listener);
                    break;
                case interactive:
                    campaign.setInteractiveListener(this.placementId, (OWInteractiveAdListener) listener);
                    break;
            }
        }
    }

    /**
     * True when at least one campaign has a ready ad, which is the same test show uses to pick
     * one.
     */
    public boolean isReady() {
        if (campaigns == null) return false;

        for (AdInstance campaign : campaigns) {
            if (campaign.isAdReady(this.adType, this.placementId)) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        // Once the listener is dropped, notifyError stays silent until initAd or setListener sets
        // a new one.
        this.listener = null;

        if (campaigns == null) return;
        for (AdInstance campaign : campaigns) {
            campaign.destroyAd(this.adType, this.placementId);
        }
    }
}
