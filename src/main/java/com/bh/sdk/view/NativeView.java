package com.bh.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bh.sdk.model.AdDetail;
import com.bh.sdk.model.TrackData;
import com.bh.sdk.util.AppUtil;
import com.bh.sdk.util.Downloader;
import com.bh.sdk.util.LogUtil;
import com.bh.sdk.util.ResUtil;
import com.bh.sdk.util.TouchUtil;

import java.io.File;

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

    AdDetail adDetail;
    TrackData trackData;

    Activity activity;

    public NativeView(Activity activity) {
        super(activity);

        this.activity = activity;
        LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity,
                "main_layout_native"), this);
    }

    final void refreshButtonText() {
        // The button shows install if the APK is already downloaded, download if it is not, and
        // open for installed apps or non-download ads.
        File targetFile = new File(Downloader.getFilePath(activity, fileName));

        String openString = ResUtil.getString(activity, "main_open");

        String buttonString;
        if (adType == 1 && !AppUtil.isInstalled(activity, packageName)) {
            if (targetFile.exists()) {
                buttonString = ResUtil.getString(activity, "main_install");
            } else {
                buttonString = ResUtil.getString(activity, "main_downLoad");
            }
        } else {
            buttonString = openString;
        }

        buttonText.setText(buttonString);
    }

    public final void releaseVideo() {
        if (null != videoView) {
            videoView.releaseVideo();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        LogUtil.debug("zhazha", "刷新下载按钮");
        // Refreshed on every visibility change so the label follows installs or downloads done
        // elsewhere.
        refreshButtonText();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are recorded into trackData before normal handling; the event is not consumed
        // here.
        TouchUtil.record(event, trackData, adDetail);

        return super.onTouchEvent(event);
    }

    void setExpressWidth(int width) {
        this.expressWidth = width;
    }
}
