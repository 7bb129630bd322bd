/*
 * Collects device identifiers and network state for callers, using static helpers that read from
 * the Android platform. The device ID, IMSI and MAC address are each cached in a static field,
 * which keeps the sentinel string until a real value is read. Later calls return the cached value
 * without touching the system again. Every helper catches any Throwable and falls back to the
 * sentinel, an empty string or NOT_CONNECTED instead of throwing. Network state is mapped onto the
 * int codes in NetworkType.
 */
package com.tencent.map.geolocation.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;

public final class DeviceInfo {

    // "01234567890ABCDEF" marks a value that has not been read successfully yet
    private static String deviceId = "01234567890ABCDEF";
    private static String imsi = "01234567890ABCDEF";
    private static String macAddress = "01234567890ABCDEF";

    /**
     * True from API 29 upward, because the check is strictly greater than API 28.
     */
    private static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // A null result from an earlier read counts as empty, so that call and every failed read
        // are retried next time rather than cached.
        if(!TextUtils.isEmpty(deviceId) && !"01234567890ABCDEF".equals(deviceId)) {
            return deviceId;
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // From API 29 the Android ID replaces the telephony ID. API 26 to 28 use getImei,
                // and anything older uses getDeviceId.
                if(isAndroidQOrLater()) {
                    deviceId = getAndroidId(context);
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = telephonyManager.getImei();
                } else {
                    deviceId = telephonyManager.getDeviceId();
                }
            } catch (Throwable ignored) {
                // A failure, such as a missing permission or a null TelephonyManager, resets the
                // cache so the next call tries again.
                deviceId = "01234567890ABCDEF";
            }

            return deviceId;
        }
    }

    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        if(!TextUtils.isEmpty(imsi) && !"01234567890ABCDEF".equals(imsi)) {
            return imsi;
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // From API 29 the subscriber ID is never read, so the sentinel is stored and each
                // call on those versions takes this branch again.
                if(isAndroidQOrLater()) {
                    imsi = "01234567890ABCDEF";
                } else {
                    imsi = telephonyManager.getSubscriberId();
                }
            } catch (Throwable ignored) {
                imsi = "01234567890ABCDEF";
            }

            return imsi;
        }
    }

    /**
     * Returns the sentinel if the settings lookup throws; otherwise it returns whatever the lookup
     * yields, which may be null.
     */
    private static String getAndroidId(Context context) {
        String androidId = "01234567890ABCDEF";
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Throwable ignored) {
        }
        return androidId;
    }

    @SuppressLint("MissingPermission")
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            // On API 16 and later, a connected metered network gives MOBILE (2) and an unmetered
            // one gives WIFI (3), whatever the transport. Older versions use the connection type,
            // where only TYPE_WIFI counts as WIFI. No active network or a disconnected one gives
            // NOT_CONNECTED (1).
            return networkInfo != null && networkInfo.isConnected() ?
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                            (connectivityManager.isActiveNetworkMetered() ? NetworkType.MOBILE : NetworkType.WIFI) :
                            (ConnectivityManager.TYPE_WIFI == networkInfo.getType() ? NetworkType.WIFI : NetworkType.MOBILE)) : NetworkType.NOT_CONNECTED;
        } catch (Throwable ignored) {
            return NetworkType.NOT_CONNECTED;
        }
    }

    public static String getMacAddress() {
        if(!TextUtils.isEmpty(macAddress) && !"01234567890ABCDEF".equals(macAddress)) {
            return macAddress;
        } else {
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

                while(interfaces != null && interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    // Only an interface named wlan0, in any letter case, is used. If none exists,
                    // the sentinel stays cached.
                    if(networkInterface != null && networkInterface.getName().equalsIgnoreCase("wlan0")) {
                        byte[] hardwareAddress = networkInterface.getHardwareAddress();
                        if(hardwareAddress != null && hardwareAddress.length != 0) {
                            StringBuilder builder = new StringBuilder();
                            int length = hardwareAddress.length;

                            for(int i = 0; i < length; ++i) {
                                // Each byte becomes two uppercase hex digits and a colon, so a
                                // 6-byte address builds 18 characters, which drops to 17 once the
                                // trailing colon is removed.
                                builder.append(String.format("%02X:", hardwareAddress[i]));
                            }

                            // drop the trailing ':'
                            if(builder.length() > 0) {
                                builder.deleteCharAt(builder.length() - 1);
                            }

                            macAddress = builder.toString();
                        }
                    }
                }
            } catch (Throwable ignored) {
                // An exception partway through the loop discards any value found earlier in the
                // same call.
                macAddress = "01234567890ABCDEF";
            }

            return macAddress;
        }
    }

    public static String getModel() {
        String model = "";
        try {
            // Underscores are removed, so a model such as A_B comes back as AB. Any failure yields
            // an empty string.
            model = Build.MODEL.replaceAll("[_]", "");
        } catch (Throwable ignored) {
        }
        return model;
    }

    public static String getManufacturer() {
        String manufacturer = "";
        try {
            manufacturer = Build.MANUFACTURER.replaceAll("[_]", "");
        } catch (Throwable ignored) {
        }
        return manufacturer;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Holds the int codes returned by getNetworkType.
     */
    public static final class NetworkType {

        public static final int NOT_CONNECTED = 1;
        public static final int MOBILE = 2;
        public static final int WIFI = 3;
        private static final int[] VALUES = new int[]{NOT_CONNECTED, MOBILE, WIFI};

        protected NetworkType() {
        }
    }
}
