/*
 * Reports the exposure and clicks of one feed ad, passing that ad back.
 */
package mobi.oneway.export.AdListener.feed;

import mobi.oneway.export.feed.IFeedAd;

public interface OWFeedAdEventListener {
    void onExposured(IFeedAd feedAd);

    void onClicked(IFeedAd feedAd);
}
