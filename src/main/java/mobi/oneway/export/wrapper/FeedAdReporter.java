/*
 * Wraps the app's feed listener for one campaign of a placement. Each result is reported as an
 * event and marks this campaign active. The result is passed on only when shouldNotifyLoad finds
 * the round finished.
 */
package mobi.oneway.export.wrapper;

import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.ads.AdInstance;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.EventType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

public class FeedAdReporter extends AdTrackerBase implements OWFeedAdListener {
    private OWFeedAdListener listener;

    public FeedAdReporter(OWFeedAdListener listener, AdType adType, String adId, int mode) {
        super(adType, adId, mode);
        this.listener = listener;
    }

    /**
     * One campaign is always finished. Otherwise campaigns without a feed ad are marked active,
     * and with several holding ads it waits until every other mode is active. Example: A and B
     * both have ads; A loads, B is inactive, so nothing is sent; B then fails, A is active, and
     * A's ads are delivered.
     */
    private boolean shouldNotifyLoad() {
        if (this.campaigns.size() == 1) return true;

        int adHit = 0;
        for (AdInstance c : this.campaigns) {
            if (c.hasAd(this.adType)) {
                adHit++;
            } else {
                c.setActive(true);
            }
        }

        if (adHit == 1) {
            return true;
        } else {
            for (AdInstance c : this.campaigns) {
                if (c.getMode() == this.mode) continue;
                if (!c.isActive()) return false;
            }
            return true;
        }
    }

    private List<IFeedAd> collectFeedAds() {
        // Returns the first non-null list in campaign order, which may belong to another campaign.
        for (AdInstance c : this.campaigns) {
            List<IFeedAd> ads = c.getFeedAds();
            if (ads != null) {
                return ads;
            }
        }

        return null;
    }

    @Override
    public void onAdLoad(List<IFeedAd> ads) {
        this.campaign.setFeedAds(ads);
        this.campaign.setActive(true);

        eventReporter.report(EventType.ready, null);

        if (shouldNotifyLoad()) {
            listener.onAdLoad(collectFeedAds());
        }
    }

    @Override
    public void onError(OnewaySdkError err, String errMsg) {
        eventReporter.reportError(EventType.adFail, err, errMsg);
        markFailed();
        this.campaign.setActive(true);

        if (shouldNotifyLoad()) {
            List<IFeedAd> ads = collectFeedAds();
            if (ads != null) {
                listener.onAdLoad(ads);
            } else {
                listener.onError(err, errMsg);
            }
        }
    }
}
