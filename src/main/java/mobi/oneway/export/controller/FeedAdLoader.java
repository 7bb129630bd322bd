/*
 * Starts a feed ad load for one placement. It reports an error to the listener when the registry
 * has no campaigns or none has a feed ad. Otherwise it clears each campaign's earlier feed ads and
 * active flag and asks every campaign to load with the same listener.
 */
package mobi.oneway.export.controller;

import android.content.Context;

import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.ads.AdInstance;
import mobi.oneway.export.ads.AdRegistry;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;

public class FeedAdLoader {
    private final AdType adType = AdType.feed;
    private String adId;
    private Context context;

    public FeedAdLoader(Context context, String adId) {
        this.adId = adId;
        this.context = context;
    }

    public void loadFeed(OWFeedAdListener listener) {
        List<AdInstance> campaigns = AdRegistry.getAdInstancesFor(adId);
        if (campaigns == null) {
            if (listener != null)
                listener.onError(OnewaySdkError.INITIALIZE_FAILED, this.adType.name() + " init failed");
            return;
        }

        // One campaign with a feed ad is enough to go ahead.
        boolean hit = false;
        for (AdInstance campaign : campaigns) {
            if (campaign.hasAd(adType)) {
                hit = true;
                break;
            }
        }

        if (!hit) {
            if (listener != null)
                listener.onError(OnewaySdkError.CAMPAIGN_NO_FILL, "no feed ad");
            return;
        }

        // reset the state left over from a previous load
        for (AdInstance campaign : campaigns) {
            campaign.setFeedAds(null);
            campaign.setActive(false);
        }

        // Runs only after the reset loop, so no stale list or active flag from an earlier load is
        // seen when results come back.
        for (AdInstance campaign : campaigns) {
            campaign.loadFeedAd(this.context, this.adId, listener);
        }
    }
}
