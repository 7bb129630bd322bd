/*
 * Starts an APK download for an ad through the session SdkCore holds for the APK URL, and hands
 * the finished file to ApkInstaller.
 */
package com.bh.sdk.service;

import android.content.Context;

import com.bh.sdk.SdkCore;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.ApkInstaller;

import java.io.File;

/**
 * APK下载：下载完成（进度100）后安装
 */
public final class MainService {

    public static void startDownload(final Context context, int adId, String apkUrl) {
        AdSession session = SdkCore.getOrCreateSession(apkUrl);
        session.setDownloadListener(new AdSession.DownloadListener() {
            @Override
            public void onDownloaded(String path) {
                // Installs only when the reported path names an existing file; otherwise the
                // callback does nothing.
                if (new File(path).exists()) {
                    ApkInstaller.install(context, path);
                }
            }
        });
        session.startDownload(context, adId);
    }
}
