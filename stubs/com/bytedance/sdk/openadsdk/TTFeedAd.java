// Stand-in for the Pangle (TouTiao) ad SDK, written from this SDK's calls only; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTFeedAd implements TTNativeAd {
    final List<TTImage> images;

    TTFeedAd(TTImage image) {
        images = Collections.singletonList(image);
    }

    public List<TTImage> getImageList() {
        return images;
    }

    /** The ad shows in the container; a tap on a registered view is a click. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) view.setOnClickListener(v -> listener.onAdClicked(v, this));
        for (View view : creativeViews) view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        TTAdSdk.onMain(0, () -> listener.onAdShow(this));
    }
}
