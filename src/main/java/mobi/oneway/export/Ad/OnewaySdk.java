package mobi.oneway.export.Ad;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.oneway.export.ads.AdInstance;
import mobi.oneway.export.ads.AdRegistry;
import mobi.oneway.export.config.Endpoints;
import mobi.oneway.export.config.SdkSettings;
import mobi.oneway.export.core.ErrorReporter;
import mobi.oneway.export.enums.PluginErrorType;

public class OnewaySdk {

    /**
     * Registers at once one mode-1 campaign whose ad is the network plugin named by
     * Endpoints.onewayAdClass. If the plugin cannot be created nothing is registered (the ad
     * classes then answer "init failed") and the failure goes to ErrorReporter.
     */
    public static void configure(Context context, String appId) {
        // Settings are stored first, so the publish id is set even when creating the plugin fails.
        SdkSettings.init(context, appId);
        try {
            AdInstance instance = new AdInstance(1, Class.forName(Endpoints.onewayAdClass));
            instance.setAppId(appId);
            instance.setClassLoader(OnewaySdk.class.getClassLoader());
            instance.setTimestamp(System.currentTimeMillis());
            instance.createAd(appId, new HashMap<String, String>());
            // The registry list is copied, extended and set again, not changed in place.
            List<AdInstance> instances = new ArrayList<>(AdRegistry.getAdInstances());
            instances.add(instance);
            AdRegistry.setAdInstances(instances);
        } catch (Exception e) {
            ErrorReporter.report(PluginErrorType.shell_error_reflectMethod, Log.getStackTraceString(e));
        }
    }

    /**
     * Only instances registered so far get the flag; a later configure does not apply it to its
     * new instance.
     */
    public static void setDebugMode(boolean debugMode) {
        for (AdInstance instance : AdRegistry.getAdInstances()) {
            instance.setDebugMode(debugMode);
        }
    }
}
