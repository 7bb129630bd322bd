/*
 * Shows a detail page for one downloadable app ad and runs its download, install and open flow for
 * the APK at apkUrl. The page is built from the AdConfig that SdkCore.adListeners holds under the
 * ad id. onCreate fills the views from the ad's JSON extras, then picks one action: install a
 * cached APK, note a download already running, or start one after the storage permission check.
 * Tapping the detail area repeats that choice, with launching the app added when it is already
 * installed. Download broadcasts reach the handler through AppReceiver and update the button
 * label, and a package-added receiver fires the install-end trackers. Tracker URLs from
 * ThirdReportUrls are fired at each stage.
 */
package com.bh.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkCore;
import com.bh.sdk.model.AdConfig;
import com.bh.sdk.model.ThirdReportUrls;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.ApkInstaller;
import com.bh.sdk.device.ImageLoader;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.device.SdkUtils;
import com.bh.sdk.net.TrackingReporter;
import com.bh.sdk.receiver.AppReceiver;
import com.bh.sdk.service.MainService;

import java.io.File;

import org.json.JSONObject;

public class AppDetailActivity extends Activity {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to pick out this
     * storage request.
     */
    final int requestCode = 100;
    AppReceiver appReceiver;
    BroadcastReceiver packageReceiver;
    ImageView logoImage;
    TextView nameText;
    TextView summaryText;
    ImageView backgroundImage;
    RelativeLayout detailLayout;
    ImageView closeButton;
    TextView downloadButton;

    protected int adId;
    /**
     * Launch source read from the intent; the value 1 stops closeAndReport from sending its stat.
     */
    private int comingType;
    protected JSONObject adInfo;

    /**
     * packageName is the ad's target package, used for the installed checks and the launch. apkUrl
     * keys both the cache path and the matching of progress broadcasts.
     */
    String packageName, apkUrl, adTag;

    private int adType;

