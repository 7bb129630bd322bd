/*
 * Gathers helpers used across the SDK: request-body text, checking for and launching installed
 * apps, and opening a URL in another app. It also converts dp to pixels and computes the MD5 hex
 * digest used for request signing and cache file names.
 */
package com.bh.sdk.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 通用工具
 */
public final class SdkUtils {

    /**
     * 请求体文本，null时为空串
     */
    public static String jsonToString(JSONObject body) {
        return body == null ? "" : body.toString();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for an app that is not installed, and
            // that is the only exception mapped to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // The launch intent is null when the package is missing or has no launcher activity, and
        // then nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 用ACTION_VIEW打开链接（网页或deeplink）
     *
     * @return 有Activity接收时为true
     */
    public static boolean openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking resolution first returns false instead of letting startActivity throw when
            // no app handles the link; any other error is logged and also gives false.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String md5(String text) {
        try {
            // Hashes the UTF-8 bytes and writes each byte as two lower-case hex digits, giving 32
            // characters; on failure it returns an empty string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.logError(e);
            return "";
        }
    }
}
