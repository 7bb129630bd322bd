package com.bh.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.bh.sdk.AdManager;
import com.bh.sdk.MainSDK;
import com.bh.sdk.activity.WebActivity;
import com.bh.sdk.callBack.NativeAdCallBack;
import com.bh.sdk.model.AdDetail;
import com.bh.sdk.model.AdRecord;
import com.bh.sdk.model.TrackData;
import com.bh.sdk.model.VisibilityListener;
import com.bh.sdk.util.Downloader;
import com.bh.sdk.util.LogUtil;
import com.bh.sdk.util.NetworkUtil;
import com.bh.sdk.util.ResUtil;
import com.bh.sdk.util.VideoPlayer;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 媒体类型是视频
 */
public class NativeTextureView extends LinearLayout {
    /**
     * Context passed to the constructor; used to inflate layouts, resolve resources and start
     * activities.
     */
    Context context;

    public JSONObject adJson;
    public String adKey;
    int adId;
    int adType;

    TextureView videoView;
    VideoPlayer videoPlayer;
    ImageView coverImage;
    ImageView pauseCover;

    ImageView soundButton;
    /**
     * 0 means sound is on and 1 means muted; onStart and SoundToggleListener both read this value.
     */
    int soundState;
    View.OnClickListener soundListener;

    ProgressBar loadingBar;
    TextView countDownText;

    /**
     * Only declared here; nothing in this class reads or writes these sizes.
     */
    int mediaWidth, videoHeight;
    AdDetail adDetail;

    JSONArray trackingUrls;
    TrackData trackData;

    NativeAdCallBack adCallBack;

    String videoUrl, landingUrl;
    String downloadUrl, packageName, appName, shortName;
    int adSlotType;

    int countDownSeconds;
    Timer countDownTimer;

    Downloader downloader;

    /**
     * Set by window visibility and the fragment listener; the timer tick will not resume or pause
     * playback while this is false.
     */
    boolean isVisibleToUser = false;

    boolean hasStarted = false;

    RelativeLayout container;

    public NativeTextureView(Context context) {
        super(context);
        this.context = context;

        trackData = new TrackData();

        LayoutInflater.from(this.context).inflate(ResUtil.getLayoutId(this.context, "main_native_textureview"), this);
    }

    public NativeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        trackData = new TrackData();

        LayoutInflater.from(this.context).inflate(ResUtil.getLayoutId(this.context, "main_native_textureview"), this);
    }

    /**
     * 进入落地页，内部浏览器
     */
    final void openWebPage(String openUrl) {
        // FLAG_ACTIVITY_NEW_TASK is set below because the context may not be an Activity.
        Intent intent = new Intent(context, WebActivity.class);

        // The record is stored under adId before launch so the web page can find this ad by the
        // "adID" extra.
        AdRecord record = new AdRecord(adJson, adKey, 4, 1);
        AdManager.adRecords.put(adId, record);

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
        String networkName = NetworkUtil.getNetworkType(context);
        // Plays only on WIFI; on any other network the cover stays visible and nothing else is
        // touched.
        if (!networkName.equals("WIFI")) {
            return;
        }

        coverImage.setVisibility(GONE);
        pauseCover.setVisibility(GONE);

        videoView.setVisibility(VISIBLE);
        loadingBar.setVisibility(VISIBLE);

        // An initialized player skips init and goes straight to download; the download listener
        // then calls play.
        if (videoPlayer.initialized) {
            downloader.download(context, adId);
        } else {
            // Cleared before init so a player released earlier can be set up again.
            videoPlayer.released = false;
            videoPlayer.init(videoView, new VideoPlayer.Callback() {

                @Override
                public final void onReady() {
                    // adDetail is handed to the player only once the player reports it is ready.
                    videoPlayer.adDetail = adDetail;

                    downloader.download(context, adId);
                }

                @Override
                public final void onStart() {
                    if (soundState == 1) {
                        // 静音
                        soundButton.setImageResource(ResUtil.getDrawableId(context, "main_native_sound_open"));
                        videoPlayer.mute();
                    } else {
                        soundButton.setImageResource(ResUtil.getDrawableId(context, "main_native_sound_close"));
                        videoPlayer.unmute();
                    }

                    reportEvent(6);

                    if (adCallBack != null) {
                        adCallBack.onAdVideoStartPlay();
                    }

                    // 视频开始播放，开启倒计时
                    try {
                        // If the key is missing, the previous countDownSeconds value is kept and
                        // only the error is logged.
                        countDownSeconds = adJson.getInt("countDownTime");
                    } catch (Exception e) {
                        LogUtil.error(e);
                    }

                    countDownText.setText(formatTime(countDownSeconds));
                    countDownText.setVisibility(VISIBLE);

                    // Cancels any earlier timer so each replay from onComplete runs only one
                    // countdown.
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    countDownTimer = new Timer();
                    TimerTask countDownTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread, so the work is posted to the handler; 1
                            // counts down and 2 checks on-screen visibility.
                            timerHandler.sendEmptyMessage(1);
                            timerHandler.sendEmptyMessage(2);
                        }
                    };

                    // First tick comes after one second, then one tick every second.
                    countDownTimer.schedule(countDownTask, 1000, 1000);
                }

                @Override
                public final void onComplete() {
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

        pauseCover.setVisibility(GONE);

        // The start callback fires only when resume returns true.
        if (videoPlayer.resume()) {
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

        // Shows both covers over the video while it is paused.
        coverImage.setVisibility(VISIBLE);
        pauseCover.setVisibility(VISIBLE);

        loadingBar.setVisibility(GONE);

        videoPlayer.pause();

        if (adCallBack != null) {
            adCallBack.onAdVideoPaused();
        }
    }

    /**
     * Formats seconds as MM:SS with two-digit padding, e.g. 125 gives "02:05" and 0 gives "00:00".
     * Minutes are not capped, so 6000 gives "100:00".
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

            switch (msg.what) {
                case 1:
                    // 剩余时间大于0
                    if (countDownSeconds > 0) {
                        countDownSeconds--;

                        countDownText.setText(formatTime(countDownSeconds));
                    } else {
                        // 倒计时完毕，取消定时任务
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }

                    break;

                case 2:
                    // 外部调用者是否可见，不可见不允许播放
                    if (!isVisibleToUser) {
                        return;
                    }

                    Rect rect = new Rect();
                    // Resumes playback only while part of the container is on screen, and pauses
                    // it otherwise, once a second.
                    if (container.getGlobalVisibleRect(rect)) {
                        LogUtil.info("zhazha", "可见View");
                        showVideoPlaying();
                    } else {
                        LogUtil.info("zhazha", "不可见View");
                        pauseVideo();
                    }

                    break;
            }

        }

    };

    final void reportEvent(int step) {
        MainSDK.getInstance().reportStat(adKey,
                4, adId, step);
    }

    public final void releaseVideo() {
        // The countdown timer is cancelled here too, since its handler would otherwise keep
        // running after release.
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

        if (visibility == View.VISIBLE) {
            LogUtil.info("zhazha", "可见");

            isVisibleToUser = true;

            showVideoPlaying();
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            LogUtil.info("zhazha", "不可见");

            isVisibleToUser = false;

            pauseVideo();
        }
    }

    void setFragmentListener(Activity activity) {
        // Tracks visibility of the hosting fragment, which window visibility alone does not
        // report.
        AdManager.addFragmentListener(activity, new VisibilityListener() {
            @Override
            public void onVisible() {
                isVisibleToUser = true;

                showVideoPlaying();
            }

            @Override
            public void onInvisible() {
                isVisibleToUser = false;

                pauseVideo();
            }
        });
    }
}
