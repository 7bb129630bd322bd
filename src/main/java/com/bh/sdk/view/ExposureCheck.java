/*
 * Runs once after NativeView posts it, recording the view's size and, if some part is visible on
 * screen, firing the show trackers and reporting event 0.
 */
package com.bh.sdk.view;

import android.graphics.Rect;

import com.bh.sdk.MainSDK;
import com.bh.sdk.net.TrackingReporter;

/**
 * 曝光检测
 */
final class ExposureCheck implements Runnable {
    private final NativeView nativeView;

    ExposureCheck(NativeView nativeView) {
        this.nativeView = nativeView;
    }

    @Override
    public void run() {
        nativeView.trackData.width = nativeView.getWidth();
        nativeView.trackData.height = nativeView.getHeight();

        Rect rect = new Rect();
        // There is no retry: an ad off screen at this moment reports no exposure here.
        if (nativeView.getGlobalVisibleRect(rect)) {
            TrackingReporter.fireTrackers(nativeView.adDetail.showUrls);

            MainSDK.getInstance().reportStat(nativeView.placementId,
                    4, nativeView.adId, 0);
        }
    }
}
