/*
 * Plays a video ad inside a layout inflated from "main_native_textureview", driven by the JSON
 * passed to cache, which must run first because it binds every child view, the player and the
 * downloader. playVideo goes ahead only on WIFI: it binds the TextureView surface, and once that
 * is ready AdSession downloads the video, whose DownloadListener starts playback. The player
 * callback then starts a one-second Timer that posts to timerHandler for the countdown and an
 * on-screen check. Window visibility, activity lifecycle callbacks and that check pause or resume
 * through pauseVideo and showVideoPlaying, gated by isVisibleToUser. AdClickListener,
 * DownloadListener, SoundToggleListener and NativeView read and write the package-private fields
 * directly.
 */
package com.bh.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkCore;
import com.bh.sdk.activity.WebActivity;
import com.bh.sdk.callBack.DrawNativeCallBack;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.device.VideoPlayer;
import com.bh.sdk.model.AdConfig;
import com.bh.sdk.model.ClickData;
import com.bh.sdk.model.LifeCycleListener;
import com.bh.sdk.model.ThirdReportUrls;
import com.tencent.map.geolocation.storage.DeviceInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 媒体类型是视频
 */
public class NativeTextureView extends LinearLayout {
    /**
     * Context from the constructor; used for resources, starting activities and network checks.
     */
    Context context;

    public JSONObject adJson;
    public String placementId;
    int adId;
    int adType;

    TextureView videoView;
    VideoPlayer videoPlayer;
    ImageView coverImage;
    ImageView pauseCover;

    ImageView soundButton;
    /**
     * 0 means sound on and 1 muted, as toggled by SoundToggleListener; it starts at 0, so playback
     * starts unmuted.
     */
    int soundState;
    View.OnClickListener soundListener;

    ProgressBar loadingBar;
    TextView countDownText;

    int mediaWidth, videoHeight;
    ThirdReportUrls adDetail;

    JSONArray trackingUrls;
    /**
     * Created in each constructor so it exists before cache runs; NativeView shares this same
     * instance.
     */
    ClickData trackData;

    DrawNativeCallBack adCallBack;

    String videoUrl, landingUrl;
    String downloadUrl, packageName, appName, shortName;
    int isGdt;

    /**
     * Seconds left; set from countDownTime at each playback start and decremented by message 1.
     */
    int countDownSeconds;
    /**
     * At most one timer is kept: onStarted cancels any earlier one, and it is cancelled again when
     * the count reaches 0 or on release.
     */
    Timer countDownTimer;

    AdSession downloader;

    /**
     * Set by window visibility and lifecycle callbacks; while false, message 2 neither resumes nor
     * pauses.
     */
    boolean isVisibleToUser = false;

    boolean hasStarted = false;

    RelativeLayout container;

