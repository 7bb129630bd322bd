/*
 * Starts each third-party ad SDK at most once per process, each behind its own static flag.
 * Loaders call the matching init method before each request, so only the first call does any work.
 * Its appId, and its appKey where one is taken, apply for the rest of the process, and later calls
 * with other ids are ignored.
 */
package com.bh.sdk;

import android.content.Context;

import com.bh.sdk.device.ApkInstaller;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.qq.e.comm.managers.GDTADManager;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import java.util.Map;

import mobi.oneway.export.Ad.OnewaySdk;

public final class SdkInitializer {

    static boolean ttInitDone = false;
    static boolean gdtInitDone = false;
    static boolean sigmobInitDone = false;
    static boolean onewayInitDone = false;
    static boolean mintegralInitDone = false;

    public static String sdkTag = "mainSDK";

    public static void initTouTiao(Context context, String appId) {
        if (!ttInitDone) {
            // The flag is set before the SDK call, so even if that call throws, later calls skip
            // init rather than retry it.
            ttInitDone = true;
            // The app name comes from the host app through ApkInstaller, and the debug flag is
            // SdkCore.debugMode as it stands at this first call.
            TTAdConfig config = new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(ApkInstaller.getAppName(context))
                    .debug(SdkCore.debugMode)
                    .build();
            TTAdSdk.init(context, config);
        }
    }

    public static void initGdt(Context context, String appId) {
        if (!gdtInitDone) {
            gdtInitDone = true;
            GDTADManager.getInstance().initWith(context, appId);
        }
    }

    public static void initSigmob(Context context, String appId, String appKey) {
        if (!sigmobInitDone) {
            sigmobInitDone = true;
            WindAds.sharedAds().startWithOptions(context, new WindAdOptions(appId, appKey));
        }
    }

    public static void initOneway(Context context, String appId) {
        if (!onewayInitDone) {
            onewayInitDone = true;
            OnewaySdk.configure(context, appId);
            OnewaySdk.setDebugMode(SdkCore.debugMode);
        }
    }

    public static void initMintegral(Context context, String appId, String appKey) {
        if (!mintegralInitDone) {
            mintegralInitDone = true;
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            // Mintegral takes its ids as a configuration map that its own SDK object builds, and
            // that map is then passed back to init.
            Map<String, String> appMap = sdk.getMTGConfigurationMap(appId, appKey);
            sdk.init(appMap, context);
        }
    }
}
