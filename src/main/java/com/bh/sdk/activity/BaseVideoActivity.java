/*
 * Shows a video ad with an end card, tracks it, and handles its download, install or open action.
 * initViews expects adData to be set first. It binds a VideoPlayer to the TextureView, fills the
 * bottom bar and end card from adData, fires impression and play trackers, and registers receivers
 * for download progress and package installs. Once playback starts, a Timer posts a message to
 * countDownHandler each second; the handler counts down on the UI thread and forces completion at
 * zero. onVideoComplete then swaps the video layout for the end card. Clicks on either layout
 * resolve the click link, then launch, install, download, deep-link or pass a URL to openUrl,
 * depending on adType.
 */
package com.bh.sdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.sdk.SdkCore;
import com.bh.sdk.model.ClickData;
import com.bh.sdk.model.ThirdReportUrls;
import com.bh.sdk.model.VarargsCallBack;
import com.bh.sdk.callBack.AdCallBack;
import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.ApkInstaller;
import com.bh.sdk.device.ImageLoader;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.device.ScreenUtil;
import com.bh.sdk.device.SdkUtils;
import com.bh.sdk.device.TouchHandler;
import com.bh.sdk.device.VideoPlayer;
import com.bh.sdk.net.TrackingReporter;
import com.bh.sdk.receiver.AppReceiver;
import com.bh.sdk.service.MainService;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 视频类广告
 */

public class BaseVideoActivity extends Activity {

    /**
     * 广告监听
     */
    protected AdCallBack adCallBack;

    /**
     * 0：横屏，1：竖屏
     */
    protected int videoOrientation;

    /**
     * 广告ID
     */
    protected int adId;

    /**
     * 广告数据
     */
    protected JSONObject adData;

    /**
     * Created in initViews. Its mediaPlayer field is read directly for size, duration and
     * position, and countDownHandler treats a null mediaPlayer as nothing left to stop.
     */
    protected VideoPlayer videoPlayer;

    /**
     * 第三方上报链接
     */
    ThirdReportUrls reportUrls;

    /**
     * 操作数据
     */
    ClickData playStats;

    /**
     * 视频持续时间
     */
    int countDownSeconds = 5000;

    /**
     * 广告类型
     */
    int adType;

    /**
     * 1：来自广点通
     */
    int isGdt;

    /**
     * 下载跳转链接
     */
    String clickUrl;

    /**
     * 详情页跳转链接
     */
    String webUrl;

    /**
     * 应用包名
     */
    String packageName;

    /**
     * 布局
     */
    RelativeLayout videoLayout;

    /**
     * Surface the player renders into; onStarted resizes its layout params when the video's shape
     * does not match videoOrientation.
     */
    TextureView videoView;

    /**
     * Shows countDownSeconds as a bare number, rewritten on every countdown tick.
     */
    TextView countDownText;

    /**
     * Bar under the video; it shares the click listener and touch tracking with the end card.
     */
    RelativeLayout bottomLayout;

    ImageView logoImage;

    TextView nameText;

    TextView summaryText;

    ImageView voiceButton;

    /**
     * Label tracks the ad's state (open, install, download or a percentage), set by onResume and
     * installHandler.
     */
    TextView downloadButton;

    /**
     * End card, hidden by setDetailVisible(false) in initViews and shown by onVideoComplete.
     */
    RelativeLayout detailLayout;

    ImageView detailImage;

    ImageView detailLogo;

    TextView detailNameText;

    TextView detailSummaryText;

    /**
     * The only close control: onKeyDown swallows the back key.
     */
    ImageView detailCloseButton;

    TextView detailDownloadButton;

    /**
     * In landscape the end card shrinks this to half the screen width and aligns it right.
     */
    LinearLayout contentLayout;

    /**
     * Backdrop that receives the imgUrl bitmap; shown only when onStarted letterboxes the video.
     */
    ImageView largeImage;

    /**
     * 初始化布局
     */

