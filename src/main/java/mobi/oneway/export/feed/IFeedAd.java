package mobi.oneway.export.feed;

import android.view.ViewGroup;

import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;

/**
 * One feed ad: its image urls, and the app's view group that shows it (exposure and clicks are
 * reported to the listener).
 */
public interface IFeedAd {
    List<String> getImages();

    void handleAdEvent(ViewGroup adView, OWFeedAdEventListener listener);
}
