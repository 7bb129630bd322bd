/*
 * Handles a click on a native ad by first letting SdkCore.resolveClickLink resolve the click link,
 * then acting on the ad type inside its callback. Type 0 opens downloadUrl in the in-app web page.
 * Type 1 launches the app if it is installed, installs a cached APK if one exists, or otherwise
 * opens AppDetailActivity. Type 2 tries the link as a deep link and falls back to landingUrl. All
 * state lives in the shared NativeTextureView, whose fields the callback may overwrite, while
 * event 2 and onAdClick fire from onClick itself.
 */
package com.bh.sdk.view;

import android.content.Intent;
import android.view.View;

import com.bh.sdk.SdkCore;
import com.bh.sdk.activity.AppDetailActivity;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.ApkInstaller;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.SdkUtils;
import com.bh.sdk.model.AdConfig;
import com.bh.sdk.model.VarargsCallBack;
import com.bh.sdk.net.TrackingReporter;

import java.io.File;

/**
 * 广告的点击监听器
 */
final class AdClickListener implements View.OnClickListener {

    /**
     * Owner view whose package-private fields this listener reads and overwrites; set once in the
     * constructor.
     */
    private final NativeTextureView textureView;

    AdClickListener(NativeTextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("zhazha", "type = " + textureView.adType);

        // isGdt is passed through unchanged; an adType other than 0, 1 or 2 matches no case, so
        // the resolved link is stored but nothing opens.
        SdkCore.resolveClickLink(textureView.downloadUrl, textureView.isGdt, new VarargsCallBack() {
            @Override
            public void onEvent(Object ... objects) {
                // 根据回调结果更新下载地址
                if (objects.length > 0) {
                    // A non-empty result replaces downloadUrl for this and every later click, and
                    // its second element becomes trackData.tag.
                    textureView.downloadUrl = objects[0] + "";
                    textureView.trackData.tag = objects[1] + "";
                }

                switch (textureView.adType) {
                    case 0:
                        textureView.openWebPage(textureView.downloadUrl);
                        break;

                    case 1:
                        // The cache path is computed from the possibly updated downloadUrl, so an
                        // APK saved under that link is found here.
                        String apkFile = AdSession.getCachePath(textureView.context, textureView.downloadUrl);

                        // 如果当前已安装就打开
                        if (SdkUtils.isAppInstalled(textureView.context, textureView.packageName)) {
                            SdkUtils.launchApp(textureView.context, textureView.packageName);

                            TrackingReporter.fireTrackers(textureView.adDetail.appOpenUrls);
                            return;
                        }

                        // 如果已经存在apk
                        if (new File(apkFile).exists()) {
                            ApkInstaller.install(textureView.context, apkFile);
                            return;
                        }

                        // Neither installed nor downloaded: an AdConfig is stored in
                        // SdkCore.adListeners under the same adId that is sent as the "adID"
                        // extra.
                        Intent intent = new Intent(textureView.context, AppDetailActivity.class);

                        AdConfig record = new AdConfig(textureView.adJson, textureView.placementId, 4, 1);
                        SdkCore.adListeners.put(textureView.adId, record);

                        intent.putExtra("adID", textureView.adId);
                        intent.putExtra("apkUrl", textureView.downloadUrl);
                        intent.putExtra("comingType", 2);

                        // NEW_TASK is needed because context is only typed as Context and need not
                        // be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        textureView.context.startActivity(intent);
                        break;

                    case 2:
                        // 已安装的第三方应用，直接打开
                        if (SdkUtils.openUrl(textureView.context, textureView.downloadUrl)) {
                            textureView.reportEvent(5);
                            TrackingReporter.fireTrackers(textureView.adDetail.deeplinkUrls);
                            textureView.reportEvent(7);

                            return;
                        }

                        textureView.openWebPage(textureView.landingUrl);
                        break;
                }
            }
        });

        // Click reporting runs right after resolveClickLink is called, regardless of which branch
        // the callback takes.
        textureView.reportEvent(2);

        if (textureView.adCallBack != null) {
            textureView.adCallBack.onAdClick();
        }
    }

}