    /**
     * Lists of tracker URLs for each stage, parsed from adInfo.
     */
    ThirdReportUrls reportUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "main_activity_app_detail"));
        Intent intent = getIntent();
        adId = intent.getIntExtra("adID", 0);
        apkUrl = intent.getStringExtra("apkUrl");
        comingType = intent.getIntExtra("comingType", 0); //来源

        // A missing config closes the page at once, before any views or receivers are set up.
        AdConfig adConfig = SdkCore.adListeners.get(adId);
        if (adConfig == null) {
            finish();
            return;
        }
        adInfo = adConfig.extras;
        reportUrls = new ThirdReportUrls(adInfo);
        adTag = adConfig.posId;
        adType = adConfig.adType;

        // The entry is handed over only once, so a later launch with the same id finds nothing and
        // finishes.
        SdkCore.adListeners.remove(adId);

        detailLayout = findViewById(ResourceUtil.getId(this, "main_layout_detail"));
        backgroundImage = findViewById(ResourceUtil.getId(this, "main_img_detail"));
        logoImage = findViewById(ResourceUtil.getId(this, "main_img_detail_logo"));
        nameText = findViewById(ResourceUtil.getId(this, "main_txt_detail_name"));
        summaryText = findViewById(ResourceUtil.getId(this, "main_txt_detail_summary"));
        closeButton = findViewById(ResourceUtil.getId(this, "main_img_detail_close"));
        downloadButton = findViewById(ResourceUtil.getId(this, "main_btn_detail_download"));

        // Any failure while filling the views or starting the download is logged. Setup continues,
        // so the receivers and click listeners below are still installed.
        try {
            ImageLoader logoImageLoader = new ImageLoader();
            logoImageLoader.load(this, adInfo.optString("logoUrl"), new ImageLoader.OnImageLoadListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        logoImage.setImageBitmap(bitmap);
                        logoImage.setVisibility(View.VISIBLE);
                    } else {
                        logoImage.setVisibility(View.GONE);
                    }
                }
            });
            String appName = adInfo.optString("name");
            nameText.setText(appName);
            // optString gives an empty result for a missing key, so a missing name hides the view
            // just as an empty one does.
            if (!TextUtils.isEmpty(appName)) {
                nameText.setVisibility(View.VISIBLE);
            } else {
                nameText.setVisibility(View.GONE);
            }
            String summary = adInfo.optString("summary");
            summaryText.setText(summary);
            if (!TextUtils.isEmpty(summary)) {
                summaryText.setVisibility(View.VISIBLE);
            } else {
                summaryText.setVisibility(View.GONE);
            }
            ImageLoader backgroundImageLoader = new ImageLoader();
            String backgroundUrl = adInfo.optString("imgUrl");
            backgroundImageLoader.load(this, backgroundUrl, new ImageLoader.OnImageLoadListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
                    backgroundImage.setBackground(backgroundDrawable);
                }
            });
            packageName = adInfo.optString("package");
            // A file at the cache path for apkUrl means the APK is already on disk. The label then
            // offers install and the installer opens at once, with no new download.
            String apkPath = AdSession.getCachePath(this, apkUrl);
            File file = new File(apkPath);
            if (file.exists()) {
                downloadButton.setText(ResourceUtil.getString(this, "main_install_now"));
                ApkInstaller.install(this, apkPath);
            } else {
                downloadButton.setText(ResourceUtil.getString(this, "main_downLoad_now"));

                // hasSession is checked against this URL. If it holds, only a toast is shown, so a
                // second download of the same URL is not started.
                if (SdkCore.hasSession(apkUrl)) {
                    Toast.makeText(this, ResourceUtil.getString(this, "main_has_start_downLoad"), Toast.LENGTH_LONG).show();
                } else {
                    // From API 23 storage access is a runtime permission. Without write access the
                    // download waits for onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            requestPermissions(permissions, requestCode);
                        } else {
                            startDownload();
                        }
                    } else {
                        startDownload();
                    }
                }
            }
            reportUrls = new ThirdReportUrls(adInfo);
            // The videoFullUrls trackers fire once the page content has been set up.
            TrackingReporter.fireTrackers(reportUrls.videoFullUrls);

        } catch (Exception e) {
            Logger.logException(e);
        }

        // Download broadcasts are passed to the handler field. That field is an instance
        // initializer, so it exists before onCreate runs.
        appReceiver = new AppReceiver(handler);
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction(SdkCore.downloadAction);
        registerReceiver(appReceiver, appFilter);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri uri = intent.getData();
                if (uri != null) {
                    // The package name is the scheme-specific part of the package: URI.
                    // installEndUrls fire only when it equals the ad's packageName.
                    String pkgName = uri.getSchemeSpecificPart();
                    Logger.log("zhazha", "刚安装的APP包名：" + pkgName);
                    //我的app
                    if (packageName.equals(pkgName)) {
                        TrackingReporter.fireTrackers(reportUrls.installEndUrls);
                    }
                }
            }
        };
        registerReceiver(packageReceiver, packageFilter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAndReport();
            }
        });

        // A tap walks the states in order: open the installed app, else install the cached APK and
        // fire installStartUrls, else report a running download, else start a new one behind the
        // permission check.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SdkUtils.isAppInstalled(AppDetailActivity.this, packageName)) {
                    SdkUtils.launchApp(AppDetailActivity.this, packageName);
                    TrackingReporter.fireTrackers(reportUrls.appOpenUrls);
                } else {
                    String apkPath = AdSession.getCachePath(AppDetailActivity.this, apkUrl);
                    File file = new File(apkPath);
                    if (file.exists()) {
                        ApkInstaller.install(AppDetailActivity.this, apkPath);
                        TrackingReporter.fireTrackers(reportUrls.installStartUrls);
                    } else {
                        if (SdkCore.hasSession(apkUrl)) {
                            Toast.makeText(AppDetailActivity.this, ResourceUtil.getString(AppDetailActivity.this, "main_has_start_downLoad"), Toast.LENGTH_LONG).show();
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    requestPermissions(permissions, requestCode);
                                } else {
                                    startDownload();
                                }
                            } else {
                                startDownload();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on each resume, so returning from the installer shows the open label once
        // the package is present.
        if (SdkUtils.isAppInstalled(this, packageName)) {
            downloadButton.setText(ResourceUtil.getString(this, "main_open_now"));
        }
    }

    /**
     * Closes the page and, unless comingType is 1, reports stat code 5 for this ad through
     * MainSDK.
     */
    public final void closeAndReport() {
        finish();
        if (comingType != 1) {
            MainSDK.getInstance().reportStat(adTag, adType, adId, 5);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed without calling super, so the page can only be left through the close
        // button. Other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // appReceiver is set only when onCreate got past the early finish. Both receivers are
        // registered one after the other, so this one check covers both.
        if (appReceiver != null) {
            unregisterReceiver(appReceiver);
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Write access is checked again instead of reading grantResults. The download starts only
        // when it is granted; otherwise a toast from main_storage_forbid is shown.
        if (requestCode == this.requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                Toast.makeText(this, ResourceUtil.getString(this, "main_storage_forbid"), Toast.LENGTH_LONG).show();
            }
        }
    }

    final void startDownload() {
        // Download-start trackers fire first, then MainService is asked to fetch apkUrl for this
        // ad id. Progress comes back through the handler.
        TrackingReporter.fireTrackers(reportUrls.downStartUrls);
        MainService.startDownload(this, adId, apkUrl);
        Toast.makeText(this, ResourceUtil.getString(this, "main_start_downLoad"), Toast.LENGTH_LONG).show();
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            // Each message carries the broadcast Intent. Only broadcasts whose fileUrl equals this
            // page's apkUrl are used, so downloads for other ads are ignored.
            Intent intent = (Intent) msg.obj;
            if (intent.hasExtra("fileUrl")) {
                String downloadUrl = intent.getStringExtra("fileUrl");
                if (downloadUrl != null && downloadUrl.equals(apkUrl)) {
                    if (intent.hasExtra("progress")) {
                        // Progress is shown only while a session for the URL exists, as a
                        // percentage: 42 becomes "42%". At 100 the label switches to install, and
                        // the download-end and install-start trackers fire.
                        if (SdkCore.hasSession(downloadUrl)) {
                            int progress = intent.getIntExtra("progress", 0);
                            downloadButton.setText(progress + "%");
                            if (progress == 100) {
                                downloadButton.setText(ResourceUtil.getString(AppDetailActivity.this, "main_install_now"));
                                TrackingReporter.fireTrackers(reportUrls.downEndUrls);
                                TrackingReporter.fireTrackers(reportUrls.installStartUrls);
                            }
                        }
                    } else if (intent.hasExtra("downLoadFail")) {
                        // On a failure broadcast the label goes back to the download text.
                        downloadButton.setText(ResourceUtil.getString(AppDetailActivity.this, "main_downLoad_now"));
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

}
