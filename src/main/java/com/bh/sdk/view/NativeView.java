/*
 * Wraps the video ad view in a clickable layout inflated from "main_layout_native". cache passes
 * the JSON to the inner NativeTextureView, makes the whole view open the ad on click, shares that
 * child's report links and click data, and posts a one-time exposure check. Each window visibility
 * change relabels the action button based on whether the app is installed and whether its APK is
 * cached.
 */
package com.bh.sdk.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bh.sdk.callBack.DrawNativeCallBack;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.device.SdkUtils;
import com.bh.sdk.device.TouchHandler;
import com.bh.sdk.model.ClickData;
import com.bh.sdk.model.ThirdReportUrls;

import java.io.File;

import org.json.JSONObject;

public class NativeView extends LinearLayout {

    String placementId;
    int adId;
    int adType;
    String packageName;
    String fileName;
    String clickUrl;

    LinearLayout adContainer;

    TextView buttonText;

    NativeTextureView videoView;

    int expressWidth;

    ThirdReportUrls adDetail;
    ClickData trackData;

    /**
     * The activity given to the constructor also serves as context for resources, inflation and
     * the child's lifecycle listener.
     */
    Activity activity;

    public NativeView(Activity activity) {
        super(activity);

        this.activity = activity;
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity,
                "main_layout_native"), this);
    }

    /**
     * 填入广告数据，交给视频子视图，并在显示后检测曝光
     */
    public void cache(String slotId, JSONObject adJson, DrawNativeCallBack callback, Bitmap cover) {
        placementId = slotId;
        adId = adJson.optInt("adID");
        adType = adJson.optInt("type");
        packageName = adJson.optString("package");
        clickUrl = adJson.optString("clickUrl");
        // 下载的APK以点击链接命名（与点击时的本地路径一致）
        fileName = clickUrl;

        buttonText = (TextView) findViewById(ResourceUtil.getId(activity, "main_native_button"));
        // The child must exist in the inflated layout; its cache call binds its own views and may
        // start playback.
        videoView = (NativeTextureView) findViewById(ResourceUtil.getId(activity, "main_native_video"));
        videoView.cache(activity, slotId, adJson, callback, cover);
        // 整个视图是点击区域：onTouchEvent先记录点击坐标，抬起时再交给点击监听器
        setOnClickListener(new AdClickListener(videoView));
        // 与视频子视图共用上报链接与点击数据：点击id与播放时间都记在同一处
        adDetail = videoView.adDetail;
        trackData = videoView.trackData;

        // post runs the check later on the UI thread's queue, after cache returns.
        post(new ExposureCheck(this));
    }

    /**
     * Example: a type-1 ad whose app is missing shows main_install when its cached APK exists and
     * main_downLoad when it does not; every other case, including an installed app, shows
     * main_open.
     */
    final void refreshButtonText() {
        File targetFile = new File(AdSession.getCachePath(activity, fileName));

        String openString = ResourceUtil.getString(activity, "main_open");

        String buttonString;
        if (adType == 1 && !SdkUtils.isAppInstalled(activity, packageName)) {
            if (targetFile.exists()) {
                buttonString = ResourceUtil.getString(activity, "main_install");
            } else {
                buttonString = ResourceUtil.getString(activity, "main_downLoad");
            }
        } else {
            buttonString = openString;
        }

        buttonText.setText(buttonString);
    }

    /**
     * Does nothing when no child view was found.
     */
    public final void releaseVideo() {
        if (null != videoView) {
            videoView.releaseVideo();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        Logger.debug("zhazha", "刷新下载按钮");
        // Runs on every visibility change, visible or not, so the label reflects install and
        // download state at each change.
        refreshButtonText();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event goes to TouchHandler with the shared click data before default
        // handling.
        TouchHandler.handleTouchEvent(event, trackData, adDetail);

        // Returning the super result keeps the standard click dispatch that triggers
        // AdClickListener.
        return super.onTouchEvent(event);
    }

    /**
     * Only stores the width; nothing in this class reads it.
     */
    void setExpressWidth(int width) {
        this.expressWidth = width;
    }
}
