/*
 * Exercises VideoSplashAdapter against a local AdServer. It covers the layering of cover and
 * video, video download and playback, the countdown to close, skip, click routing by ad type, and
 * the fallback when there is no video or the download fails. Each test builds an ad with entry,
 * shows it through show (which records callbacks prefixed by the ad id), then steps the main
 * looper while downloads and tracking requests reach the server. Playback is faked by registering
 * a duration with ShadowMediaPlayer for the cached file before the surface is handed over.
 */
package com.bh.sdk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bh.sdk.SdkCore;
import com.bh.sdk.activity.AppDetailActivity;
import com.bh.sdk.activity.WebActivity;
import com.bh.sdk.callBack.SplashAdCallBack;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.model.AdTexts;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoSplashAdapterTest {
    /**
     * Each tracking key gets its own URL, /track/<key>, so a test can tell which trackers fired
     * from the request path alone.
     */
    static final String[] TRACKS = {"show", "click", "deeplink", "skip", "downstart", "downend", "installstart",
            "installend", "appopen", "videoloaded", "videostart", "videoquarter", "videomiddle", "videothreequarters",
            "videoend", "videopause", "videogoon", "videoclose", "videomute", "videounmute", "videofull"};

    AdServer server;
    Activity activity;
    FrameLayout container;
    /**
     * filter iterates a copy of this list rather than the list itself.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // The server.await checks in these tests show that the SDK's requests reach this server;
        // media files are served from stubs/adserver/media.
        server = new AdServer("{\"slots\":{}}", new File("stubs/adserver/media")).pointSdkHere();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a bh ad with every field the adapter reads in these tests. type selects the click
     * branch, and a nonzero isGdt sends the click URL through the server to be resolved. An empty
     * video leaves videoUrl empty so only the cover is shown. countDownTime defaults to 1 second.
     */
    JSONObject entry(int adId, int type, int isGdt, String clickUrl, String video) throws Exception {
        JSONObject urls = new JSONObject();
        for (String t : TRACKS) urls.put(t, new JSONArray().put(server.host() + "/track/" + t));
        return new JSONObject().put("platform", "bh").put("thirdParams", new JSONObject()).put("adID", adId)
                .put("type", type).put("clickUrl", clickUrl).put("webUrl", server.host() + "/web/" + adId)
                .put("package", "com.example.advertised").put("isGdt", isGdt).put("title", "t").put("name", "n")
                .put("summary", "s").put("imgUrl", server.host() + "/media/cover.png")
                .put("logoUrl", server.host() + "/media/logo.png")
                .put("videoUrl", video.isEmpty() ? "" : server.host() + "/media/" + video)
                .put("countDownTime", 1).put("voiceSwitch", 0).put("thirdReportUrl", urls);
    }

    /** Shows an entry as SplashAd does, recording the callback's events with the ad id. */
    VideoSplashAdapter show(final JSONObject entry) throws Exception {
        // The id prefixes each recorded event, so two ads shown in one test can be told apart with
        // filter.
        final int id = entry.getInt("adID");
        VideoSplashAdapter adapter = new VideoSplashAdapter();
        // Setting adData directly supplies the ad without any fetch, since the server's slots are
        // empty.
        adapter.adData = entry;
        AdTexts adTexts = new AdTexts();
        adTexts.posId = "splash_demo";
        adapter.show(activity, container, adTexts, new SplashAdCallBack() {
            public void onAdSkipped() { events.add(id + ":skipped"); }
            public void onAdComplete() { events.add(id + ":complete"); }
            public void onAdCached() { events.add(id + ":cached"); }
            public void onAdShow() { events.add(id + ":show"); }
            public void onAdClick() { events.add(id + ":click"); }
            public void onAdClose() { events.add(id + ":close"); }
            public void onAdFail(String msg) { events.add(id + ":fail " + msg); }
        });
        return adapter;
    }

    /** Hands the TextureView a surface, as the window would. */
    void giveSurface(VideoSplashAdapter adapter) {
        // The listener is called by hand because no window draws the TextureView in Robolectric.
        adapter.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
    }

    void waitFor(String event) throws InterruptedException {
        // Polls up to 100 times at 50 ms each, about five seconds in total, and idles the main
        // looper each round so results posted there get delivered.
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    void registerVideo(String video) {
        // The fake media info is keyed on the cached file path for the video URL: a 5000 ms
        // duration and a preparation delay of 0.
        String path = AdSession.getCachePath(activity, server.host() + "/media/" + video);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void videoSplashShowsCoverPlaysVideoAndCountsDownToClose() throws Exception {
        registerVideo("video.mp4");
        // With countDownTime 3 the skip label starts at 跳过 3 and reads 跳过 0 after close.
        VideoSplashAdapter adapter = show(entry(1, 0, 0, server.host() + "/landing/1", "video.mp4").put("countDownTime", 3));
        assertEquals(View.VISIBLE, adapter.imageView.getVisibility());
        ViewGroup root = (ViewGroup) adapter.rootView; // the video is drawn over the cover
        // The video view must come after the cover in child order so that it draws over it.
        assertTrue(root.indexOfChild(adapter.videoView) > root.indexOfChild(adapter.imageView));
        giveSurface(adapter);
        waitFor("1:cached");
        assertTrue(new File(AdSession.getCachePath(activity, server.host() + "/media/video.mp4")).exists());
        // The skip button is still hidden when the ad is cached; it is checked as visible only
        // after close.
        assertEquals(View.GONE, adapter.skipButton.getVisibility());
        assertEquals("跳过 3", adapter.skipButton.getText().toString());
        waitFor("1:close");
        // The expected order is show before cached, then complete and close when the countdown
        // ends. The video is still playing after close, as the isPlaying check below shows.
        assertEquals("[1:show, 1:cached, 1:complete, 1:close]", events.toString());
        assertEquals(View.VISIBLE, adapter.skipButton.getVisibility());
        assertEquals("跳过 0", adapter.skipButton.getText().toString());
        assertNotNull(adapter.imageView.getBackground());
        assertTrue(adapter.videoController.mediaPlayer.isPlaying());
        // Each tracker fires once; await waits up to 2000 ms for that count.
        assertEquals(1, server.await("/track/show", 1, 2000).size());
        assertEquals(1, server.await("/track/videostart", 1, 2000).size());
    }

    @Test
    public void skipClosesAndStopsVideo() throws Exception {
        registerVideo("video.mp4");
        VideoSplashAdapter adapter = show(entry(2, 0, 0, server.host() + "/landing/2", "video.mp4"));
        giveSurface(adapter);
        waitFor("2:cached");
        // This extra idle lets the prepared player start before the skip.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.videoController.mediaPlayer.isPlaying());
        adapter.skipButton.performClick();
        // A skip reports skipped then close within the click itself, and it clears the player and
        // the timer to null.
        assertEquals("[2:show, 2:cached, 2:skipped, 2:close]", events.toString());
        assertNull(adapter.videoController.mediaPlayer);
        assertNull(adapter.countDownTimer);
    }

    @Test
    public void clickOpensTargetByTypeAfterResolvingGdtLinks() throws Exception {
        // type 0 with isGdt: the click link is resolved at the server first, the page opens on dstlink
        String landing = server.host() + "/landing/3";
        // The click URL carries the encoded landing page as dst. The server resolves it, and the
        // web page opens on the landing URL.
        VideoSplashAdapter web = show(entry(3, 0, 1, server.host() + "/click?dst=" + Uri.encode(landing), ""));
        web.rootView.performClick();
        assertEquals(1, server.await("/click", 1, 2000).size());
        Intent started = null;
        // The activity starts only after the asynchronous resolve, so this polls up to 100 times
        // at 20 ms each, idling the main looper each round.
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
            if (started == null) Thread.sleep(20);
        }
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(landing, started.getStringExtra("url"));
        // By the time the page opens, adStats.tag holds click-1.
        assertEquals("click-1", web.adStats.tag);
        // One more second of fake time lets the 1-second countdown run out. The recorded sequence
        // then has click followed by close, with no complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[3:show, 3:cached, 3:click, 3:close]", events.toString());

        // type 1, app not installed: the detail page with the click url as the APK
        show(entry(4, 1, 0, server.host() + "/media/app.apk", "")).rootView.performClick();
        // The type 1 path starts its activity without waiting on the server, so the intent is read
        // at once.
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.host() + "/media/app.apk", started.getStringExtra("apkUrl"));
        assertEquals(4, started.getIntExtra("adID", 0));
        // A listener is registered in SdkCore.adListeners under this ad's id, 4.
        assertNotNull(SdkCore.adListeners.get(4));

        // type 2: no app takes the deep link, so the web url opens instead
        show(entry(5, 2, 0, "bhdemo://open/5", "")).rootView.performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.host() + "/web/5", started.getStringExtra("url"));

        // type 2 with an app for the link: it opens, the deep-link trackers fire and event 7 is reported
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bhdemo://open/6"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.example.advertised";
            activityInfo.name = "Main";
        }});
        show(entry(6, 2, 0, "bhdemo://open/6", "")).rootView.performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("bhdemo://open/6", started.getDataString());
        assertEquals(1, server.await("/track/deeplink", 1, 2000).size());
        // The stat report for this ad arrives at /2_0_2/StatAd with the adID in its JSON body.
        assertEquals(6, server.await("/2_0_2/StatAd", 1, 2000).get(0).json().getInt("adID"));
    }

    @Test
    public void stillImageAndFailedDownloadStillCountDown() throws Exception {
        // With no video, show and cached are reported before show returns, as the immediate
        // assertion shows.
        VideoSplashAdapter still = show(entry(7, 0, 0, server.host() + "/landing/7", ""));
        assertEquals("[7:show, 7:cached]", events.toString());
        // missing.mp4 is not in the media directory, so its download fails.
        VideoSplashAdapter failed = show(entry(8, 0, 0, server.host() + "/landing/8", "missing.mp4"));
        giveSurface(failed);
        waitFor("8:cached");
        waitFor("7:close");
        waitFor("8:close");
        assertEquals("[7:show, 7:cached, 7:complete, 7:close]", filter("7:").toString());
        // The failed download reports fail first, but the ad still caches, completes and closes as
        // a still image, and no player is left behind.
        assertEquals("[8:show, 8:fail 广告数据加载失败, 8:cached, 8:complete, 8:close]", filter("8:").toString());
        assertEquals(View.VISIBLE, still.imageView.getVisibility());
        assertNull(failed.videoController.mediaPlayer);
    }

    @Test
    public void aClickWhileTheVideoDownloadsClosesOnce() throws Exception {
        registerVideo("video.mp4");
        VideoSplashAdapter adapter = show(entry(9, 0, 0, server.host() + "/landing/9", "video.mp4"));
        giveSurface(adapter);
        shadowOf(Looper.getMainLooper()).idle(); // the download starts; its end waits for the main looper
        adapter.rootView.performClick();
        File video = new File(AdSession.getCachePath(activity, server.host() + "/media/video.mp4"));
        // Waits up to 2 s for the video file to appear, then 200 ms more. It then runs 3 s of fake
        // time so both the finished download and the countdown get a chance to emit events, and
        // close must still appear only once.
        for (int i = 0; i < 100 && !video.exists(); i++) Thread.sleep(20);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[9:show, 9:click, 9:close]", events.toString());
    }

    /**
     * Copies events before iterating; iterating a synchronized list directly would need its lock
     * to be held.
     */
    List<String> filter(String prefix) {
        List<String> out = new ArrayList<>();
        for (String e : new ArrayList<>(events)) if (e.startsWith(prefix)) out.add(e);
        return out;
    }
}
