/*
 * Stand-in for the OneWay ad network plugin, the class OnewaySdk.configure creates through
 * Endpoints.onewayAdClass. Written from the wrapper's calls only; it is not the network's SDK.
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.config.Endpoints;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;
import mobi.oneway.export.plugin.BaseAd;

/**
 * Serves every ad type. Every answer comes on the main looper: a load answers ready, or an error
 * when the placement id is empty; a show of a loaded ad answers show, finish and close; a splash
 * puts a plain view into the container, answers show and, SPLASH_MS later, finish; a feed load
 * answers one ad with one image from the first ad host.
 */
public class OnewayAd extends BaseAd {
    public static final long SPLASH_MS = 3000;
    private static final String EMPTY_ID = "placement id is empty";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String appId;
    private boolean debugMode;
    /** Listeners (AdMonitor, or OWInteractiveAdListener) and loaded ads, keyed by type + placement. */
    private final Map<String, Object> listeners = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public OnewayAd(String appId, Map<String, String> options) {
        this.appId = appId;
        hasRewardAd = true;
        hasInterstitialAd = true;
        hasInterstitialImageAd = true;
        hasInteractiveAd = true;
        hasFeedAd = true;
    }

    private void answer(String what, Runnable r) {
        if (debugMode) Log.d("OnewayAd", appId + ": " + what);
        main.post(r);
    }

    /**
     * A load here succeeds for any non-empty placement id and makes no network request, unlike the
     * network's SDK, which fetches an ad and can fail for other reasons.
     */
    private void load(AdType type, String pid) {
        String key = type + pid;
        answer("load " + key, () -> {
            Object l = listeners.get(key);
            boolean ok = !TextUtils.isEmpty(pid);
            if (ok) loaded.add(key);
            if (l instanceof AdMonitor) {
                if (ok) ((AdMonitor) l).onAdReady();
                else ((AdMonitor) l).onSdkError(OnewaySdkError.LOAD_ERROR, EMPTY_ID);
            } else if (l instanceof OWInteractiveAdListener) {
                if (ok) ((OWInteractiveAdListener) l).onAdReady();
                else ((OWInteractiveAdListener) l).onSdkError(OnewaySdkError.LOAD_ERROR, EMPTY_ID);
            }
        });
    }