    public NativeTextureView(Context context) {
        super(context);
        this.context = context;

        trackData = new ClickData();

        // Inflates with this view as root, so findViewById in cache finds the children.
        LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(this.context, "main_native_textureview"), this);
    }

    public NativeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        trackData = new ClickData();

        LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(this.context, "main_native_textureview"), this);
    }

    /**
     * 填入广告数据，找到各视图，建好播放器、视频下载与监听器，然后播放（仅WIFI）
     */
    void cache(Activity activity, String slotId, JSONObject adJson, DrawNativeCallBack callback, Bitmap cover) {
        // optInt and optString give 0 or an empty string for missing keys, and a missing videoUrl
        // makes the pause and resume paths return early.
        this.adJson = adJson;
        placementId = slotId;
        adCallBack = callback;
        adId = adJson.optInt("adID");
        adType = adJson.optInt("type");
        videoUrl = adJson.optString("videoUrl");
        landingUrl = adJson.optString("webUrl");
        downloadUrl = adJson.optString("clickUrl");
        packageName = adJson.optString("package");
        isGdt = adJson.optInt("isGdt");
        adDetail = new ThirdReportUrls(adJson);
        // 视频下载完成、开始播放时上报
        trackingUrls = adDetail.videoLoadedUrls;

        container = (RelativeLayout) findViewById(ResourceUtil.getId(context, "main_native_container"));
        videoView = (TextureView) findViewById(ResourceUtil.getId(context, "main_native_texture"));
        coverImage = (ImageView) findViewById(ResourceUtil.getId(context, "main_native_cover"));
        pauseCover = (ImageView) findViewById(ResourceUtil.getId(context, "main_native_pause"));
        soundButton = (ImageView) findViewById(ResourceUtil.getId(context, "main_native_sound"));
        loadingBar = (ProgressBar) findViewById(ResourceUtil.getId(context, "main_native_loading"));
        countDownText = (TextView) findViewById(ResourceUtil.getId(context, "main_native_count_down"));
        // The cover stays visible until playback begins, because playVideo returns early off WIFI.
        coverImage.setImageBitmap(cover);

        // The player, downloader and listeners are wired before playVideo, which uses all of them.
        videoPlayer = new VideoPlayer(activity);
        downloader = new AdSession(videoUrl);
        downloader.setDownloadListener(new DownloadListener(this));
        soundListener = new SoundToggleListener(this);
        soundButton.setOnClickListener(soundListener);
        setFragmentListener(activity);

        playVideo();
    }

    /**
     * 进入落地页，内部浏览器
     */
    final void openWebPage(String openUrl) {
        // Registers an AdConfig under adId before starting WebActivity, the same way
        // AdClickListener does for the detail page.
        Intent intent = new Intent(context, WebActivity.class);

        AdConfig record = new AdConfig(adJson, placementId, 4, 1);
        SdkCore.adListeners.put(adId, record);

        intent.putExtra("adID", adId);
        intent.putExtra("url", openUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 播放视频
     */
    public final void playVideo() {
        // 判断当前是否WIFI，控制在WIFI下才播放视频
        // Plays only on WIFI; on any other network the cover stays visible and nothing else is
        // touched.
        if (DeviceInfo.getNetworkType(context) != DeviceInfo.NetworkType.WIFI) {
            return;
        }

        // Hides both covers and shows the loading bar until the download listener starts play.
        coverImage.setVisibility(GONE);
        pauseCover.setVisibility(GONE);

        videoView.setVisibility(VISIBLE);
        loadingBar.setVisibility(VISIBLE);

        // A player whose surface is ready skips bindSurface and goes straight to download; the
        // download listener then calls play.
        if (videoPlayer.surfaceReady) {
            downloader.startDownload(context, adId);
        } else {
            videoPlayer.bindSurface(videoView, new VideoPlayer.PlayerCallback() {

                @Override
                public final void onReady() {
                    // The player gets the tracker lists only once its surface is ready.
                    videoPlayer.reportUrls = adDetail;

                    downloader.startDownload(context, adId);
                }

                @Override
                public final void onStarted() {
                    // A replay after the surface came back starts here, not in resume, and also
                    // hides the cover pauseVideo showed.
                    coverImage.setVisibility(GONE);
                    // Reapplies the current soundState, so a restart keeps the user's sound
                    // choice.
                    if (soundState == 1) {
                        // 静音
                        soundButton.setImageResource(ResourceUtil.getDrawableId(context, "main_native_sound_open"));
                        videoPlayer.mute();
                    } else {
                        soundButton.setImageResource(ResourceUtil.getDrawableId(context, "main_native_sound_close"));
                        videoPlayer.unmute();
                    }

                    // Event 6 and onAdVideoStartPlay fire each time the player reports a start.
                    reportEvent(6);

                    if (adCallBack != null) {
                        adCallBack.onAdVideoStartPlay();
                    }

                    // 视频开始播放，开启倒计时
                    try {
                        // If the key is missing or not an int, countDownSeconds keeps its previous
                        // value.
                        countDownSeconds = adJson.getInt("countDownTime");
                    } catch (Exception e) {
                        Logger.logError(e);
                    }

                    // Example: a countDownTime of 125 shows "02:05".
                    countDownText.setText(formatTime(countDownSeconds));
                    countDownText.setVisibility(VISIBLE);

                    // Cancelling the old timer first keeps a replay from running two countdowns at
                    // once.
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    countDownTimer = new Timer();
                    TimerTask countDownTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The Timer thread does no view work itself; both messages go to
                            // timerHandler, which runs on the looper of the thread that built this
                            // view.
                            timerHandler.sendEmptyMessage(1);
                            timerHandler.sendEmptyMessage(2);
                        }
                    };

                    // The first tick comes after one second, then one every second.
                    countDownTimer.schedule(countDownTask, 1000, 1000);
                }

                @Override
                public final void onCompleted() {
                    // Event 1 and onAdVideoComplete fire before playVideo restarts the same ad;
                    // off WIFI the restart stops at the network check.
                    reportEvent(1);

                    if (adCallBack != null) {
                        adCallBack.onAdVideoComplete();
                    }

                    // 播放完毕，重新播放
                    playVideo();
                }
            });
        }
    }

    /**
     * 视频状态是播放
     */
    final void showVideoPlaying() {
        // 视频地址为空，不播放
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        // The pause overlay is hidden at once, but the cover waits for a successful resume.
        pauseCover.setVisibility(GONE);

        // The start callback fires, and the cover shown by pauseVideo is hidden, only when resume
        // returns true.
        if (videoPlayer.resume()) {
            coverImage.setVisibility(GONE);
            if (adCallBack != null) {
                adCallBack.onAdVideoStartPlay();
            }
        }
    }

    /**
     * 视频状态是暂停
     */
    public final void pauseVideo() {
        // 视频地址为空，不播放
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        coverImage.setVisibility(VISIBLE);
        pauseCover.setVisibility(VISIBLE);

        // The loading bar is hidden even if the download is still running.
        loadingBar.setVisibility(GONE);

        videoPlayer.pause();

        if (adCallBack != null) {
            adCallBack.onAdVideoPaused();
        }
    }

    /**
     * Formats seconds as mm:ss with two-digit padding: 125 gives "02:05", 600 gives "10:00", 6000
     * gives "100:00", and 0 or a negative value gives "00:00".
     */
    private static String formatTime(int second) {
        StringBuilder timeString = new StringBuilder();
        int minute = second / 60;

        if (minute > 0) {
            if (minute >= 10) {
                timeString.append(minute);
            } else {
                timeString.append("0" + minute);
            }
        } else {
            timeString.append("00");
        }

        timeString.append(":");

        second = second % 60;
        if (second > 0) {
            if (second >= 10) {
                timeString.append(second);
            } else {
                timeString.append("0" + second);
            }
        } else {
            timeString.append("00");
        }
        return timeString.toString();
    }

    /**
     * 时间控制器
     */
    Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 1 runs the countdown and message 2 the on-screen check; both arrive once per
            // tick.
            switch (msg.what) {
                case 1:
                    // 剩余时间大于0
                    if (countDownSeconds > 0) {
                        // Decrements before showing, so the first tick after 125 shows "02:04".
                        countDownSeconds--;

                        countDownText.setText(formatTime(countDownSeconds));
                    } else {
                        // 倒计时完毕，取消定时任务
                        if (null != countDownTimer) {
                            // Stopping at zero also ends the once-per-second visibility check
                            // until playback starts again.
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }

                    break;

                case 2:
                    // 外部调用者是否可见，不可见不允许播放
                    if (!isVisibleToUser) {
                        // A view hidden by its window or lifecycle stays paused even if its rect
                        // is on screen.
                        return;
                    }

                    Rect rect = new Rect();
                    // Uses the container's rect, so scrolling the ad off screen pauses it and
                    // scrolling back resumes it.
                    if (container.getGlobalVisibleRect(rect)) {
                        Logger.info("zhazha", "可见View");
                        showVideoPlaying();
                    } else {
                        Logger.info("zhazha", "不可见View");
                        pauseVideo();
                    }

                    break;
            }

        }

    };

    /**
     * Reports a stat for this placement and ad with the fixed value 4 and the given event code.
     */
    final void reportEvent(int event) {
        MainSDK.getInstance().reportStat(placementId,
                4, adId, event);
    }

    /**
     * Releases the player and cancels any countdown timer.
     */
    public final void releaseVideo() {
        videoPlayer.release();

        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // 视频地址为空，不播放
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        // VISIBLE sets the flag and resumes, while INVISIBLE or GONE clears it and pauses; ads
        // without a video URL ignore both.
        if (visibility == View.VISIBLE) {
            Logger.info("zhazha", "可见");

            isVisibleToUser = true;

            showVideoPlaying();
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            Logger.info("zhazha", "不可见");

            isVisibleToUser = false;

            pauseVideo();
        }
    }

    /**
     * Ties pause and resume to the activity's lifecycle through SdkCore, using the same flag and
     * paths as window visibility changes.
     */
    void setFragmentListener(Activity activity) {
        SdkCore.bindLifeListener(activity, new LifeCycleListener() {
            @Override
            public void onStart() {
                isVisibleToUser = true;

                showVideoPlaying();
            }

            @Override
            public void onPause() {
                isVisibleToUser = false;

                pauseVideo();
            }
        });
    }
}
