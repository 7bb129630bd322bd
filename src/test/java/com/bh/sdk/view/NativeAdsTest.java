/*
 * Tests two paths against the sample AdServer: the native feed through BhNativePlatform, and the
 * draw video feed through DrawNativeAdLoader, which produces a NativeView. Ads come from the
 * native_demo slot in stubs/adserver/ads.json with the host filled in; each test then overrides
 * type, isGdt and the video URL. One Recorder serves both callback interfaces and keeps the last
 * feed and view, and tearDown releases that view's video before stopping the server. Tests drive
 * visibility, surfaces, Wi-Fi state and touches by hand, then check started activities, tracking
 * paths and the event codes sent in StatAd reports.
 */
package com.bh.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bh.sdk.Await;
import com.bh.sdk.activity.AppDetailActivity;
import com.bh.sdk.activity.WebActivity;
import com.bh.sdk.callBack.DrawNativeCallBack;
import com.bh.sdk.callBack.NativeAdCallBack;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.drawnative.DrawNativeAdLoader;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.nativead.BhNativePlatform;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** 信息流（BhNativePlatform）与Draw视频信息流（DrawNativeAdLoader -> NativeView） */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    AdServer server;
    ActivityController<Activity> controller;
    Activity activity;
    FrameLayout root;
    final Recorder cb = new Recorder();

    /**
     * Implements both callback types so one instance can be handed to either loader; events keeps
     * the order in which they arrived.
     */
    static final class Recorder implements NativeAdCallBack, DrawNativeCallBack {
        final List<String> events = new ArrayList<>();
        NativeFeed feed;
        View view;

        public void onAdLoaded(NativeFeed feed) { this.feed = feed; events.add("loaded"); }
        public void onAdFail(String msg) { events.add("fail:" + msg); }
        public void onAdClick() { events.add("click"); }
        public void onAdCached(View view) { this.view = view; events.add("cached"); }
        public void onAdVideoStartPlay() { events.add("start"); }
        public void onAdVideoComplete() { events.add("complete"); }
        public void onAdVideoPaused() { events.add("paused"); }
    }

    @Before
    public void setUp() throws Exception {
        server = AdServer.sample().pointSdkHere();
        // The controller is kept so that a test can pause the activity later.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        // cb.view is set only by onAdCached, so tests that only use the feed skip this release.
        if (cb.view != null) {
            ((NativeView) cb.view).releaseVideo();
        }
        server.stop();
    }

    /** native_demo的bh条目；isGdt非0时点击链接要经服务器解析到 /landing/resolved */
    JSONObject ad(int type, int isGdt) throws Exception {
        // Reads the stub file again on every call and replaces each {{host}} placeholder with the
        // running server's address.
        String json = new String(Files.readAllBytes(new File("stubs/adserver/ads.json").toPath()), "UTF-8");
        JSONObject ad = new JSONObject(json.replace("{{host}}", server.host()))
                .getJSONObject("slots").getJSONArray("native_demo").getJSONObject(0);
        // Every ad gets the same video URL, including the ads used in feed tests.
        ad.put("type", type).put("isGdt", isGdt).put("videoUrl", server.host() + "/media/video.mp4");
        if (isGdt != 0) {
            // With isGdt set, the click goes to /click with resolved() as dst, so a test can check
            // that the page opens on /landing/resolved.
            ad.put("clickUrl", server.host() + "/click?dst=" + URLEncoder.encode(resolved(), "UTF-8"));
        }
        return ad;
    }

    String resolved() {
        return server.host() + "/landing/resolved";
    }

    static AdTexts texts(String slot) {
        AdTexts texts = new AdTexts();
        texts.posId = slot;
        return texts;
    }

    void wifi() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network. Without this call the draw view keeps its cover and
        // never requests the video, as the not-on-Wi-Fi test shows.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    Intent nextStarted() throws Exception {
        // Waits without consuming the intent, then takes it, so each call returns the next
        // activity in start order.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    List<Integer> statEvents() {
        List<Integer> events = new ArrayList<>();
        for (AdServer.Request r : server.received("/2_0_2/StatAd")) {
            // optInt gives 0 for a missing event field, which would read the same as event 0.
            events.add(r.json().optInt("event"));
        }
        return events;
    }

    /** 加载Draw广告，把视图放进页面（topMargin大于屏幕高时在屏幕外） */
    NativeView loadDraw(JSONObject ad, int topMargin) throws Exception {
        DrawNativeAdLoader loader = new DrawNativeAdLoader();
        loader.adJson = ad;
        loader.loadDrawNative(activity, texts("native_demo"), cb);
        Await.until(() -> cb.view != null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 400);
        params.topMargin = topMargin;
        root.addView(cb.view, params);
        // Robolectric的窗口可见性一直是GONE：这里替窗口报告一次可见
        cb.view.dispatchWindowVisibilityChanged(View.VISIBLE);
        // 50 ms of fake time lets the visibility handling run before the view is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return (NativeView) cb.view;
    }

    /** 给TextureView一个surface，并登记下载后的视频文件供MediaPlayer播放 */
    void giveSurface(NativeTextureView video) {
        // Media info of 3000 ms with no preparation delay, keyed on the cached path of
        // video.videoUrl, so playback completes after three seconds of fake time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AdSession.getCachePath(activity, video.videoUrl)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        video.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 400);
    }

    @Test
    public void feedLoadsAndClickResolvesLinkOpensWebPage() throws Exception {
        BhNativePlatform platform = new BhNativePlatform();
        platform.adJson = ad(0, 1);
        // onAdLoaded arrives before load returns, since the feed fields are checked straight
        // after.
        platform.load(activity, texts("native_demo"), cb);
        assertEquals("Sample ad 103", cb.feed.title);
        assertEquals(server.host() + "/media/cover.png", cb.feed.imageUrl);
        assertEquals(server.host() + "/media/video.mp4", cb.feed.videoUrl);

        FrameLayout container = new FrameLayout(activity);
        platform.bindView(container);
        // Binding the view is what sends the show tracker.
        assertEquals(1, server.await("/track/show", 1, 2000).size());
        container.performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(resolved(), web.getStringExtra("url"));
        // Exactly one request reached the link resolver.
        assertEquals(1, server.received("/click").size());
        assertTrue(cb.events.contains("click"));
    }

    @Test
    public void feedClickBranches() throws Exception {
        BhNativePlatform platform = new BhNativePlatform();
        FrameLayout container = new FrameLayout(activity);
        // 应用下载，未安装、无APK：详情页
        platform.adJson = ad(1, 0);
        platform.load(activity, texts("native_demo"), cb);
        platform.bindView(container);
        // Type 1 with the app not installed opens the detail page, passing clickUrl as apkUrl and
        // 103, the stub's ad id.
        container.performClick();
        Intent detail = nextStarted();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(platform.adJson.getString("clickUrl"), detail.getStringExtra("apkUrl"));
        assertEquals(103, detail.getIntExtra("adID", 0));

        // 已安装：打开应用并上报appopen，不进详情页
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.advertised";
        shadowOf(activity.getPackageManager()).installPackage(info);
        // The same container is clicked again after the install: no activity starts, and only
        // appopen is reported.
        container.performClick();
        assertEquals(1, server.await("/track/appopen", 1, 2000).size());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // deeplink无人接收：回落到webUrl
        JSONObject deep = ad(2, 0).put("clickUrl", "bhdemo://open/103");
        platform.adJson = deep;
        // Loads new adJson into the same platform; the container bound earlier now routes its
        // clicks to the new ad.
        platform.load(activity, texts("native_demo"), cb);
        container.performClick();
        assertEquals(deep.getString("webUrl"), nextStarted().getStringExtra("url"));

        // deeplink可打开：上报deeplink和事件7
        handleDeepLink("bhdemo://open/103");
        container.performClick();
        assertEquals(Uri.parse("bhdemo://open/103"), nextStarted().getData());
        assertEquals(1, server.await("/track/deeplink", 1, 2000).size());
        server.await("/2_0_2/StatAd", 1, 2000);
        // Across this whole test, StatAd receives only event 7.
        assertEquals("[7]", statEvents().toString());
        // Each of the four clicks reports click, whichever branch it took.
        assertEquals(4, cb.events.stream().filter("click"::equals).count());
    }

    void handleDeepLink(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.advertised";
        info.activityInfo.name = "com.example.advertised.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    /** 手指在按钮条上按下再抬起，返回点击位置 "x,y" */
    String tapButtonStrip(NativeView view) {
        // The tap lands 10 px inside the top-left corner of the button strip, so the coordinates
        // come from the real layout.
        int x = view.buttonText.getLeft() + 10, y = view.buttonText.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return x + "," + y;
    }

    @Test
    public void drawAdPlaysOnWifiShowsAndOpensOnClick() throws Exception {
        wifi();
        JSONObject ad = ad(0, 1);
        // Click tracker with down, up and time macros, checked at the end against the tap
        // coordinates and trackData.clkTime.
        ad.getJSONObject("thirdReportUrl").put("click", new JSONArray().put(server.host()
                + "/track/click?down=__clk_down_x__,__clk_down_y__&up=__clk_up_x__,__clk_up_y__&t=__clk_time__"));
        NativeView view = loadDraw(ad, 0);
        NativeTextureView video = view.videoView;
        // On Wi-Fi the cover bitmap is loaded but hidden, because the video takes its place.
        assertNotNull(((BitmapDrawable) video.coverImage.getDrawable()).getBitmap());
        assertEquals(View.GONE, video.coverImage.getVisibility());
        giveSurface(video);
        Await.until(() -> cb.events.contains("start"));
        assertEquals("00:05", video.countDownText.getText().toString());
        assertEquals(View.VISIBLE, video.soundButton.getVisibility());
        Await.until(() -> "00:04".equals(video.countDownText.getText().toString()));
        assertEquals(1, server.await("/track/show", 1, 2000).size());
        assertEquals(1, server.await("/track/videoloaded", 1, 2000).size());

        // Muting through the sound button turns volumeOn off.
        video.soundButton.performClick();
        assertFalse(video.videoPlayer.volumeOn);
        // 3100 ms covers the 3000 ms media duration, so completion is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(cb.events.contains("complete"));

        assertFalse(cb.events.contains("paused"));
        // Pausing the activity is what reports paused; the check above proves it had not happened
        // before.
        controller.pause();
        assertTrue(cb.events.contains("paused"));

        String tap = tapButtonStrip(view);
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(resolved(), web.getStringExtra("url"));
        assertTrue(cb.events.contains("click"));
        server.await("/2_0_2/StatAd", 5, 2000);
        List<Integer> stats = statEvents();
        // containsAll is used rather than equality because the order of the reports and any extra
        // events are not fixed.
        assertTrue(stats.toString(), stats.containsAll(Arrays.asList(0, 6, 1, 2)));
        // 点击监测带着这次点击的坐标与时间
        assertTrue(view.buttonText.getTop() > 0);
        assertEquals("/track/click?down=" + tap + "&up=" + tap + "&t=" + view.trackData.clkTime,
                server.await("/track/click", 1, 2000).get(0).uri);
        assertTrue(view.trackData.clkTime > 0);
    }

    @Test
    public void drawAdOffScreenPausesAndSendsNoShow() throws Exception {
        wifi();
        // A top margin of 5000 puts the view below the screen.
        NativeView view = loadDraw(ad(0, 0), 5000);
        giveSurface(view.videoView);
        Await.until(() -> cb.events.contains("paused"));
        server.await("/track/videoloaded", 1, 2000);
        // Checked only after videoloaded has arrived; by then no show tracker and no event 0 have
        // been sent for the off-screen view.
        assertEquals(0, server.received("/track/show").size());
        assertFalse(statEvents().contains(0));
    }

    @Test
    public void drawAdNotOnWifiKeepsCoverAndClickBranches() throws Exception {
        // Without wifi(), the cover stays visible, no surface listener is installed and the video
        // is never requested from the server.
        NativeView view = loadDraw(ad(1, 0), 0);
        NativeTextureView video = view.videoView;
        assertEquals(View.VISIBLE, video.coverImage.getVisibility());
        assertNull(video.videoView.getSurfaceTextureListener());
        assertEquals(activity.getString(activity.getResources().getIdentifier("main_downLoad", "string",
                activity.getPackageName())), view.buttonText.getText().toString());

        view.performClick();
        Intent detail = nextStarted();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The draw view passes comingType 2 to the detail page.
        assertEquals(2, detail.getIntExtra("comingType", 0));

        // Switches the ad to type 2 by hand. A deep link that nothing handles falls back to
        // landingUrl; once a handler is registered, the link itself opens.
        video.adType = 2;
        video.downloadUrl = "bhdemo://open/103";
        view.performClick();
        assertEquals(video.landingUrl, nextStarted().getStringExtra("url"));
        handleDeepLink("bhdemo://open/103");
        view.performClick();
        assertEquals(Uri.parse("bhdemo://open/103"), nextStarted().getData());
        assertEquals(1, server.await("/track/deeplink", 1, 2000).size());
        server.await("/2_0_2/StatAd", 6, 2000);
        // Across this test, the StatAd reports include events 5 and 7.
        assertTrue(statEvents().containsAll(Arrays.asList(5, 7)));
        assertEquals(0, server.received("/media/video.mp4").size());
    }

    @Test
    public void missingKeyReportsFail() throws Exception {
        BhNativePlatform platform = new BhNativePlatform();
        JSONObject ad = ad(0, 0);
        // Removing videoUrl from the feed ad, and imgUrl from the draw ad, each makes load fail at
        // once with the same main_load_data_fail string.
        ad.remove("videoUrl");
        platform.adJson = ad;
        platform.load(activity, texts("native_demo"), cb);

        DrawNativeAdLoader loader = new DrawNativeAdLoader();
        loader.adJson = ad(0, 0);
        loader.adJson.remove("imgUrl");
        loader.loadDrawNative(activity, texts("native_demo"), cb);
        String fail = "fail:" + activity.getString(activity.getResources().getIdentifier("main_load_data_fail",
                "string", activity.getPackageName()));
        assertEquals("[" + fail + ", " + fail + "]", cb.events.toString());
    }

    @Test
    public void drawAdShownAgainAfterAPauseIsNotCovered() throws Exception {
        wifi();
        NativeView view = loadDraw(ad(0, 0), 0);
        NativeTextureView video = view.videoView;
        giveSurface(video);
        Await.until(() -> cb.events.contains("start"));
        // Hiding the window puts the cover over the video; showing it again resumes playback and
        // hides the cover.
        view.dispatchWindowVisibilityChanged(View.GONE);
        assertEquals(View.VISIBLE, video.coverImage.getVisibility());
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertTrue(video.videoPlayer.mediaPlayer.isPlaying());
        assertEquals(View.GONE, video.coverImage.getVisibility());

        // hidden while the surface goes away: the replay on the new surface is not covered either
        view.dispatchWindowVisibilityChanged(View.GONE);
        // Destroys the surface while hidden, then gives a new one after showing; the cover must
        // still be hidden once playback restarts.
        video.videoView.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0));
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        giveSurface(video);
        Await.until(() -> video.videoPlayer.mediaPlayer != null && video.videoPlayer.mediaPlayer.isPlaying());
        assertEquals(View.GONE, video.coverImage.getVisibility());
    }
}