    /**
     * Showing here reports show, finish and close at once with COMPLETED and a random id, while
     * the real SDK plays the ad and reports how the user actually closed it.
     */
    private void show(AdType type, String pid) {
        String key = type + pid;
        if (!loaded.remove(key)) return;
        answer("show " + key, () -> {
            Object l = listeners.get(key);
            if (l instanceof AdMonitor) {
                AdMonitor m = (AdMonitor) l;
                m.onAdShow(pid);
                m.onAdFinish(pid, OnewayAdCloseType.COMPLETED, UUID.randomUUID().toString());
                m.onAdClose(pid, OnewayAdCloseType.COMPLETED);
            } else if (l instanceof OWInteractiveAdListener) {
                OWInteractiveAdListener m = (OWInteractiveAdListener) l;
                m.onAdShow(pid);
                m.onReward(pid);
                m.onAdClose(pid, OnewayAdCloseType.COMPLETED);
            }
        });
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public long getCrc() {
        CRC32 crc = new CRC32();
        crc.update(getClass().getName().getBytes());
        return crc.getValue();
    }

    @Override
    public void showSplashAd(Activity activity, String placementId, ViewGroup container, OWSplashAdListener listener, long timeout) {
        answer("splash " + placementId, () -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) listener.onAdError(OnewaySdkError.LOAD_ERROR, EMPTY_ID);
                return;
            }
            container.addView(new View(container.getContext()), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onAdShow();
                main.postDelayed(listener::onAdFinish, SPLASH_MS);
            }
        });
    }

    @Override
    public void loadFeedAd(Context context, String placementId, OWFeedAdListener listener) {
        answer("feed " + placementId, () -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(OnewaySdkError.LOAD_ERROR, EMPTY_ID);
                return;
            }
            List<IFeedAd> ads = new ArrayList<>();
            // The image URL is built from the first ad host, where the real SDK takes its images
            // from the ad it loaded.
            ads.add(new FeedAd(Endpoints.adHosts[0] + "/media/cover.png"));
            listener.onAdLoad(ads);
        });
    }

    /** One feed ad: exposure is reported when the app hands its view, a click on that view after. */
    static final class FeedAd implements IFeedAd {
        private final List<String> images;

        FeedAd(String image) {
            images = Collections.singletonList(image);
        }

        @Override
        public List<String> getImages() {
            return images;
        }

        @Override
        public void handleAdEvent(ViewGroup adView, OWFeedAdEventListener listener) {
            // Exposure is reported as soon as the view is handed over, whether or not it is on
            // screen, unlike a real SDK, which counts an exposure only once the ad is actually
            // visible.
            listener.onExposured(this);
            adView.setOnClickListener(v -> listener.onClicked(this));
        }
    }

    @Override
    public void initRewardAd(Activity activity, String placementId, AdMonitor listener) {
        setRewardAdListener(placementId, listener);
    }

    @Override
    public void setRewardAdListener(String placementId, AdMonitor listener) {
        listeners.put(AdType.rewarded + placementId, listener);
    }

    @Override
    public void loadRewardAd(String placementId) {
        load(AdType.rewarded, placementId);
    }

    @Override
    public boolean isRewardAdReady(String placementId) {
        return loaded.contains(AdType.rewarded + placementId);
    }

    @Override
    public void showRewardAd(Activity activity, String placementId, String tag) {
        show(AdType.rewarded, placementId);
    }

    @Override
    public void initInterstitialAd(Activity activity, String placementId, AdMonitor listener) {
        setInterstitialAdListener(placementId, listener);
    }

    @Override
    public void setInterstitialAdListener(String placementId, AdMonitor listener) {
        listeners.put(AdType.interstitial + placementId, listener);
    }

    @Override
    public void loadInterstitialAd(String placementId) {
        load(AdType.interstitial, placementId);
    }

    @Override
    public boolean isInterstitialAdReady(String placementId) {
        return loaded.contains(AdType.interstitial + placementId);
    }

    @Override
    public void showInterstitialAd(Activity activity, String placementId, String tag) {
        show(AdType.interstitial, placementId);
    }

    @Override
    public void initInterstitialImageAd(Activity activity, String placementId, AdMonitor listener) {
        setInterstitialImageAdListener(placementId, listener);
    }

    @Override
    public void setInterstitialImageAdListener(String placementId, AdMonitor listener) {
        listeners.put(AdType.interstitialimage + placementId, listener);
    }

    @Override
    public void loadInterstitialImageAd(String placementId) {
        load(AdType.interstitialimage, placementId);
    }

    @Override
    public boolean isInterstitialImageAdReady(String placementId) {
        return loaded.contains(AdType.interstitialimage + placementId);
    }

    @Override
    public void showInterstitialImageAd(Activity activity, String placementId, String tag) {
        show(AdType.interstitialimage, placementId);
    }

    @Override
    public void initInteractiveAd(Activity activity, String placementId, OWInteractiveAdListener listener) {
        setInteractiveAdListener(placementId, listener);
    }

    @Override
    public void setInteractiveAdListener(String placementId, OWInteractiveAdListener listener) {
        listeners.put(AdType.interactive + placementId, listener);
    }

    @Override
    public void loadInteractiveAd(String placementId) {
        load(AdType.interactive, placementId);
    }

    @Override
    public boolean isInteractiveAdReady(String placementId) {
        return loaded.contains(AdType.interactive + placementId);
    }

    @Override
    public void showInteractiveAd(Activity activity, String placementId, String tag) {
        show(AdType.interactive, placementId);
    }

    @Override
    public void destoryAd(AdType adType, String placementId) {
        listeners.remove(adType + placementId);
        loaded.remove(adType + placementId);
    }
}
