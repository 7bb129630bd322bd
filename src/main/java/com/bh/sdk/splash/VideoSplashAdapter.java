/*
 * Renders a splash ad described by the JSON in adData, using the SDK's own layout. show inflates
 * the layout into the container, wires the skip, sound and click handlers, fires the show trackers
 * and reads the ad fields. When videoUrl is present, the player's surface readiness sends the
 * cache path to cacheHandler, which plays a cached file or downloads it first; otherwise only the
 * cover image is shown. startCountDown drives a Timer whose ticks pass through countDownHandler,
 * which reveals skip after three seconds and closes the ad at zero.
 */
package com.bh.sdk.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.annotation.SuppressLint;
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
import com.bh.sdk.SdkCore;
import com.bh.sdk.activity.AppDetailActivity;
import com.bh.sdk.activity.WebActivity;
import com.bh.sdk.net.TrackingReporter;
import com.bh.sdk.model.AdConfig;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.model.ClickData;
import com.bh.sdk.model.ThirdReportUrls;
import com.bh.sdk.model.VarargsCallBack;
import com.bh.sdk.callBack.SplashAdCallBack;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.ImageLoader;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.device.ScreenUtil;
import com.bh.sdk.device.SdkUtils;
import com.bh.sdk.device.TouchHandler;
import com.bh.sdk.device.VideoPlayer;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public final class VideoSplashAdapter implements SplashAdapter {
	Activity activity;
	public SplashAdCallBack callBack;
	ViewGroup container;
	public String codeId;
	View rootView;
	ImageView voiceButton;
	TextureView videoView;
	ImageView imageView;
	TextView skipButton;
	ClickData adStats;
	ThirdReportUrls adInfo;
	String videoUrl;
	/**
	 * Seconds left on the countdown; set from countDownTime in startCountDown and decremented once
	 * per tick.
	 */
	int remainingSeconds;
	Timer countDownTimer;
	/**
	 * Ad description JSON. It must be assigned before show, which reads clickUrl, isGdt, adID,
	 * voiceSwitch, videoUrl, imgUrl and countDownTime from it, plus type, webUrl and package on
	 * click.
	 */
	public JSONObject adData;
	int isGdt;
	/**
	 * Sound state: 1 means unmuted and 0 means muted. It starts from voiceSwitch and is flipped by
	 * the sound button.
	 */
	int voiceOn;
	String clickUrl;
	int adId;
	VideoPlayer videoController;
	/**
	 * Set by an ad click, so a download that finishes afterwards does not start playback.
	 */
	boolean clicked;

	/**
	 * Receives the cache path from the player's onReady. If the file exists and the surface is
	 * ready, it plays at once; otherwise it starts a download through the session for videoUrl and
	 * plays when that finishes.
	 */
	Handler cacheHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// Concatenating with an empty string turns a null obj into the text "null" instead of
			// throwing.
			String path = message.obj + "";
			File file = new File(path);
			if (file.exists() && videoController.surfaceReady) {
				playVideo(path);
				startCountDown();
			} else {
				AdSession adSession = SdkCore.getOrCreateSession(videoUrl);
				adSession.setDownloadListener(new AdSession.DownloadListener() {
					@Override
					public void onDownloaded(String path) {
						// A click while the video downloads has already closed the splash.
						if (clicked) {
							return;
						}
						if (new File(path).exists()) {
							adStats.readyTime = System.currentTimeMillis();
							Logger.log("zhazha", "path文件存在 = " + path);
							playVideo(path);
							adStats.showTime = System.currentTimeMillis();
							videoView.setVisibility(View.VISIBLE);
						} else {
							if (callBack != null)
								callBack.onAdFail(ResourceUtil.getString(activity, "main_load_data_fail"));
						}
						// The countdown starts even when the downloaded file is missing, so the
						// splash still closes after countDownTime seconds.
						startCountDown();
					}
				});
				adSession.startDownload(activity, adId);
			}
			return false;
		}
	});
	/**
	 * The Timer runs on its own thread, so each one-second tick is handled here on the looper this
	 * handler was bound to. Example with countDownTime 5: the first five ticks take
	 * remainingSeconds to 4, 3, 2, 1, 0. Skip appears on the third tick, when 5 - 2 = 3 seconds
	 * have run. The sixth tick stops the timer and reports completion and close.
	 */
	Handler countDownHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if (remainingSeconds > 0) {
				remainingSeconds--;
				skipButton.setText(ResourceUtil.getString(activity, "main_skip") + " " + remainingSeconds);
				try {
					int countDownTime = adData.getInt("countDownTime");
					// 倒计时超过三秒，允许跳过
					int hasRunTime = countDownTime - remainingSeconds;
					if (hasRunTime >= 3) {
						skipButton.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					Logger.logError(e);
				}

			} else {
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
				if (callBack != null) {
					callBack.onAdComplete();
					callBack.onAdClose();
				}
			}
			return false;
		}
	});

	@Override
	public void show(Activity act, ViewGroup container, AdTexts adTexts, SplashAdCallBack callback) {
		this.activity = act;
		this.codeId = adTexts.posId;
		this.callBack = callback;
		this.container = container;
		adStats = new ClickData();
		// Layout and views are looked up by resource name, so the host app must contain
		// main_layout_splash and the four view ids.
		int layoutId = ResourceUtil.getLayoutId(this.activity, "main_layout_splash");
		rootView = LayoutInflater.from(this.activity).inflate(layoutId, null);
		this.container.addView(rootView);
		imageView = rootView.findViewById(ResourceUtil.getId(this.activity, "main_img_splash"));
		videoView = rootView.findViewById(ResourceUtil.getId(this.activity, "main_textureview_splash"));
		skipButton = rootView.findViewById(ResourceUtil.getId(this.activity, "main_txt_skip"));
		voiceButton = rootView.findViewById(ResourceUtil.getId(this.activity, "main_img_voice"));
		// Skipping reports skip and close, releases the player and stops the countdown, so no
		// later tick reports completion.
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onAdSkipped();
					callBack.onAdClose();
				}
				videoController.release();
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
			}
		});
		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (voiceOn == 0) {
					voiceOn = 1;
					voiceButton.setImageResource(ResourceUtil.getDrawableId(VideoSplashAdapter.this.activity, "main_ico_voice"));
					videoController.unmute();
				} else {
					voiceOn = 0;
					voiceButton.setImageResource(ResourceUtil.getDrawableId(VideoSplashAdapter.this.activity, "main_ico_no_voice"));
					videoController.mute();
				}
			}
		});
		// A click ends the splash. It marks clicked, stops the countdown and playback, resolves
		// the click link asynchronously, acts on the ad's type, and closes one second later.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onAdClick();
				}
				clicked = true;
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
				videoController.release();
				SdkCore.resolveClickLink(clickUrl, isGdt, new VarargsCallBack() {
					@Override
					public void onEvent(Object... objects) {
						// The resolved link replaces clickUrl, and the second value becomes the
						// stats tag.
						if (objects.length > 0) {
							clickUrl = objects[0] + "";
							adStats.tag = objects[1] + "";
						}
						try {
							int type = adData.getInt("type");
							String webUrl = adData.getString("webUrl");
							// type 0 opens clickUrl in the web page. type 1 launches the installed
							// package, or opens the app detail screen with clickUrl as the apk
							// link. type 2 tries clickUrl as a deep link: on success it fires the
							// deep link trackers and reports a stat, and on failure it falls back
							// to webUrl. Other values do nothing.
							switch (type) {
								case 0:
									openWebPage(clickUrl);
									break;
								case 1:
									String packageName = adData.getString("package");
									if (SdkUtils.isAppInstalled(activity, packageName)) {
										SdkUtils.launchApp(activity, packageName);
									} else {
										Intent intent = new Intent(activity, AppDetailActivity.class);
										AdConfig adConfig = new AdConfig(adData, codeId, 1, 1);
										// The ad config is registered under adId before the
										// activity starts, and the id travels in the intent.
										SdkCore.adListeners.put(adId, adConfig);
										intent.putExtra("adID", adId);
										intent.putExtra("apkUrl", clickUrl);
										intent.putExtra("comingType", 0);//启动方式
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										activity.startActivity(intent);
									}
									break;
								case 2:
									if (SdkUtils.openUrl(activity, clickUrl)) {
										TrackingReporter.fireTrackers(adInfo.deeplinkUrls);
										MainSDK.getInstance().reportStat(codeId, 1, adId, 7);
									} else {
										openWebPage(webUrl);
									}
									break;
							}
						} catch (Exception e) {
							Logger.logError(e);
						}
					}
				});
				// The close is scheduled independently of the link resolution above, so it fires
				// one second after the click whether or not that callback has run.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.onAdClose();
						}
					}
				}, 1000);
			}
		};
		rootView.setOnClickListener(clickListener);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches go to TouchHandler with the stats and report urls. Returning false lets
				// the click listener still receive the tap.
				TouchHandler.handleTouchEvent(event, adStats, adInfo);
				return false;
			}
		});
		// The skip and click handlers call release on this player, so it is created before the
		// parsing below, which may throw.
		videoController = new VideoPlayer(this.activity);
		try {
			adInfo = new ThirdReportUrls(adData);
			// Show trackers fire and onAdShow is reported as soon as the JSON is read, before any
			// image or video has loaded.
			TrackingReporter.fireTrackers(adInfo.showUrls);
			if (callBack != null) callBack.onAdShow();
			clickUrl = adData.getString("clickUrl");
			isGdt = adData.getInt("isGdt");
			adId = adData.getInt("adID");
			voiceOn = adData.getInt("voiceSwitch");
			videoUrl = adData.getString("videoUrl");
			final String imgUrl = adData.getString("imgUrl");
			//初始化封面图片
			ImageLoader imageLoader = new ImageLoader();
			imageLoader.load(this.activity, imgUrl, new ImageLoader.OnImageLoadListener() {
				@Override
				public void onLoaded(Bitmap bitmap) {
					Logger.log("zhazha", "bitmap = " + bitmap);
					if (bitmap != null) {
						imageView.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
					}
				}
			});
			//填充广告点击统计所需的参数
			adStats.width = ScreenUtil.getScreenWidth(activity);
			adStats.height = ScreenUtil.getScreenHeight(activity);
			if (!TextUtils.isEmpty(videoUrl)) {
				final String cachePath = AdSession.getCachePath(activity, videoUrl);
				if (new File(cachePath).exists()) {
					//有缓存文件就不用先显示封面图
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
				}
				// Binding the surface starts the chain: onReady hands the cache path to
				// cacheHandler, which chooses cached playback or a download.
				videoController.bindSurface(videoView, new VideoPlayer.PlayerCallback() {
					@Override
					public void onReady() {
						videoController.reportUrls = adInfo;
						//发送下载任务，获取缓存文件路径
						Message msg = cacheHandler.obtainMessage();
						msg.obj = cachePath;
						msg.sendToTarget();
					}

					@Override
					public void onStarted() {
						if (voiceOn == 1) {
							videoController.unmute();
						} else {
							videoController.mute();
						}
					}

					@Override
					public void onCompleted() {
						TrackingReporter.fireTrackers(adInfo.videoCloseUrls);
					}
				});
			} else {
				// With no video the ad is the cover image alone, so the countdown starts
				// immediately.
				startCountDown();
			}
		} catch (Exception e) {
			Logger.logError(e);
			// A parse or tracker error reports a load failure, yet the countdown still runs, so
			// the splash closes on its own.
			if (callBack != null)
				callBack.onAdFail(ResourceUtil.getString(activity, "main_load_fail"));
			startCountDown();
		}
	}

	/**
	 * Registers the ad config under adId, then opens WebActivity on the given url with
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	void openWebPage(String url) {
		Intent intent = new Intent(activity, WebActivity.class);
		AdConfig adConfig = new AdConfig(adData, codeId, 1, 1);
		SdkCore.adListeners.put(adId, adConfig);
		intent.putExtra("adID", adId);
		intent.putExtra("url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	void playVideo(String path) {
		videoController.play(path);
	}

	void startCountDown() {
		// onAdCached is reported on every call, so each path that starts the countdown also
		// signals readiness.
		if (callBack != null) callBack.onAdCached();
		//倒计时
		try {
			// If countDownTime is missing, the previous value is kept. That is 0 on a first call,
			// so the first tick closes the ad.
			remainingSeconds = adData.getInt("countDownTime");
		} catch (Exception e) {
			Logger.logError(e);
		}
		// The cast requires the skip button's parent to be a LinearLayout. Its width is fixed at
		// 70 dp.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) skipButton.getLayoutParams();
		layoutParams.width = SdkUtils.dpToPx(activity, 70.0F);
		skipButton.setLayoutParams(layoutParams);
		skipButton.setText(ResourceUtil.getString(activity, "main_skip") + " " + remainingSeconds);
		// Any running timer is cancelled first, so only one tick stream drives countDownHandler.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		countDownTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				countDownHandler.sendEmptyMessage(1);
			}
		};
		// The first tick comes after one second, then one every second.
		countDownTimer.schedule(timerTask, 1000, 1000);
	}

}
