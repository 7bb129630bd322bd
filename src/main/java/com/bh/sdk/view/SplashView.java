/*
 * Shows a full-screen splash ad inside an activity. loadAd asks the SDK's data loader for ads for
 * placeId, inflates the splash layout, takes the first ad, shows its image and, when the ad has a
 * video URL, prepares and plays that video. A one-second Timer posts ticks to a Handler that
 * counts down on the skip text and, for ads with no video to play, ends the ad at zero; video ads
 * end in the player's onComplete. A tap on the view fetches the landing address and opens a web
 * page, an app page, an installed app or a deep link. Fields such as adData, adId, videoUrl and
 * countdown are shared by the nested listeners, so loadAd must succeed before the countdown or the
 * click path can use them.
 */
package com.bh.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bh.sdk.MainSDK;
import com.bh.sdk.AdManager;
import com.bh.sdk.report.AdEventReporter;
import com.bh.sdk.activity.AppDetailActivity;
import com.bh.sdk.activity.WebActivity;
import com.bh.sdk.bean.AdActionCallback;
import com.bh.sdk.bean.AdDetail;
import com.bh.sdk.bean.AdRecord;
import com.bh.sdk.bean.AdStats;
import com.bh.sdk.util.AdDataLoader;
import com.bh.sdk.util.AppUtil;
import com.bh.sdk.util.DeviceInfo;
import com.bh.sdk.util.DownloadManager;
import com.bh.sdk.util.ImageLoader;
import com.bh.sdk.util.LogUtil;
import com.bh.sdk.util.ResourceUtil;
import com.bh.sdk.util.TouchTracker;
import com.bh.sdk.util.VideoPlayer;
import com.bh.sdk.callBack.SplashAdCallBack;
import com.bh.sdk.service.MainService;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 开屏广告view
 */

public class SplashView extends LinearLayout {
    ImageView splashImage,voiceImage;
    VideoPlayer videoPlayer;
    TextureView videoView;
    Activity activity;
    /**
     * The first object of adArray, set in loadAd. startCountdown reads countDownTime from it, and
     * the click path reads type, webUrl and package from it.
     */
    public JSONObject adData;
    /**
     * Starts as the ad's clickUrl and is replaced by the first result of AdManager.requestClickUrl
     * when that call returns any values.
     */
    String clickUrl;
    AdDetail adInfo;
    JSONArray adArray;
    //广告id
    int adId,clickType,countdown;
    private String videoUrl;
    public SplashAdCallBack adCallBack;
    TextView skipText;
    /**
     * Holds the running countdown timer. startCountdown, a skip, a tap, the zero tick and destroy
     * each cancel it and set it to null, so a stopped ad gets no further ticks.
     */
    Timer countDownTimer;
    AdStats stats;//广告统计信息
    int voiceSwitch;//是否开启声音播放，0关闭1开启
    public String placeId;

