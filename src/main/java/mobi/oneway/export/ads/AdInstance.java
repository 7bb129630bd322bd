/*
 * Wraps one plugin ad object of type adClass, which createAd builds by reflection, and forwards
 * init, listener, load, show and destroy calls to it. Each caller listener is wrapped in a
 * reporter adapter tagged with the ad type, placement ID and this instance's mode. For every mode
 * except 1, the Activity or Context is also wrapped with the placement and context stored by
 * bindPlacement. Until createAd succeeds, ad is null and every forwarding method does nothing.
 * Loading and showing flags are kept per placement ID in two maps that read missing entries as
 * false.
 */
package mobi.oneway.export.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.core.ErrorReporter;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.PluginErrorType;
import mobi.oneway.export.feed.IFeedAd;
import mobi.oneway.export.wrapper.FeedAdReporter;
import mobi.oneway.export.wrapper.InteractiveAdReporter;
import mobi.oneway.export.wrapper.ReportingAdMonitor;
import mobi.oneway.export.wrapper.SplashAdReporter;
import mobi.oneway.export.plugin.BaseAd;

public class AdInstance {

    private String appId;
    private BaseAd ad;
    /**
     * Mode code for this plugin variant: 1 passes Activity and Context through unwrapped, the code
     * is copied into every reporter adapter, and AdRegistry matches it against sort orders.
     */
    private int mode;
    /**
     * Must declare a public (String, Map) constructor, and its instances must be BaseAd, because
     * createAd looks up that constructor and casts the result.
     */
    private Class adClass;
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads without a lock.
     */
    private volatile boolean active;
    private long timestamp;
    private List<IFeedAd> feedAds;
    /**
     * Keyed by placement ID, like showingFlags; both are plain HashMaps with no locking.
     */
    private Map<String, Boolean> loadingFlags;
    private Map<String, Boolean> showingFlags;
    private Context context;
    private String placement;
    private ClassLoader classLoader;
    /**
     * Starts at -1, and getCrc asks the plugin only while it is still -1.
     */
    private long cachedCrc=-1;

    public AdInstance(int mode, Class adClass) {
        this.mode = mode;
        this.adClass = adClass;
        loadingFlags =new HashMap<>();
        showingFlags = new HashMap<>();
    }

    /**
     * The wrapper gets the placement and context stored by bindPlacement, so bindPlacement should
     * run before any init or load call or the wrapper receives nulls.
     */
    private Activity wrapActivity(Activity orgAct) {
        return mode != 1 ? new ActivityWrapper(orgAct, placement, context) : orgAct;
    }


    private Context wrapContext(Context orgCtx) {
        return mode != 1 ? new ContextWrapper(orgCtx, placement, context) : orgCtx;
    }

    /**
     * Sends the full stack trace text as a reflection error; ErrorReporter sends it on its own
     * thread, so this returns at once.
     */
    private void reportError(Exception e) {
        ErrorReporter.report(PluginErrorType.shell_error_reflectMethod, Log.getStackTraceString(e));
    }

