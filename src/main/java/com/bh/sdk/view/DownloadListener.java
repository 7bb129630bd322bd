/*
 * Receives the downloaded video path from AdSession and, if the file exists, switches the owning
 * NativeTextureView from loading to playback; otherwise it reports failure.
 */
package com.bh.sdk.view;

import android.view.View;

import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.net.TrackingReporter;

import java.io.File;

/**
 * 广告资源下载监听器
 */
final class DownloadListener implements AdSession.DownloadListener {
    private final NativeTextureView textureView;

    DownloadListener(NativeTextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void onDownloaded(String path) {
        // A path whose file is missing is treated as a failed download.
        File videoFile = new File(path);
        if (videoFile.exists()) {
            // readyTime is stamped before play and showTime right after it, so their difference
            // covers only the play call.
            textureView.trackData.readyTime = System.currentTimeMillis();

            textureView.soundButton.setVisibility(View.VISIBLE);
            textureView.loadingBar.setVisibility(View.GONE);

            // 视频开始播放时，影藏暂停按钮
            textureView.pauseCover.setVisibility(View.GONE);

            textureView.videoPlayer.play(path);
            textureView.trackData.showTime = System.currentTimeMillis();

            TrackingReporter.fireTrackers(textureView.trackingUrls);
        } else {
            // On failure the callback, if set, gets a localized message, and event 4 is then
            // reported.
            if (textureView.adCallBack != null) {
                textureView.adCallBack.onAdFail(ResourceUtil.getString(textureView.context, "main_load_data_fail"));
            }

            textureView.reportEvent(4);
        }
    }
}
