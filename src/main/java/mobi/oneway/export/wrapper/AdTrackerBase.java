package mobi.oneway.export.wrapper;

import java.util.List;

import mobi.oneway.export.ads.AdInstance;
import mobi.oneway.export.ads.AdRegistry;
import mobi.oneway.export.adapter.EventReporter;
import mobi.oneway.export.enums.AdType;

/**
 * Shared state for the reporters of one load: the campaign of the given mode, and all
 * campaigns of the placement.
 */
public class AdTrackerBase {
	protected AdType adType;
	protected int mode;
	protected AdInstance campaign;
	protected List<AdInstance> campaigns;
	protected EventReporter eventReporter;
	protected String adId;

	public AdTrackerBase(AdType adType, String adId, int mode) {
		this.adType = adType;
		this.mode = mode;
		this.adId = adId;

		String placementId = AdRegistry.findPlacementId(this.adId, this.mode);
		this.campaigns = AdRegistry.getAdInstancesFor(this.adId);
		if (this.campaigns != null) {
			for (AdInstance c : this.campaigns) {
				// campaign stays null when no mode matches; markReady and markFailed then do
				// nothing, and shouldNotifyError waits for every campaign to fail.
				if (c.getMode() == this.mode) {
					this.campaign = c;
					break;
				}
			}
		}

		this.eventReporter = new EventReporter(this.adType, this.campaign, this.adId, placementId);
	}

	public void markReady() {
		if (this.campaign != null) this.campaign.setShowing(this.adId, true);
	}

	protected void markFailed() {
		if (this.campaign != null) this.campaign.setLoading(this.adId, true);
	}

	protected boolean shouldNotifyReady() {
		if (this.campaigns == null) return false;

		// with several campaigns, only notify while the loading flag is not yet set
		boolean loaded = AdRegistry.isLoading(this.adId);
		// The first ready callback sets the loading flag, so later ready callbacks from other
		// campaigns return false and the app hears one onAdReady.
		if (this.campaigns.size() == 1 || !loaded) {
			// set flag
			AdRegistry.setLoadingFlag(this.adId, true);
			AdRegistry.setShowingFlag(this.adId, true);
			return true;
		}

		return false;
	}

	protected boolean shouldNotifyError() {
		if (this.campaigns == null) return false;
		if (this.campaigns.size() == 1) return true;

		int adHit = 0;
		for (AdInstance c : campaigns) {
			if (c.hasAd(this.adType)) {
				adHit ++;
			}
			else {
				// Campaigns without this ad type never answer, so they are marked failed up front
				// to avoid waiting on them forever.
				c.setLoading(this.adId, true);
			}
		}

		if (adHit == 1) {
			return true;
		}
		else if (this.campaign != null && this.campaign.isShowing(this.adId)) {
			return true;
		}
		else {
			// notify only once every other campaign has failed as well
			for (AdInstance c : this.campaigns) {
				if (c.getMode() == this.mode) continue;
				if (!c.isLoading(this.adId)) return false;
			}
		}

		return true;
	}

}