    public int getMode() {
        return mode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Does nothing when no plugin ad exists; a null listener is forwarded as a null reporter
     * rather than wrapped. The init and set-listener methods below follow the same pattern.
     */
    public void showSplashAd(Activity activity, String placementId, ViewGroup container, OWSplashAdListener monitor, long timeout) {
        if (ad != null) {
            SplashAdReporter reporter = null;
            if (monitor != null) {
                reporter = new SplashAdReporter(monitor, AdType.splash, placementId, mode);
            }
            ad.showSplashAd(wrapActivity(activity), placementId, container, reporter, timeout);
        }
    }

    public void initRewardAd(Activity act, String pid, AdMonitor monitor) {
        if (ad != null) {
            ReportingAdMonitor adapter = null;
            if (monitor != null) {
                adapter = new ReportingAdMonitor(monitor, AdType.rewarded, pid, mode);
            }
            ad.initRewardAd(wrapActivity(act), pid, adapter);
        }
    }

    public void initInteractiveAd(Activity act, String pid, OWInteractiveAdListener monitor) {
        if (ad != null) {
            InteractiveAdReporter adapter = null;
            if (monitor != null) {
                adapter = new InteractiveAdReporter(monitor, AdType.interactive, pid, mode);
            }
            ad.initInteractiveAd(wrapActivity(act), pid, adapter);
        }
    }

    public void bindPlacement(Context context, String placement) {
        this.context = context;
        this.placement = placement;
    }

    public void loadFeedAd(Context context, String pid, OWFeedAdListener monitor) {
        if (ad != null) {
            FeedAdReporter adapter = null;
            if (monitor != null) {
                adapter = new FeedAdReporter(monitor, AdType.feed, pid, mode);
            }
            ad.loadFeedAd(wrapContext(context), pid, adapter);
        }
    }

    public void setClassLoader(ClassLoader cl) {
        this.classLoader = cl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Must succeed before any forwarding method has an effect. Lookup or constructor exceptions go
     * to the caller and leave the previous ad in place. The appId argument is used here, not the
     * appId field.
     */
    public void createAd(String appId, Map<String, String> map) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor = adClass.getConstructor(String.class, Map.class);
        this.ad = (BaseAd) constructor.newInstance(appId, map);
    }

    public void setRewardListener(String placementId, AdMonitor monitor) {
        if (ad != null) {
            ReportingAdMonitor adapter = null;
            if (monitor != null) {
                adapter = new ReportingAdMonitor(monitor, AdType.rewarded, placementId, mode);
            }
            ad.setRewardAdListener(placementId, adapter);
        }
    }

    public void setInteractiveListener(String placementId, OWInteractiveAdListener monitor) {
        if (ad != null) {
            InteractiveAdReporter adapter = null;
            if (monitor != null) {
                adapter = new InteractiveAdReporter(monitor, AdType.interactive, placementId, mode);
            }
            ad.setInteractiveAdListener(placementId, adapter);
        }
    }

    public void setLoading(String placementId, boolean loading) {
        this.loadingFlags.put(placementId, loading);
    }

    public void setFeedAds(List<IFeedAd> feedAds) {
        this.feedAds = feedAds;
    }

    /**
     * Unlike the init methods, this passes the Activity unwrapped; splash and feed types have no
     * case and are ignored.
     */
    public void showAd(AdType adp, Activity act, String pid, String tag) {
        if (ad != null) {
            switch (adp) {
                case rewarded:
                    ad.showRewardAd(act, pid, tag);
                    break;
                case interstitial:
                    ad.showInterstitialAd(act, pid, tag);
                    break;
                case interstitialimage:
                    ad.showInterstitialImageAd(act, pid, tag);
                    break;
                case interactive:
                    ad.showInteractiveAd(act, pid, tag);
                    break;
            }
        }
    }

    /**
     * Both flags for the placement are reset before the load request, so state from an earlier
     * cycle does not carry over. With no ad, the flags are left untouched.
     */
    public void loadAd(AdType adp, String placementId) {
        if (ad != null) {
            setLoading(placementId, false);
            setShowing(placementId, false);
            switch (adp) {
                case rewarded:
                    ad.loadRewardAd(placementId);
                    break;
                case interstitial:
                    ad.loadInterstitialAd(placementId);
                    break;
                case interstitialimage:
                    ad.loadInterstitialImageAd(placementId);
                    break;
                case interactive:
                    ad.loadInteractiveAd(placementId);
                    break;
            }
        }
    }

    public void setDebugMode(boolean debugMode) {
        if (ad != null) {
            ad.setDebugMode(debugMode);
        }
    }

    /**
     * A null type throws from the switch before the try is reached. Splash has no case.
     */
    public boolean hasAd(AdType adp) {
        String hasAdField = "";
        switch (adp) {
            case rewarded:
                hasAdField = "hasRewardAd";
                break;
            case interstitial:
                hasAdField = "hasInterstitialAd";
                break;
            case interstitialimage:
                hasAdField = "hasInterstitialImageAd";
                break;
            case interactive:
                hasAdField = "hasInteractiveAd";
                break;
            case feed:
                hasAdField = "hasFeedAd";
        }
        try {
            if (ad != null) {
                // the flag lives as a private field on the plugin's base class
                Field hf = ad.getClass().getSuperclass().getDeclaredField(hasAdField);
                hf.setAccessible(true);
                // A field that is not boolean throws ClassCastException here, which is also
                // caught, reported, and turned into false.
                return (boolean) hf.get(ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e);
        }
        return false;
    }

    public long getCrc() {
        // Example: cachedCrc -1 with an ad gives the plugin's CRC; no ad gives 0; any other
        // cachedCrc also gives 0.
        return cachedCrc==-1 && ad!=null ?ad.getCrc():0;
    }

    public void initInterstitialAd(Activity activity, String placementId, AdMonitor monitor) {
        if (ad != null) {
            ReportingAdMonitor adapter = null;
            if (monitor != null) {
                adapter = new ReportingAdMonitor(monitor, AdType.interstitial, placementId, mode);
            }
            ad.initInterstitialAd(wrapActivity(activity), placementId, adapter);
        }
    }

    public void setInterstitialListener(String placementId, AdMonitor monitor) {
        if (ad != null) {
            ReportingAdMonitor adapter = null;
            if (monitor != null) {
                adapter = new ReportingAdMonitor(monitor, AdType.interstitial, placementId, mode);
            }
            ad.setInterstitialAdListener(placementId, adapter);
        }
    }

    public void setShowing(String placementId, boolean showing) {
        showingFlags.put(placementId, showing);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * A missing entry is stored as false on first read. Example: the first isLoading("p") returns
     * false and leaves {"p": false} in the map.
     */
    public boolean isLoading(String placementId) {
        Boolean loading = loadingFlags.get(placementId);
        if(loading==null){
            loading=false;
            setLoading(placementId,loading);
        }
        return loading;
    }

    public boolean isAdReady(AdType adType, String placementId) {
        boolean ready = false;
        if (ad != null && AdRegistry.isShowing(placementId)) {
            // Splash and feed have no case, so ready stays false for them.
            switch (adType) {
                case rewarded:
                    ready = ad.isRewardAdReady(placementId);
                    break;
                case interstitial:
                    ready = ad.isInterstitialAdReady(placementId);
                    break;
                case interstitialimage:
                    ready = ad.isInterstitialImageAdReady(placementId);
                    break;
                case interactive:
                    ready = ad.isInteractiveAdReady(placementId);
                    break;
            }
        }
        return ready;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void initInterstitialImageAd(Activity activity, String placementId, AdMonitor monitor) {
        if (ad != null) {
            ReportingAdMonitor adapter = null;
            if (monitor != null) {
                adapter = new ReportingAdMonitor(monitor, AdType.interstitialimage, placementId, mode);
            }
            ad.initInterstitialImageAd(wrapActivity(activity), placementId, adapter);
        }
    }

    public void setInterstitialImageListener(String placementId, AdMonitor monitor) {
        if (ad != null) {
            ReportingAdMonitor adapter = null;
            if (monitor != null) {
                adapter = new ReportingAdMonitor(monitor, AdType.interstitialimage, placementId, mode);
            }
            ad.setInterstitialImageAdListener(placementId, adapter);
        }
    }

    public void destroyAd(AdType adType, String placementId) {
        if (ad != null) {
            // Forwards to the plugin's destoryAd, spelled as the plugin declares it.
            ad.destoryAd(adType, placementId);
        }
    }

    /**
     * Same lazy default as isLoading: an unknown placement is recorded as not showing and returns
     * false.
     */
    public boolean isShowing(String placementId) {
        Boolean showing = showingFlags.get(placementId);
        if(showing==null){
            showing= false;
            setShowing(placementId,showing);
        }
        return showing;
    }

    public String getAppId() {
        return appId;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public List<IFeedAd> getFeedAds() {
        return feedAds;
    }

    public boolean isActive() {
        return active;
    }

    public BaseAd getAd() {
        return ad;
    }
}
