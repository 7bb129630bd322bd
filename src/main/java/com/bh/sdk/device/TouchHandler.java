/*
 * Records one tap into a ClickData. On press it stores the screen and view-relative coordinates;
 * on release it stores the same plus the time, then reports the tap to the third-party click URLs
 * when any are given. Other actions are ignored, so a cancelled gesture keeps its press values and
 * sends no report.
 */
package com.bh.sdk.device;

import android.view.MotionEvent;

import com.bh.sdk.model.ClickData;
import com.bh.sdk.model.ThirdReportUrls;
import com.bh.sdk.net.TrackingReporter;

/**
 * 记录点击坐标，抬起时上报第三方点击
 */
public final class TouchHandler {

    public static void handleTouchEvent(MotionEvent event, ClickData data, ThirdReportUrls urls) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                data.clkDownX = (int) event.getRawX();
                data.clkDownY = (int) event.getRawY();
                data.downX = (int) event.getX();
                data.downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                data.clkUpX = (int) event.getRawX();
                data.clkUpY = (int) event.getRawY();
                data.upX = (int) event.getX();
                data.upY = (int) event.getY();
                data.clkTime = System.currentTimeMillis();
                if (urls != null) {
                    TrackingReporter.reportThirdParty(urls.clickUrls, data);
                }
                break;
            default:
                break;
        }
    }
}
