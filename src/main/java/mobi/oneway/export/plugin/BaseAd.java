/*
 * Abstract base of an ad-network plugin. One plugin object serves every placement, so each
 * per-type method takes the placement id that picks the ad it concerns. Splash and feed are single
 * calls that take their listener directly. Rewarded, interstitial, interstitial image and
 * interactive follow init with an activity and listener, then load, an isReady check and show with
 * a tag, plus a setter to hand over a different listener.
 */
package mobi.oneway.export.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.AdType;

/**
 * 广告网络插件的约定：插件类直接继承本类，声明 public (String appId, Map&lt;String, String&gt;) 构造方法，
 * 并在 has*Ad 里写明它提供哪些广告类型（AdInstance 从插件的父类，即本类，反射读取这些字段）。
 */
public abstract class BaseAd {
    /**
     * No matching flag exists for splash; only these five kinds are declared through fields.
     */
    protected boolean hasRewardAd;
    protected boolean hasInterstitialAd;
    protected boolean hasInterstitialImageAd;
    protected boolean hasInteractiveAd;
    protected boolean hasFeedAd;

    public abstract void setDebugMode(boolean debugMode);

    public abstract long getCrc();

    /**
     * timeout is passed through as given; OWSplashAd forwards its fetchAdTimeout here.
     */
    public abstract void showSplashAd(Activity activity, String placementId, ViewGroup container, OWSplashAdListener listener, long timeout);

    public abstract void loadFeedAd(Context context, String placementId, OWFeedAdListener listener);

    public abstract void initRewardAd(Activity activity, String placementId, AdMonitor listener);

    public abstract void setRewardAdListener(String placementId, AdMonitor listener);

    public abstract void loadRewardAd(String placementId);

    /**
     * Each of the four staged kinds has a matching readiness check that callers can use before
     * show.
     */
    public abstract boolean isRewardAdReady(String placementId);

    public abstract void showRewardAd(Activity activity, String placementId, String tag);

    public abstract void initInterstitialAd(Activity activity, String placementId, AdMonitor listener);

    public abstract void setInterstitialAdListener(String placementId, AdMonitor listener);

    public abstract void loadInterstitialAd(String placementId);

    public abstract boolean isInterstitialAdReady(String placementId);

    public abstract void showInterstitialAd(Activity activity, String placementId, String tag);

    public abstract void initInterstitialImageAd(Activity activity, String placementId, AdMonitor listener);

    public abstract void setInterstitialImageAdListener(String placementId, AdMonitor listener);

    public abstract void loadInterstitialImageAd(String placementId);

    public abstract boolean isInterstitialImageAdReady(String placementId);

    public abstract void showInterstitialImageAd(Activity activity, String placementId, String tag);

    /**
     * The interactive methods take OWInteractiveAdListener, because that kind reports rewards
     * through its own callback rather than AdMonitor.
     */
    public abstract void initInteractiveAd(Activity activity, String placementId, OWInteractiveAdListener listener);

    public abstract void setInteractiveAdListener(String placementId, OWInteractiveAdListener listener);

    public abstract void loadInteractiveAd(String placementId);

    public abstract boolean isInteractiveAdReady(String placementId);

    public abstract void showInteractiveAd(Activity activity, String placementId, String tag);

    /**
     * Takes the AdType, so one method covers every ad kind instead of one per kind.
     */
    public abstract void destoryAd(AdType adType, String placementId);
}
