/*
 * Rewarded-video entry point. The constructor builds an AdController for the rewarded type and
 * placement and initialises it with the activity and listener at once, so loadAd and show only
 * forward to that controller.
 */
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.controller.AdController;
import mobi.oneway.export.enums.AdType;

public class OWRewardedAd {
    private AdController controller;

    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
        controller = new AdController(AdType.rewarded, placementId);
        controller.initAd(activity, listener);
    }

    public void loadAd() {
        controller.load();
    }

    public void show(Activity activity, String tag) {
        controller.show(activity, tag);
    }
}
