/*
 * Holds process-wide SDK state as public static fields: endpoint strings built once in the static
 * block, counters, device identifiers, the last location and accelerometer readings, and maps
 * keyed by URL or by integer id. Sessions are looked up by URL, but only entries put into the map
 * elsewhere are ever found, because creating a session does not register it. It also attaches a
 * lifecycle-forwarding fragment to an activity. It resolves ad click links either directly or
 * through one POST whose JSON reply supplies the destination link and click id.
 */
package com.bh.sdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.bh.sdk.model.AdConfig;
import com.bh.sdk.model.LifeCycleListener;
import com.bh.sdk.model.LifeListenerFragment;
import com.bh.sdk.model.VarargsCallBack;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.Logger;
import com.bh.sdk.net.HttpExecutor;
import com.bh.sdk.net.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class SdkCore {

    /**
     * Each endpoint field starts empty and is filled by the static block below, which joins one
     * shared base with a per-endpoint path, so changing the base means editing every line of that
     * block.
     */
    public static String reqInitUrl = "";
    public static String sendPhoneInfoUrl = "";
    public static String reqSplashAdUrl = "";
    public static String reqFullScreenAdUrl = "";
    public static String reqRewardAdUrl = "";
    public static String reqNaturalAdUrl = "";
    public static String reqDrawNativeAdUrl = "";
    public static String statAdUrl = "";
    public static String uploadErrorDataUrl = "";
    public static String uploadLoadFileTimeUrl = "";
    public static String uploadLocationMsgUrl = "";
    public static String uploadSensorMsgUrl = "";
    public static String reqCommandUrl = "";
    public static String uploadAdLoadTimeUrl = "";

    public static String sdkVersion = "1.3.1";

    public static int pendingCount = 0;
    public static int retryCount = 0;
    public static int maxRetry = 0;

    public static String downloadAction = "downLoad";
    public static String installAction = "install";

    public static double lastLatitude = 0.0d;
    public static double lastLongitude = 0.0d;

    public static float accelX = 0.0f;
    public static float accelY = 0.0f;
    public static float accelZ = 0.0f;

    public static String deviceId = "";
    public static String imei = "";
    public static String oaid = "";

    /**
     * SdkInitializer reads this flag and passes it as the debug setting to the TouTiao and Oneway
     * SDKs during their one-time init.
     */
    public static boolean debugMode = true;

    private static ArrayList<String> pendingRequests = new ArrayList<>();
    /**
     * Keyed by the same url string that getOrCreateSession, hasSession and removeSession receive.
     */
    public static HashMap<String, AdSession> sessions = new HashMap<>();
    public static HashMap<Integer, AdConfig> adListeners = new HashMap<>();
    public static HashMap<Integer, AdConfig> adCallbacks = new HashMap<>();
    public static HashMap<Integer, AdConfig> adRecords = new HashMap<>();

    static {
        reqInitUrl = "https://ads.example/2_0_2" + "/ReqInit";
        sendPhoneInfoUrl = "https://ads.example/2_0_2" + "/SendPhoneInfo";
        reqSplashAdUrl = "https://ads.example/2_0_2" + "/ReqSplashAd";
        reqFullScreenAdUrl = "https://ads.example/2_0_2" + "/ReqFullScreenAd";
        reqRewardAdUrl = "https://ads.example/2_0_2" + "/ReqRewardAd";
        reqNaturalAdUrl = "https://ads.example/2_0_2" + "/ReqNaturalAd";
        reqDrawNativeAdUrl = "https://ads.example/2_0_2" + "/ReqDrawNativeAd";
        statAdUrl = "https://ads.example/2_0_2" + "/StatAd";
        uploadErrorDataUrl = "https://ads.example/2_0_2" + "/UploadErrorData";
        uploadLoadFileTimeUrl = "https://ads.example/2_0_2" + "/UploadLoadFileTime";
        uploadLocationMsgUrl = "https://ads.example/2_0_2" + "/UploadLocationMsg";
        uploadSensorMsgUrl = "https://ads.example/2_0_2" + "/UploadSensorMsg";
        reqCommandUrl = "https://ads.example/2_0_2" + "/ReqCommand";
        uploadAdLoadTimeUrl = "https://ads.example/2_0_2" + "/UploadAdLoadTime";
    }

    // A newly created session is not stored in the map.
    public static AdSession getOrCreateSession(String url) {
        // Callers get the same AdSession for a url only if that session was put into sessions;
        // otherwise each call builds a fresh one, and hasSession stays false for it.
        if (sessions.containsKey(url)) {
            return sessions.get(url);
        }
        return new AdSession(url);
    }

    public static void removeSession(String url) {
        // Removing an absent url changes nothing; HashMap.remove on a missing key would also have
        // no effect.
        if (sessions.containsKey(url)) {
            sessions.remove(url);
        }
    }

    public static boolean hasSession(String url) {
        return sessions.containsKey(url);
    }

    // Attaches a headless fragment that forwards the activity's lifecycle to the listener.
    public static void bindLifeListener(Activity activity, LifeCycleListener listener) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Looking up by tag first means repeated calls on one activity reuse a single fragment and
        // only swap its listener, instead of stacking fragments.
        LifeListenerFragment lifeListenerFragment = (LifeListenerFragment) fragmentManager.findFragmentByTag("LifeListenerFragment");
        if (lifeListenerFragment == null) {
            lifeListenerFragment = new LifeListenerFragment();
            // commitAllowingStateLoss lets the add proceed even after the activity has saved its
            // state, where commit would throw; the added fragment may then be missing after a
            // restore.
            fragmentManager.beginTransaction().add(lifeListenerFragment, "LifeListenerFragment").commitAllowingStateLoss();
        }
        // The listener is set on both paths, so the most recent caller replaces any earlier
        // listener.
        lifeListenerFragment.listener = listener;
    }

    public static void resolveClickLink(final String url, final int isGdt, final VarargsCallBack callback) {
        // An isGdt of 0 skips the network request and calls onEvent with no arguments, so the
        // caller keeps its own link.
        if (isGdt == 0) {
            callback.onEvent();
        } else {
            // The link url itself is posted with no body, and the reply is read as JSON with
            // dstlink and clickid keys.
            HttpExecutor.postRequest(url, null, new HttpRequestTask.ResponseCallback() {
                @Override
                public void onResult(String result) {
                    String originUrl = url;
                    String clickId = "";
                    // If parsing fails, originUrl stays the posted url and clickId stays empty; if
                    // dstlink is read but clickid is missing, the new link is kept with an empty
                    // click id. In every case the callback fires once with two arguments.
                    try {
                        JSONObject obj = new JSONObject(result);
                        originUrl = obj.getString("dstlink");
                        clickId = obj.getString("clickid");
                    } catch (Exception ex) {
                        Logger.logException(ex);
                    }
                    callback.onEvent(originUrl, clickId);
                }
            });
        }
    }
}
