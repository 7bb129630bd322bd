/*
 * Feed-ad entry point that binds a FeedAdLoader to a context and placement once, then forwards
 * each load request and its listener to it.
 */
package mobi.oneway.export.Ad;

import android.content.Context;

import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.controller.FeedAdLoader;

public class OWFeedAd {
    private FeedAdLoader loader;

    public OWFeedAd(Context context, String placementId) {
        loader = new FeedAdLoader(context, placementId);
    }

    public void load(OWFeedAdListener listener) {
        loader.loadFeed(listener);
    }
}