    /**
     * Created on the thread that builds the view and fed the local video path by onPrepared. If
     * the file exists and the player reports ready, the video plays and the countdown starts at
     * once. Otherwise videoUrl is downloaded first, and the countdown starts when the download
     * ends, whether or not it worked.
     */
    Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // String concatenation turns a null obj into the text "null", a path that does not
            // exist, so that case goes to the download branch.
            String path = msg.obj+"";
            File file = new File(path);
            if((file.exists())&&(videoPlayer.ready)){
                playVideo(path);
                startCountdown();
            }else{
                // The listener below starts the countdown and preloads the rest of adArray on both
                // outcomes, after either playing the file or marking the ad as failed.
                DownloadManager manager = AdManager.getDownloadManager(videoUrl);
                manager.setListener(new DownloadManager.Listener() {
                    @Override
                    public void onFinish(String path) {

                        if(new File(path).exists()){
                            // The two timestamps bracket the playVideo call made once the file is
                            // found.
                            stats.loadStartTime = System.currentTimeMillis();
                            LogUtil.log("zhazha", "path文件存在 = " +path);
                            //开始播放视频
                            playVideo(path);
                            stats.loadEndTime = System.currentTimeMillis();
                            videoView.setVisibility(VISIBLE);
                        }else{
                            //广告加载失败
                            // No video will play, so the countdown ends the ad as for an image ad.
                            videoUrl = null;
                            if(adCallBack!=null){
                                adCallBack.onAdFail(ResourceUtil.getString(activity,"main_load_data_fail"));
                            }
                            reportEvent(4);
                        }
                        startCountdown();
                        // Passes the full ad array on, including the ad being shown.
                        MainService.preloadAds(activity,adArray);
                    }
                });
                manager.start(activity,adId);
            }
        }

    };

    /**
     * Only stores the activity, placeId and a fresh AdStats. The child views, the player and the
     * listeners are created later by loadAd. The view fills its parent in both directions.
     */
    public SplashView(Activity mActivity, String mPlaceId) {
        super(mActivity);
        activity = mActivity;
        placeId = mPlaceId;
        stats = new AdStats();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
    }


    /**
     * 开启网页
     */
    final void openWebPage(String url){
        // An AdRecord for adId is stored in AdManager.adRecords before the start, because the
        // intent carries only adID and url.
        Intent intent = new Intent(activity,WebActivity.class);
        AdRecord adRecord = new AdRecord(adData,placeId,1,1);
        AdManager.adRecords.put(adId,adRecord);
        intent.putExtra("adID",adId);
        intent.putExtra("url",url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 开始播放视频
     */
    final void playVideo(String path){
        // Passes the path straight to the player. The player's Listener then reports onPlay and
        // onComplete back to this view.
        videoPlayer.play(path);
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Each call first reports onAdCached and event 0, so these mark the moment the ad is ready
        // to show, not the end of a load.
        if(adCallBack!=null){
            adCallBack.onAdCached();
        }
        reportEvent(0);
        // Handles the timer's messages one by one on the thread that called startCountdown, so the
        // skip text is only changed there.
        final Handler countDownHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Example with countDownTime 5: the first tick makes countdown 4 and playTime 1.
                // The fourth tick makes countdown 1 and playTime 4, so from the third tick onward
                // the skip text is made visible.
                if(countdown>0){
                    countdown--;
                    skipText.setText(ResourceUtil.getString(activity,"main_skip")+" "+countdown);
                    try {
                        // countDownTime is read again on every tick. A missing or non-integer
                        // value throws, and the exception is logged, but the decrement above has
                        // already happened.
                        int time = adData.getInt("countDownTime");
                        int playTime = time - countdown;
                        //从第3秒开始展示跳过按钮
                        if(playTime >= 3){
                            skipText.setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    }
                }else{
                    // When countdown hits 0 the timer stops. Only ads with no video to play finish
                    // here; video ads finish in the player's onComplete.
                    if (countDownTimer != null) {
                        // Cancelling here stops further ticks, so the finishing callbacks below
                        // fire once.
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    //没有视频时，倒计时结束即广告播放完成
                    if(TextUtils.isEmpty(videoUrl)){
                        if(adCallBack!=null){
                            adCallBack.onAdComplete();
                            adCallBack.onAdClose();
                        }
                    }
                }
            }
        };
        try {
            // If countDownTime is missing, the exception is logged and countdown keeps its current
            // value, 0 on a fresh view. The first tick then goes straight to the finishing branch.
            countdown = adData.getInt("countDownTime");
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        // The cast requires the skip text's parent in the inflated layout to be a LinearLayout.
        // The width is fixed at 70 dp, converted to pixels.
        LinearLayout.LayoutParams skipParams = (LinearLayout.LayoutParams)skipText.getLayoutParams();
        skipParams.width = AppUtil.dip2px(activity, 70.0F);
        skipText.setLayoutParams(skipParams);
        skipText.setText(ResourceUtil.getString(activity,"main_skip")+" "+countdown);
        skipText.setVisibility(View.VISIBLE);
        // startCountdown can run more than once, for example from both the download listener and a
        // failure path. Cancelling the old timer stops two timers from each taking one off
        // countdown every second.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        this.countDownTimer = new Timer();
        TimerTask countDownTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                // The Timer thread only posts a message. The UI change happens in
                // countDownHandler on the thread that created it.
                countDownHandler.sendMessage(message);
            }
        };
        // The first tick comes after 1000 ms and each later one 1000 ms apart. With countDownTime
        // 5 the text shows 0 at 5 s, and the finishing branch runs on the sixth tick, at 6 s.
        countDownTimer.schedule(countDownTask, 1000,1000);
    }

    /**
     * Can be called with null, as destroy does. Every callback site checks for null first.
     */
    public void setSplashAdCallBack(SplashAdCallBack adCallBack){
        this.adCallBack = adCallBack;
    }

    /**
     * 加载数据
     */
    public void loadAd() {
        // Builds the whole view only when at least one ad comes back.
        MainSDK.getInstance().dataLoader.load(activity, placeId, new AdDataLoader.Callback() {
            @Override
            public void onSuccess(Object[] objects) {
                // The loader's first result must be a JSONArray, or this cast throws.
                adArray = (JSONArray) objects[0];
                if (adArray.length() > 0) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    int spLayout = ResourceUtil.getLayoutId(activity, "main_layout_splash");
                    // Inflated with no parent and then added, so the splash layout becomes the
                    // only child of this view.
                    View spView = inflater.inflate(spLayout, null);
                    SplashView.this.addView(spView);
                    //图片资源
                    int splashImg = ResourceUtil.getId(activity, "main_img_splash");
                    splashImage = (ImageView) spView.findViewById(splashImg);
                    //视频资源
                    int textureview = ResourceUtil.getId(activity, "main_textureview_splash");
                    videoView = (TextureView) spView.findViewById(textureview);
                    //跳过按钮
                    int skip = ResourceUtil.getId(activity, "main_txt_skip");
                    skipText = (TextView) spView.findViewById(skip);
                    //开启声音按钮
                    int voice = ResourceUtil.getId(activity, "main_img_voice");
                    // Uses this view's findViewById, which finds the icon because spView was added
                    // just above.
                    voiceImage = (ImageView) findViewById(voice);
                    // Cancelling the timer on skip keeps the zero tick from later sending
                    // onAdComplete and a second onAdClose for an image ad.
                    skipText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (adCallBack != null) {
                                adCallBack.onAdSkipped();
                                adCallBack.onAdClose();
                            }
                            // videoPlayer is assigned later in this same onSuccess call, before
                            // any tap can reach this listener.
                            videoPlayer.stop();
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            //广告跳过上报
                            reportEvent(3);
                        }
                    });
                    voiceImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // voiceSwitch is 0 for off and 1 for on. It starts from the ad's
                            // voiceSwitch, and onPlay reads it again each time playback starts.
                            if(voiceSwitch == 0){
                                //开启声音
                                voiceSwitch = 1;
                                voiceImage.setImageResource(ResourceUtil.getDrawableId(activity,"main_ico_voice"));
                                videoPlayer.openVoice();
                            }else{
                                //关闭声音
                                voiceSwitch = 0;
                                voiceImage.setImageResource(ResourceUtil.getDrawableId(activity,"main_ico_no_voice"));
                                videoPlayer.closeVoice();
                            }
                        }
                    });
                    // A tap anywhere on the splash counts as an ad click. The touch is also passed
                    // through onTouchEvent to TouchTracker.
                    SplashView.this.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (adCallBack != null) {
                                adCallBack.onAdClick();
                            }
                            //上报点击
                            reportEvent(2);
                            //停止倒计时
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            //停止播放视频
                            videoPlayer.stop();
                            //获取落地页
                            AdManager.requestClickUrl(clickUrl, clickType, new AdActionCallback() {
                                @Override
                                public void onResult(Object... args) {
                                    // When the request returns values, the first becomes the new
                                    // clickUrl and the second goes to stats.clickExtra. With no
                                    // values, clickUrl keeps the ad's own address.
                                    if(args.length>0){
                                        clickUrl = args[0]+"";
                                        stats.clickExtra = args[1]+"";
                                    }
                                    try {
                                        // Type 0 opens clickUrl in WebActivity. Type 1 opens the
                                        // installed package, or else AppDetailActivity with
                                        // clickUrl as the APK address. Type 2 tries clickUrl as a
                                        // deep link and falls back to webUrl. Any other type opens
                                        // nothing. webUrl is read before the switch, so an ad
                                        // without it throws here for every type.
                                        int type = adData.getInt("type");
                                        String webUrl = adData.getString("webUrl");
                                        switch (type) {
                                            case 0:
                                                openWebPage(clickUrl);
                                                break;
                                            case 1:
                                                String packageName = adData.getString("package");
                                                if (AppUtil.isInstalled(activity, packageName)) {
                                                    AppUtil.openApp(activity, packageName);
                                                } else {
                                                    Intent intent2 = new Intent(activity, AppDetailActivity.class);
                                                    AdRecord adRecord2 = new AdRecord(adData,placeId,1,1);
                                                    AdManager.adRecords.put(adId,adRecord2);
                                                    intent2.putExtra("adID",adId);
                                                    intent2.putExtra("apkUrl", clickUrl);
                                                    intent2.putExtra("comingType", 0);
                                                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    activity.startActivity(intent2);
                                                }
                                                break;
                                            case 2:
                                                if (AppUtil.openDeepLink(activity, clickUrl)) {
                                                    // Event 5 is reported by the delayed close below.
                                                    AdEventReporter.reportDeeplink(adInfo.deeplinkTrackers);
                                                    reportEvent(7);
                                                } else {
                                                    openWebPage(webUrl);
                                                }
                                                break;
                                        }
                                    } catch (Exception e) {
                                        LogUtil.logException(e);
                                    }
                                }
                            });
                            // Runs one second after the tap, whatever requestClickUrl returns, so
                            // the ad closes and event 5 is reported even while the landing page is
                            // still loading.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(adCallBack!=null){
                                         adCallBack.onAdClose();
                                    }
                                    reportEvent(5);
                                }
                            },1000);
                        }
                    });
                    //初始化播放器
                    videoPlayer = new VideoPlayer(activity);
                    try {
                        // Only the first ad in the array is shown. optJSONObject returns null when
                        // index 0 is not a JSON object.
                        adData = adArray.optJSONObject(0);
                        //初始化广告
                        adInfo = new AdDetail(adData);
                        //广告已发送上报
                        AdEventReporter.report(adInfo.impressionTrackers);
                        //点击地址
                        clickUrl = adData.getString("clickUrl");
                        //广告id
                        adId = adData.getInt("adID");
                        //是否打开声音
                        voiceSwitch = adData.getInt("voiceSwitch");
                        //视频url
                        videoUrl = adData.getString("videoUrl");
                        //图片url
                        String imgUrl = adData.getString("imgUrl");
                        //首先加载背景图
                        ImageLoader imgLoader = new ImageLoader();
                        // The image loads asynchronously. A null bitmap leaves the background
                        // unset, and the countdown does not wait for the image.
                        imgLoader.load(activity, adId, imgUrl, new ImageLoader.Callback() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                if (bitmap != null) {
                                    splashImage.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
                                }
                            }
                        });
                        // Device and network details go into stats alongside the touch data that
                        // TouchTracker records.
                        stats.deviceInfo = DeviceInfo.getInfo(activity);
                        stats.networkType = DeviceInfo.getNetworkType(activity);
                        //首先判断视频有没有下载
                        final String videoPath = DownloadManager.getFilePath(activity, videoUrl);
                        File videoFile = new File(videoPath);
                        // This only decides what is visible. Whether the video plays is still
                        // decided below by videoUrl and later by the handler.
                        if(videoFile.exists()){
                            splashImage.setVisibility(GONE);
                        }else{
                            splashImage.setVisibility(VISIBLE);
                        }
                        //有url才需要加载视频
                        if (TextUtils.isEmpty(videoUrl)){
                            /**开始计时*/
                            startCountdown();
                        }else{
                            // The player reports back through this listener. onPrepared hands the
                            // local path to handler, which plays the file or downloads it first.
                            videoPlayer.setup(videoView, new VideoPlayer.Listener() {
                                @Override
                                public void onPrepared() {
                                    //准备就绪
                                    videoPlayer.adDetail = adInfo;
                                    //准备就绪取播放地址
                                    Message message = handler.obtainMessage();
                                    message.obj = videoPath;
                                    message.sendToTarget();
                                }

                                @Override
                                public void onPlay() {
                                    // The sound state is applied each time playback starts, so a
                                    // toggle made before playback still takes effect.
                                    if (voiceSwitch == 1) {
                                        videoPlayer.openVoice();
                                    } else {
                                        videoPlayer.closeVoice();
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    //播放完成
                                    if (adCallBack != null) {
                                        // For video ads this is the normal end. The countdown's
                                        // zero branch skips them because videoUrl is non-empty.
                                        adCallBack.onAdComplete();
                                        adCallBack.onAdClose();
                                    }
                                    //广告已播放上报
                                    AdEventReporter.report(adInfo.completeTrackers);
                                    //广告播放完成上报
                                    reportEvent(1);
                                }

                            });
                        }
                    } catch (Exception e) {
                        // Any missing field above, such as clickUrl, adID, voiceSwitch, videoUrl
                        // or imgUrl, lands here. videoUrl is cleared so the countdown ends the ad
                        // like an image ad, and startCountdown then also reports onAdCached after
                        // onAdFail.
                        LogUtil.logException(e);
                        videoUrl = null;
                        if (adCallBack != null) {
                            adCallBack.onAdFail(ResourceUtil.getString(activity, "main_load_fail"));
                        }
                        reportEvent(4);
                        //加载数据失败了同样要开始计时
                        /**开始计时*/
                        startCountdown();
                    }
                } else if (adCallBack != null) {
                    // An empty array builds no view and starts no countdown, so only onAdFail is
                    // sent.
                    adCallBack.onAdFail(ResourceUtil.getString(activity, "main_load_fail"));
                }

            }

            @Override
            public void onFail(String error) {
                // The loader's error text is passed through unchanged, and no view is inflated.
                if (adCallBack != null) {
                    adCallBack.onAdFail(error);
                }
            }
        });
    }

    /**
     * 上报广告事件
     */
    final void reportEvent(int type) {
        // The second argument is always 1 here. The type codes sent from this view are 0 ready, 1
        // video finished, 2 click, 3 skip, 4 load failure, 5 close after a click and 7 deep link
        // opened.
        MainSDK.getInstance().reportEvent(placeId, 1, adId, type);
    }

    /**
     * Drops the callback and the child views, cancels countDownTimer and stops videoPlayer.
     */
    public void destroy(){
        // The callback is cleared first, so a tick message or the delayed close that is already
        // queued can still run but sends no callbacks. The delayed close still reports event 5.
        setSplashAdCallBack(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        removeAllViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击、触屏事件调用工具类TouchTracker
        TouchTracker.track(event,stats,adInfo);
        // Every touch is given to TouchTracker with the current stats before normal handling,
        // which keeps the click listener working. adInfo is null until loadAd succeeds.
        return super.onTouchEvent(event);
    }
}