    protected final void initViews() {
        // Keeps the screen from dimming while this window is visible, so a long video is not
        // interrupted.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views are found by resource name through ResourceUtil, so the layout in use must define
        // every one of these names.
        videoLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "main_layout_video"));
        videoView = (TextureView) findViewById(ResourceUtil.getId(this, "main_textureview_video"));
        countDownText = (TextView) findViewById(ResourceUtil.getId(this, "main_txt_count_down_time"));
        bottomLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "main_layout_bottom"));
        logoImage = (ImageView) findViewById(ResourceUtil.getId(this, "main_img_logo"));
        nameText = (TextView) findViewById(ResourceUtil.getId(this, "main_txt_name"));
        summaryText = (TextView) findViewById(ResourceUtil.getId(this, "main_txt_summary"));
        voiceButton = (ImageView) findViewById(ResourceUtil.getId(this, "main_img_voice"));
        downloadButton = (TextView) findViewById(ResourceUtil.getId(this, "main_btn_download"));
        detailLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "main_layout_detail"));
        detailImage = (ImageView) findViewById(ResourceUtil.getId(this, "main_img_detail"));
        detailLogo = (ImageView) findViewById(ResourceUtil.getId(this, "main_img_detail_logo"));
        detailNameText = (TextView) findViewById(ResourceUtil.getId(this, "main_txt_detail_name"));
        detailSummaryText = (TextView) findViewById(ResourceUtil.getId(this, "main_txt_detail_summary"));
        detailCloseButton = (ImageView) findViewById(ResourceUtil.getId(this, "main_img_detail_close"));
        detailDownloadButton = (TextView) findViewById(ResourceUtil.getId(this, "main_btn_detail_download"));
        contentLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "main_layout_content"));
        largeImage = (ImageView) findViewById(ResourceUtil.getId(this, "main_img_lager"));
        //视频播放器
        videoPlayer = new VideoPlayer(this);
        // Start on the video layout with the end card hidden.
        setDetailVisible(false);
        try {
            // A missing key or wrong type in adData throws JSONException and jumps to the catch,
            // which reports onAdFail. The receivers and listeners after the try are still set up.
            adId = adData.getInt("adID");
            final String videoUrl = adData.getString("videoUrl");
            // Impression trackers fire as soon as the tracking URLs are parsed, before playback.
            reportUrls = new ThirdReportUrls(adData);
            //PV
            TrackingReporter.fireTrackers(reportUrls.showUrls);
            //本地地址，有缓存就用缓存，没有这是网络
            final String videoPath = AdSession.getCachePath(this, videoUrl);
            //开始播放上报
            TrackingReporter.fireTrackers(reportUrls.videoFullUrls);
            //绑定播放器到surfaceTexture
            videoPlayer.bindSurface(videoView, new VideoPlayer.PlayerCallback() {
                @Override
                public void onReady() {
                    // The player gets the tracking URLs before play is called.
                    videoPlayer.reportUrls = reportUrls;
                    // Uses the cached file when AdSession's path for videoUrl exists on disk;
                    // otherwise streams videoUrl.
                    if (new File(videoPath).exists()) {
                        videoPlayer.play(videoPath);
                    } else {
                        //在线播放
                        videoPlayer.play(videoUrl);
                    }
                    // Records when playback was requested. playStats is assigned near the end of
                    // initViews, so this needs onReady to run after initViews returns.
                    playStats.showTime = System.currentTimeMillis();
                }

                @Override
                public void onStarted() {
                    // Size stays 0x0 without a mediaPlayer, and the branches below then fall to
                    // the GONE case.
                    int width = 0;
                    int height = 0;
                    if (videoPlayer.mediaPlayer != null) {
                        width = videoPlayer.mediaPlayer.getVideoWidth();
                    }
                    if (videoPlayer.mediaPlayer != null) {
                        height = videoPlayer.mediaPlayer.getVideoHeight();
                    }
                    Logger.log("zhazha", "视频宽度：" + width);
                    Logger.log("zhazha", "视频高度：" + height);
                    // Landscape video in a portrait ad is scaled to screen width. Example:
                    // 1920x1080 video on a 1080-wide screen gives newH = 1080*1080/1920 = 607, so
                    // the view is 1080x607. Multiplying before dividing keeps integer precision.
                    if (width > height && videoOrientation == 1) {
                        largeImage.setVisibility(View.VISIBLE);
                        int n = ScreenUtil.getScreenWidth(BaseVideoActivity.this);
                        int newH = n * height / width;
                        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                        relativeParams.width = n;
                        relativeParams.height = newH;
                        videoView.setLayoutParams(relativeParams);
                    } else {
                        // Mirror case: a 1080x1920 video on a screen 1080 high gives newW =
                        // 1080*1080/1920 = 607.
                        if (height > width && videoOrientation == 0) {
                            largeImage.setVisibility(View.VISIBLE);
                            int n = ScreenUtil.getScreenHeight(BaseVideoActivity.this);
                            int newW = n * width / height;
                            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                            relativeParams.width = newW;
                            relativeParams.height = n;
                            videoView.setLayoutParams(relativeParams);
                        } else {
                            // Matching or square shapes fill normally, with no backdrop.
                            largeImage.setVisibility(View.GONE);
                        }
                    }
                    // Both values are in whole seconds by integer division. Example: duration
                    // 30500 ms gives 30 and position 1200 ms gives 1, so 29 seconds remain.
                    int totalPostion = 0;
                    int curPosition = 0;
                    if (videoPlayer.mediaPlayer != null) {
                        totalPostion = videoPlayer.mediaPlayer.getDuration() / 1000;
                        Logger.log("zhazha", "totalPostion = " + totalPostion);
                        curPosition = videoPlayer.mediaPlayer.getCurrentPosition() / 1000;
                        Logger.log("zhazha", "curPosition = " + curPosition);
                    }
                    //开始计时器，不停检测视频进度
                    if (countDownTimer != null) {
                        // Cancels an earlier timer so a second onStarted does not leave two timers
                        // ticking twice a second.
                        countDownTimer.cancel();
                    }
                    // Replaces the countDownTime value set in initViews, so the on-screen
                    // countdown follows the real video length.
                    countDownSeconds = totalPostion - curPosition;
                    countDownText.setText(countDownSeconds + "");
                    // TimerTask runs on the timer's own thread and only posts a message.
                    // countDownHandler does the view work on the main looper it was created with.
                    countDownTimer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            countDownHandler.sendEmptyMessage(1);
                        }
                    };
                    // First tick after one second, then one each second.
                    countDownTimer.schedule(timerTask, 1000, 1000);
                }

                @Override
                public void onCompleted() {
                    Logger.log("zhazha", "视频播放结束，回调结束");
                    // Natural end of playback; onVideoComplete ignores a second call.
                    onVideoComplete();
                }
            });
            // Logo loads asynchronously; a null bitmap hides both logo views.
            new ImageLoader().load(BaseVideoActivity.this, adData.getString("logoUrl"), new ImageLoader.OnImageLoadListener() {
                @Override
                public void onLoaded(Bitmap b) {
                    if (b != null) {
                        logoImage.setVisibility(View.VISIBLE);
                        detailLogo.setVisibility(View.VISIBLE);
                    } else {
                        logoImage.setVisibility(View.GONE);
                        detailLogo.setVisibility(View.GONE);
                    }
                    logoImage.setImageBitmap(b);
                    detailLogo.setImageBitmap(b);
                }
            });
            // Name fills both the bar and the end card; the end-card copy is hidden when empty.
            String name = adData.getString("name");
            nameText.setText(name);
            detailNameText.setText(name);
            if (!TextUtils.isEmpty(name)) {
                detailNameText.setVisibility(View.VISIBLE);
            } else {
                detailNameText.setVisibility(View.GONE);
            }
            String summary = adData.getString("summary");
            summaryText.setText(summary);
            detailSummaryText.setText(summary);
            if (!TextUtils.isEmpty(summary)) {
                detailSummaryText.setVisibility(View.VISIBLE);
            } else {
                detailSummaryText.setVisibility(View.GONE);
            }
            // Scaled by 1000 here; onStarted later overwrites it with remaining seconds.
            // countDownHandler still reads the raw countDownTime from adData for the skip check.
            countDownSeconds = adData.getInt("countDownTime") * 1000;
            clickUrl = adData.getString("clickUrl");
            webUrl = adData.getString("webUrl");
            packageName = adData.getString("package");
            // Passed to resolveClickLink to choose how the click link is resolved.
            isGdt = adData.getInt("isGdt");

            // One bitmap serves as both end-card background and letterbox backdrop.
            new ImageLoader().load(BaseVideoActivity.this, adData.getString("imgUrl"), new ImageLoader.OnImageLoadListener() {
                @Override
                public void onLoaded(Bitmap b) {
                    Drawable drawable = new BitmapDrawable(getResources(), b);
                    detailImage.setBackground(drawable);
                    largeImage.setBackground(drawable);
                }
            });
            // Selects click behaviour and button labels: 1 launches, installs or downloads; 2
            // deep-links with webUrl as fallback; 0 passes clickUrl to openUrl. Other values do
            // nothing.
            adType = adData.getInt("type");
            // Reached only when every adData read above succeeded.
            if (adCallBack != null) {
                adCallBack.onAdShow();
            }
        } catch (Exception e) {
            Logger.logError(e);
            if (adCallBack != null) {
                adCallBack.onAdFail(ResourceUtil.getString(BaseVideoActivity.this, "main_load_fail"));
            }
        }

        //注册下载广播
        installReceiver = new AppReceiver(installHandler);
        // Listens for the SDK's download broadcast; the AppReceiver forwards it to installHandler,
        // which expects the Intent in message.obj.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SdkCore.downloadAction);
        registerReceiver(installReceiver, filter);


        // Package-added broadcasts carry a package: URI, so the filter needs the "package" scheme
        // to match them at all.
        IntentFilter install = new IntentFilter();
        install.addAction(Intent.ACTION_PACKAGE_ADDED);
        install.addDataScheme("package");
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                if (data != null) {
                    // The scheme-specific part of "package:com.example.app" is "com.example.app".
                    String packageNames = data.getSchemeSpecificPart();
                    Logger.log("zhazha", "刚安装的APP包名：" + packageNames);
                    // Only the advertised app's install fires install-complete trackers.
                    if (packageName.equals(packageNames)) {
                        TrackingReporter.fireTrackers(reportUrls.installEndUrls);
                    }
                }
            }
        };
        // Both receivers registered here are unregistered in onDestroy.
        registerReceiver(packageReceiver, install);

        //声音
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voiceOn starts true. Each tap flips it, swaps the icon, mutes or unmutes the
                // player and fires the matching tracker.
                voiceOn = !voiceOn;
                if (voiceOn) {
                    voiceButton.setImageResource(ResourceUtil.getDrawableId(BaseVideoActivity.this, "main_ico_voice"));
                    videoPlayer.unmute();
                    TrackingReporter.fireTrackers(reportUrls.videoUnmuteUrls);
                } else {
                    voiceButton.setImageResource(ResourceUtil.getDrawableId(BaseVideoActivity.this, "main_ico_no_voice"));
                    videoPlayer.mute();
                    TrackingReporter.fireTrackers(reportUrls.videoMuteUrls);
                }
            }
        });
        detailCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        // One listener shared by the end card and the bottom bar.
        View.OnClickListener openClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolution result arrives through the callback. onAdClick below runs after
                // resolveClickLink returns, without waiting on what the callback does.
                SdkCore.resolveClickLink(clickUrl, isGdt, new VarargsCallBack() {
                    @Override
                    public void onEvent(Object... objects) {
                        // A non-empty result replaces clickUrl with its first value and stores its
                        // second as playStats.tag.
                        if (objects.length > 0) {
                            clickUrl = objects[0] + "";
                            playStats.tag = objects[1] + "";
                        }
                        switch (adType) {
                            case 1:
                                //下载
                                boolean installed = SdkUtils.isAppInstalled(BaseVideoActivity.this, packageName);
                                // Already installed: open the app instead of downloading.
                                if (installed) {
                                    SdkUtils.launchApp(BaseVideoActivity.this, packageName);
                                    TrackingReporter.fireTrackers(reportUrls.appOpenUrls);
                                } else {
                                    String installPath = AdSession.getCachePath(BaseVideoActivity.this, clickUrl);
                                    // A cached APK for clickUrl is installed directly.
                                    if (new File(installPath).exists()) {
                                        ApkInstaller.install(BaseVideoActivity.this, installPath);
                                        TrackingReporter.fireTrackers(reportUrls.installStartUrls);
                                    } else {
                                        // A running download session for this URL only shows a
                                        // toast, so no second download starts.
                                        boolean has = SdkCore.hasSession(clickUrl);
                                        if (has) {
                                            Toast.makeText(BaseVideoActivity.this, ResourceUtil.getString(BaseVideoActivity.this, "main_has_start_downLoad"), Toast.LENGTH_LONG).show();
                                        } else {
                                            // From API 23 storage access is a runtime permission.
                                            // If missing, both permissions are requested and
                                            // onRequestPermissionsResult starts the download once
                                            // write access is granted.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                int permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                if (permission != PackageManager.PERMISSION_GRANTED) {
                                                    String[] permissions = new String[]{
                                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                    requestPermissions(permissions, permissionRequestCode);
                                                } else {
                                                    //开始下载
                                                    startDownload();
                                                }
                                            } else {
                                                //开始下载
                                                startDownload();
                                            }
                                        }
                                    }
                                }
                                break;
                            case 2:
                                //深度链接
                                boolean success = SdkUtils.openUrl(BaseVideoActivity.this, clickUrl);
                                if (success) {
                                    //深度打开成功
                                    TrackingReporter.fireTrackers(reportUrls.deeplinkUrls);
                                    onOpenSuccess();
                                } else {
                                    //打开失败，改用网页链接
                                    openUrl(webUrl);
                                }
                                break;
                            case 0:
                                // Plain link: clickUrl is passed to openUrl.
                                openUrl(clickUrl);
                                break;
                            default:
                                break;
                        }

                    }
                });

                if (adCallBack != null) {
                    adCallBack.onAdClick();
                }
            }
        };
        //视频点击
        detailLayout.setOnClickListener(openClickListener);
        // Touch tracking is added next to the click listener; it does not consume events.
        attachTouchTracker(detailLayout);
        bottomLayout.setOnClickListener(openClickListener);
        attachTouchTracker(bottomLayout);

        // Click statistics start here with the optional readyTime extra and the screen size.
        playStats = new ClickData();
        Intent intent = getIntent();
        // Without the extra, readyTime keeps the value ClickData gives it.
        if (intent.hasExtra("readyTime")) {
            playStats.readyTime = intent.getLongExtra("readyTime", 0);
        }
        playStats.width = ScreenUtil.getScreenWidth(BaseVideoActivity.this);
        playStats.height = ScreenUtil.getScreenHeight(BaseVideoActivity.this);
    }

    /**
     * Hook run after a successful deep link; empty here.
     */
    protected void onOpenSuccess() {
    }

    /**
     * Hook for opening a web URL; empty here, so plain links and deep-link fallbacks do nothing
     * unless a subclass overrides it.
     */
    protected void openUrl(String url) {

    }

    /**
     * Notifies the listener, then finishes; the timer and receivers are released in onDestroy.
     */
    public final void closeAd() {
        if (adCallBack != null) {
            adCallBack.onAdClose();
        }
        finish();
    }

    /**
     * playCompleted lets this run once even though natural completion and the countdown reaching
     * zero both call it. A non-null adCallBack must be a RewardVideoAdCallBack for the cast below.
     */
    final void onVideoComplete() {
        if (!playCompleted) {
            playCompleted = true;
            if (adCallBack != null) {
                ((RewardVideoAdCallBack) adCallBack).onVideoPlayComplete();
            }
            setDetailVisible(true);
            TrackingReporter.fireTrackers(reportUrls.videoCloseUrls);
        }
    }

    /**
     * Showing the end card in landscape sets contentLayout to half the screen width (960 on a
     * 1920-wide screen), full height, aligned right. params1 and params are the same LayoutParams
     * object.
     */
    public final void setDetailVisible(boolean visible) {
        if (visible) {
            detailLayout.setVisibility(View.VISIBLE);
            if (videoOrientation == 0) {
                //横版视频
                ViewGroup.LayoutParams params1 = contentLayout.getLayoutParams();
                int width = ScreenUtil.getScreenWidth(BaseVideoActivity.this) / 2;
                params1.width = width;

                //靠右
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            // The end card and video layout are never visible together.
            videoLayout.setVisibility(View.GONE);
        } else {
            detailLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Back is consumed, so only the end card's close button finishes the ad; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * paused makes countDownHandler skip ticks, so the countdown freezes while the timer keeps
     * firing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        videoPlayer.pause();
    }

    @Override
    protected void onResume() {
        // Labels are refreshed on every resume, since the app may have been installed or the APK
        // downloaded while away.
        super.onResume();
        paused = false;
        videoPlayer.resume();
        switch (adType) {
            case 1:
                // Installed shows open, cached APK shows install, otherwise download.
                boolean installed = SdkUtils.isAppInstalled(BaseVideoActivity.this, packageName);
                if (installed) {
                    downloadButton.setText(ResourceUtil.getString(BaseVideoActivity.this, "main_open"));
                    detailDownloadButton.setText(ResourceUtil.getString(BaseVideoActivity.this, "main_open_now"));
                } else {
                    String installPath = AdSession.getCachePath(BaseVideoActivity.this, clickUrl);
                    if (new File(installPath).exists()) {
                        downloadButton.setText(ResourceUtil.getString(BaseVideoActivity.this, "main_install"));
                        detailDownloadButton.setText(ResourceUtil.getString(BaseVideoActivity.this, "main_install_now"));
                    } else {
                        downloadButton.setText(ResourceUtil.getString(BaseVideoActivity.this, "main_downLoad"));
                        detailDownloadButton.setText(ResourceUtil.getString(BaseVideoActivity.this, "main_downLoad_now"));
                    }
                }
                break;
            // Link and deep-link ads always show open.
            case 0:
            case 2:
                downloadButton.setText(ResourceUtil.getString(BaseVideoActivity.this, "main_open"));
                detailDownloadButton.setText(ResourceUtil.getString(BaseVideoActivity.this, "main_open_now"));
                break;
            default:
                break;
        }
    }

    /**
     * Stops further ticks and removes the two receivers from initViews. unregisterReceiver throws
     * if they were never registered, so initViews must have run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        unregisterReceiver(installReceiver);
        unregisterReceiver(packageReceiver);
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    final int permissionRequestCode = 100;

    /**
     * Only write access is rechecked: granted starts the download, denied shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                Toast.makeText(BaseVideoActivity.this, ResourceUtil.getString(BaseVideoActivity.this, "main_storage_forbid"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 是否暂停
     */
    boolean paused = false;

    /**
     * 视频播放是否结束
     */
    boolean playCompleted = false;

    /**
     * 是否播放声音
     */
    boolean voiceOn = true;

    /**
     * 计时器
     */
    protected Timer countDownTimer;

    /**
     * 安装、下载监听广播
     */
    AppReceiver installReceiver;

    /**
     * Fires install-complete trackers when the advertised package is added.
     */
    BroadcastReceiver packageReceiver;
    /**
     * 安装、下载回调
     */
    Handler installHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            //下载进度，更新UI
            Intent intent = (Intent) message.obj;
            // Broadcasts without fileUrl or for another URL are ignored, so other downloads cannot
            // change these labels.
            if (intent != null && intent.hasExtra("fileUrl")) {
                String url = intent.getStringExtra("fileUrl");
                if (url != null && url.equals(clickUrl)) {
                    // Progress is shown only while a session exists, e.g. 42 shows "42%". At 100
                    // the label becomes install and the download-end and install-start trackers
                    // fire.
                    if (intent.hasExtra("progress")) {
                        //下载中
                        boolean has = SdkCore.hasSession(url);
                        if (has) {
                            int progress = intent.getIntExtra("progress", 0);
                            downloadButton.setText(progress + "%");
                            detailDownloadButton.setText(progress + "%");
                            if (progress == 100) {
                                downloadButton.setText(ResourceUtil.getString(BaseVideoActivity.this, "main_install"));
                                detailDownloadButton.setText(ResourceUtil.getString(BaseVideoActivity.this, "main_install_now"));
                                //下载完成
                                TrackingReporter.fireTrackers(reportUrls.downEndUrls);
                                //开始安装
                                TrackingReporter.fireTrackers(reportUrls.installStartUrls);
                            }
                        }
                    } else {
                        // A failure broadcast resets both labels to download.
                        if (intent.hasExtra("downLoadFail")) {
                            downloadButton.setText(ResourceUtil.getString(BaseVideoActivity.this, "main_downLoad"));
                            detailDownloadButton.setText(ResourceUtil.getString(BaseVideoActivity.this, "main_downLoad_now"));
                        }
                    }
                }
            }
            // Returning false passes the message on to Handler.handleMessage, which does nothing
            // by default.
            return false;
        }
    });


    /**
     * 倒计时
     */
    Handler countDownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // While paused, ticks are dropped without counting.
            if (!paused) {
                // Each tick removes one second.
                if (countDownSeconds > 0) {
                    countDownSeconds--;
                    try {
                        // Shows the skip view once at least 5 seconds separate countDownTime from
                        // the remaining count, e.g. 15 and 10. Only FullVideoActivity has a
                        // skipView.
                        if (adData.getInt("countDownTime") - countDownSeconds >= 5) {
                            if (BaseVideoActivity.this instanceof FullVideoActivity) {
                                ((FullVideoActivity) BaseVideoActivity.this).skipView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                    countDownText.setText(countDownSeconds + "");
                } else {
                    //时间到了，需要强制关闭播放
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // A non-null mediaPlayer is released and completion forced; a null one leaves
                    // completion to the player's own callback.
                    boolean played = videoPlayer.mediaPlayer == null;
                    if (!played) {
                        Logger.log("zhazha", "时间到了，强行关闭视频，回调结束");
                        //关闭视频
                        videoPlayer.release();
                        onVideoComplete();
                    }
                }
            }
            return false;
        }
    });

    /**
     * Fires download-start trackers and asks MainService to fetch clickUrl for adId; progress
     * comes back through installReceiver.
     */
    final void startDownload() {
        TrackingReporter.fireTrackers(reportUrls.downStartUrls);
        MainService.startDownload(BaseVideoActivity.this, adId, clickUrl);
        Toast.makeText(BaseVideoActivity.this, ResourceUtil.getString(BaseVideoActivity.this, "main_start_downLoad"), Toast.LENGTH_LONG).show();
    }

    /**
     * Hands every touch to TouchHandler with playStats and reportUrls. Returning false leaves the
     * event unconsumed, so the click listener still fires.
     */
    private void attachTouchTracker(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                TouchHandler.handleTouchEvent(event, playStats, reportUrls);
                return false;
            }
        });
    }

}
