/*
 * Provides two device checks: an emulator guess from build strings, which also matches
 * Robolectric, and the Android ID, with null turned into an empty string.
 */
package com.bh.sdk.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备标识
 */
public final class DeviceIds {

    public static boolean isSimulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk");
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
