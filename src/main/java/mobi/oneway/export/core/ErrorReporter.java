/*
 * Sends error diagnostics. report builds a JSON payload from the error type and stack text, plus
 * app details from SdkSettings and device details from Build, and starts a new thread for it. That
 * thread POSTs the payload to the diagnosis path on the ad hosts, so the caller never waits for
 * the network.
 */
package mobi.oneway.export.core;

import android.os.Build;

import com.tencent.map.geolocation.storage.DeviceInfo;

import java.io.IOException;

import mobi.oneway.export.config.Endpoints;
import mobi.oneway.export.config.SdkSettings;
import mobi.oneway.export.enums.PluginErrorType;
import mobi.oneway.export.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReporter extends Thread {
    private JSONObject payload;

    public ErrorReporter(JSONObject data) {
        this.payload = data;
    }

    /**
     * Layout: type, name and stack at the top, app details under "zc" and device details under
     * "zm". A JSONException is only printed, and nothing is sent.
     */
    public static void report(PluginErrorType type, String stack) {
        try {
            JSONObject zs = new JSONObject();
            zs.put("type", type);
            zs.put("name", "Error");
            zs.put("stack", stack);

            JSONObject zc = new JSONObject();
            zc.put("publishId", SdkSettings.getPublishId());
            // Reads the SdkSettings context, so that context must already be set before any
            // report.
            zc.put("bundleId", SdkSettings.getContext().getPackageName());
            zc.put("sdkVersion", "2.4.4");
            zc.put("platform", "android");

            JSONObject zm = new JSONObject();
            zm.put("apiLevel", Build.VERSION.SDK_INT);
            zm.put("imei", DeviceInfo.getDeviceId(SdkSettings.getContext()));
            zm.put("deviceMake", Build.BRAND);
            zm.put("deviceModel", Build.MODEL);
            zm.put("osVersion", Build.VERSION.RELEASE);
            zs.put("zc", zc);
            zs.put("zm", zm);
            // One thread per report; reports are not batched or queued.
            new ErrorReporter(zs).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // The thread was created without a Runnable, so super.run does nothing. An IOException is
        // printed and the report is dropped without a retry.
        super.run();
        try {
            new HttpRequest(Endpoints.adHosts, Endpoints.diagnosisPath)
                    .setBody(payload).setMethod("POST").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
