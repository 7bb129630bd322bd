/*
 * Collects app, device, screen, telephony and network details into a JSON object on a worker
 * thread and hands it to a callback on the main thread. doInBackground builds the object and
 * onPostExecute passes it to the VarargsCallBack given to the constructor. IMEI, IMSI and SIM
 * operator are read only below Android 10 and, from Android 6, only with READ_PHONE_STATE granted;
 * otherwise empty strings or "-1" are sent. The IMEI is kept across runs through LocalStorage.
 */
package com.bh.sdk.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bh.sdk.SdkCore;
import com.bh.sdk.model.VarargsCallBack;
import com.tencent.map.geolocation.storage.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoTask extends AsyncTask<Object, Void, Object> {
    private Context context;
    private VarargsCallBack callback;

    public DeviceInfoTask(Context context, VarargsCallBack callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The params passed to execute are ignored; all input comes from the Context given to the
        // constructor.
        return buildDeviceInfo(this.context);
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Runs on the main thread with the object built in the background: the JSONObject wrapping
        // phoneInfo.
        this.callback.onEvent(o);
    }

    /**
     * Returns {"phoneInfo": {...}}. A JSONException from any put stops the filling at that key,
     * and the keys put so far are still wrapped and returned.
     */
    private static JSONObject buildDeviceInfo(Context context) {
        JSONObject device = new JSONObject();
        try {
            device.put("appName", ApkInstaller.getAppName(context));
            device.put("appPackage", context.getPackageName());
            device.put("appVersionName", ApkInstaller.getVersionName(context));
            device.put("appVersionCode", ApkInstaller.getVersionCode(context));
            device.put("appSHA1", ApkInstaller.getSha1(context));
            device.put("phoneSDKVersion", Build.VERSION.SDK_INT);
            device.put("isSimulator", DeviceIds.isSimulator(context) ? 1 : 0);
            device.put("sdkVersion", SdkCore.sdkVersion);
            // The IMEI is read once and cached in local storage
            String imei = LocalStorage.getLocalData(context, "imei", "");
            // An empty cached value counts as missing, so the lookup repeats on each call until a
            // non-empty id is stored; putLocalData skips null, so a null from getDeviceId is not
            // cached.
            if (TextUtils.isEmpty(imei)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // From Android 10 the id is not read and "" is stored; below Android 6 no runtime
                // permission check applies.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imei = "";
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imei = tm.getDeviceId();
                }
                LocalStorage.putLocalData(context, "imei", imei);
            }
            // Turns a null from getDeviceId into "" before it is put.
            if (TextUtils.isEmpty(imei)) {
                imei = "";
            }
            device.put("imei", imei);
            String imsi;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imsi = "";
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) ? tm.getSubscriberId() : "";
            }
            device.put("imsi", imsi);
            device.put("androidId", DeviceIds.getAndroidId(context));
            device.put("system", 1);
            device.put("macAddress", DeviceInfo.getMacAddress());
            device.put("phoneModel", Build.MODEL);
            device.put("brand", Build.BRAND);
            device.put("sw", ScreenUtil.getScreenWidth(context));
            device.put("sh", ScreenUtil.getScreenHeight(context));
            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            // Screen size divided by scaledDensity and truncated: 1080 px at 2.75 gives 392.
            // scaledDensity also carries the user's font scale.
            device.put("w", (int) (ScreenUtil.getScreenWidth(context) / scaledDensity));
            device.put("h", (int) (ScreenUtil.getScreenHeight(context) / scaledDensity));
            device.put("deny", context.getResources().getDisplayMetrics().densityDpi);
            device.put("dpi", context.getResources().getDisplayMetrics().density);
            device.put("systemVersion", Build.VERSION.RELEASE);
            // Compares the screenLayout size bits: LARGE and XLARGE give 2; SMALL, NORMAL and
            // UNDEFINED give 1.
            device.put("deviceType", (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1);
            device.put("ua", System.getProperty("http.agent"));
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("netType", DeviceInfo.getNetworkType(context));
            String op;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                op = "-1";
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getSimOperator gives the MCC and MNC digits; "-1" marks that the value was not
                // read.
                op = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) ? tm.getSimOperator() : "-1";
            }
            device.put("carrier", op);
            // Landscape maps to 0; portrait and undefined both map to 1.
            device.put("orientation", context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        JSONObject result = new JSONObject();
        try {
            result.put("phoneInfo", device);
        } catch (Exception e2) {
            Logger.logError(e2);
        }
        return result;
    }
}
