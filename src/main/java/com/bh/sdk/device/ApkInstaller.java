/*
 * Reads the host app's name, version and signing-certificate SHA-1 from the package manager,
 * turning lookup failures into an empty string, 0 or null. It also starts the system installer for
 * a downloaded APK file.
 */
package com.bh.sdk.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.security.MessageDigest;

/**
 * 应用信息与APK安装
 */
public final class ApkInstaller {

    public static String getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // Returns an empty string when the package info cannot be read or has no version name.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 签名证书的SHA1，形如 AB:CD:...，取不到时为空串
     */
    public static String getSha1(Context context) {
        // GET_SIGNATURES fills info.signatures, and only the first certificate is hashed.
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two upper-case hex digits, joined by colons, so a 20-byte SHA-1
            // gives 59 characters; bytes 0xAB, 0x0C start the string as AB:0C.
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            // Any failure is logged and returned as null, and the callers above turn that into
            // their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * 安装APK，7.0起通过provider.Provider提供content URI（授权名与清单中声明的一致，与宿主应用的包名无关）
     */
    public static void install(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a provider declared in the manifest whose paths cover the
            // APK's directory, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context, "com.bh.sdk.provider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
