/*
 * Exercises the reward and full-screen video ad activities end to end under Robolectric, against a
 * local AdServer that serves two small files from a temp directory. Each test builds an ad with
 * ad(), loads it, and waits for the video to be cached. It then calls show() and builds the
 * activity from the intent that was captured. Because MediaPlayer is shadowed, shownIntent
 * registers a MediaInfo with the chosen length for the cached path, and startSurface fires the
 * texture callback that starts playback. The shared callBack appends each SDK event to events, and
 * awaitTracks counts tracking URL hits on the server.
 */
package com.bh.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.bh.sdk.callBack.FullVideoAdCallBack;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.fullscreen.BhFullVideoAd;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.rewardvideo.BhRewardVideoPlatform;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BhVideoAdTest {
    /**
     * Every tracking event name; ad() maps each one to its own server URL /track/<name> in
     * thirdReportUrl, so awaitTracks can count hits per event.
     */
    static final String[] TRACKS = {"show", "click", "deeplink", "skip", "downstart", "downend",
            "installstart", "installend", "appopen", "videoloaded", "videostart", "videoquarter",
            "videomiddle", "videothreequarters", "videoend", "videopause", "videogoon", "videoclose",
            "videomute", "videounmute", "videofull"};

    AdServer server;
    String host;
    Application app;
    Activity hostActivity;
    /**
     * SDK callback events in arrival order; tests compare events.toString() against strings like
     * "[cache, show]" to check both order and count.
     */
    final List<String> events = new ArrayList<>();
    final FullVideoAdCallBack callBack = new FullVideoAdCallBack() {
        public void onAdSkipped() { events.add("skipped"); }
        public void onVideoPlayComplete() { events.add("complete"); }
        public void onVideoCache() { events.add("cache"); }
        public void onAdFail(String msg) { events.add("fail:" + msg); }
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdClose() { events.add("close"); }
    };

    @Before
    public void setUp() throws Exception {
        File media = Files.createTempDirectory("media").toFile();
        // The file content hardly matters because the shadowed MediaPlayer never decodes it; the
        // play length comes from the MediaInfo registered in shownIntent.
        Files.write(new File(media, "video.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(new File(media, "app.apk").toPath(), new byte[]{'P', 'K', 3, 4});
        // The server is started with no slots, since every test sets the ad JSON directly and only
        // the media and tracking paths are requested.
        server = new AdServer("{\"slots\":{}}", media).pointSdkHere();
        host = server.host();
        app = RuntimeEnvironment.getApplication();
        // A set-up host activity is needed because loadAd and load take an Activity.
        hostActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the ad JSON the platforms consume, always with adID 7. type picks the click path
     * tested below: 0 opens clickUrl, 1 downloads an APK, and 2 opens a deep link with webUrl as
     * fallback. video names a file under /media/, and countDown goes into countDownTime.
     */
    JSONObject ad(int type, String clickUrl, String video, int countDown) throws Exception {
        JSONObject urls = new JSONObject();
        for (String t : TRACKS) {
            urls.put(t, new JSONArray().put(host + "/track/" + t));
        }
        return new JSONObject().put("adID", 7).put("type", type).put("clickUrl", clickUrl)
                .put("webUrl", host + "/web").put("package", "com.example.advertised").put("isGdt", 0)
                .put("title", "t").put("name", "App").put("summary", "s").put("imgUrl", "").put("logoUrl", "")
                .put("videoUrl", host + "/media/" + video).put("countDownTime", countDown).put("voiceSwitch", 1)
                .put("thirdReportUrl", urls);
    }

    /**
     * Polls on the test thread and drains the main looper every 10 ms, so callbacks posted by
     * background downloads get to run; past ms it fails and prints the events so far.
     */
    void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks done once more so that a condition which turns true right at the deadline still
        // passes.
        assertTrue("timed out; events " + events, done.getAsBoolean());
    }

    /** The started player activity's intent, with a MediaInfo of the given length for the cached video. */
    Intent shownIntent(JSONObject ad, int durationMs, Class<?> expected) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each show() must be matched by
        // exactly one such call before the next show().
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        String path = AdSession.getCachePath(app, ad.getString("videoUrl"));
        assertTrue(new File(path).exists());
        // MediaInfo(durationMs, 0) gives the shadow player a length of durationMs and no
        // preparation delay; for example, 1000 ms makes the reward countdown read "1".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return intent;
    }

    /**
     * Sets config directly, so no ad request is made, then loads with type 1 and posId "slot" and
     * waits for onVideoCache before show(). It returns the set-up controller so tests can drive
     * pause, resume and destroy.
     */
    ActivityController<RewardVideoActivity> showReward(JSONObject ad, int durationMs) throws Exception {
        BhRewardVideoPlatform platform = new BhRewardVideoPlatform();
        platform.config = ad;
        AdTexts texts = new AdTexts();
        texts.posId = "slot";
        platform.loadAd(hostActivity, 1, texts, callBack);
        waitFor(() -> events.contains("cache"), 3000);
        platform.show();
        return Robolectric.buildActivity(RewardVideoActivity.class,
                shownIntent(ad, durationMs, RewardVideoActivity.class)).setup();
    }

    /**
     * The TextureView gets no real surface under Robolectric, so its listener is called by hand;
     * idling the main looper then runs whatever that call posted.
     */
    static void startSurface(BaseVideoActivity a) {
        TextureView view = a.findViewById(ResourceUtil.getId(a, "main_textureview_video"));
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each named track must have exactly one hit within 2 s, so a duplicate report fails the size
     * check as well.
     */
    void awaitTracks(String... names) throws InterruptedException {
        for (String n : names) {
            assertEquals(n, 1, server.await("/track/" + n, 1, 2000).size());
        }
    }

    @Test
    public void rewardVideoPlaysCountsDownAndCloses() throws Exception {
        // A 1000 ms video with countDownTime 5.
        ActivityController<RewardVideoActivity> c = showReward(ad(0, host + "/landing", "video.mp4", 5), 1000);
        assertEquals(1, server.received("/media/video.mp4").size());
        RewardVideoActivity a = c.get();
        // Setting up the activity alone has already reported show after cache.
        assertEquals("[cache, show]", events.toString());

        startSurface(a);
        assertTrue(a.videoPlayer.mediaPlayer.isPlaying());
        // The countdown shows 1 for the 1000 ms video, not the ad's 5.
        assertEquals("1", a.countDownText.getText().toString());
        // The controller's pause and resume must stop and restart the player; these steps are what
        // the videopause and videogoon tracks checked below come from.
        c.pause();
        assertFalse(a.videoPlayer.mediaPlayer.isPlaying());
        c.resume();
        assertTrue(a.videoPlayer.mediaPlayer.isPlaying());

        // the 1 s countdown runs out before the player reports the end: the video is stopped
        waitFor(() -> events.contains("complete"), 3500);
        // Finishing the video releases the player and clears the field.
        assertNull(a.videoPlayer.mediaPlayer);
        assertEquals(View.VISIBLE, a.detailLayout.getVisibility());
        assertEquals(View.GONE, a.videoLayout.getVisibility());
        // Each of these tracking URLs was hit exactly once over the whole run.
        awaitTracks("videoloaded", "show", "videofull", "videostart", "videopause", "videogoon", "videoclose");

        // Closing the detail page reports close and finishes the activity.
        a.detailCloseButton.performClick();
        assertEquals("[cache, show, complete, close]", events.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fullVideoPlaysToTheEndOrIsSkipped() throws Exception {
        // adJson is set directly as well; countDownTime is 7, and the video is given 3000 ms
        // below.
        BhFullVideoAd fullAd = new BhFullVideoAd();
        fullAd.adJson = ad(0, host + "/landing", "video.mp4", 7);
        fullAd.load(hostActivity, 0, new AdTexts(), callBack);
        waitFor(() -> events.contains("cache"), 3000);
        fullAd.show();
        Intent intent = shownIntent(fullAd.adJson, 3000, FullVideoActivity.class);

        // played to the end: the player reports completion
        FullVideoActivity a = Robolectric.buildActivity(FullVideoActivity.class, intent).setup().get();
        startSurface(a);
        // Advancing the main looper clock by 3 s lets the shadow player reach the end of its 3000
        // ms media and report completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("[cache, show, complete]", events.toString());
        assertEquals(View.VISIBLE, a.detailLayout.getVisibility());
        awaitTracks("videoend", "videoclose");

        // skipped: the button shows once 5 s of countDownTime have gone (7 - 2 left)
        events.clear();
        // The second show reuses the cached file, and its MediaInfo is still registered, so the
        // intent is read without shownIntent.
        fullAd.show();
        a = Robolectric.buildActivity(FullVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        startSurface(a);
        // The skip button is hidden when playback starts.
        assertEquals(View.GONE, a.skipView.getVisibility());
        final FullVideoActivity shown = a;
        // This waits in real time, and the main looper idling inside waitFor drives the countdown
        // ticks.
        waitFor(() -> shown.skipView.getVisibility() == View.VISIBLE, 2500);
        a.skipView.performClick();
        // events was cleared above, so only this round shows, and there is no complete because the
        // video was skipped.
        assertEquals("[show, skipped]", events.toString());
        assertNull(a.videoPlayer.mediaPlayer);
        // Skipping also drops the countdown timer along with the player.
        assertNull(a.countDownTimer);
        assertEquals(View.VISIBLE, a.detailLayout.getVisibility());
        awaitTracks("skip");
        a.detailCloseButton.performClick();
        assertEquals("[show, skipped, close]", events.toString());
    }

    @Test
    public void clickOpensWebPageDownloadOrDeepLink() throws Exception {
        // type 0: the click url in WebActivity
        RewardVideoActivity a = showReward(ad(0, host + "/landing", "video.mp4", 5), 1000).get();
        // The click opens WebActivity with clickUrl as its url extra and reports click.
        a.bottomLayout.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(host + "/landing", web.getStringExtra("url"));
        assertTrue(events.contains("click"));

        // type 2: the deep link when an app takes it, else the web url
        ResolveInfo info = new ResolveInfo();
        // Registering this ResolveInfo for the bhdemo VIEW intent makes the package manager report
        // an app that takes the deep link.
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "Main";
        info.activityInfo.packageName = "com.example.advertised";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.example.advertised";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("bhdemo://open")), info);
        // The WebActivity intent was already taken at the previous step, so showReward reads this
        // run's player intent.
        a = showReward(ad(2, "bhdemo://open", "video.mp4", 5), 1000).get();
        a.detailLayout.performClick();
        assertEquals(Uri.parse("bhdemo://open"), shadowOf(app).getNextStartedActivity().getData());
        awaitTracks("deeplink");
        // The deep link click also sends a StatAd with adType 3 and event 7.
        JSONObject stat = server.await("/2_0_2/StatAd", 1, 2000).get(0).json();
        assertEquals(3, stat.getInt("adType"));
        assertEquals(7, stat.getInt("event"));

        // No app resolves bhnone, so the click falls back to webUrl in WebActivity.
        a = showReward(ad(2, "bhnone://open", "video.mp4", 5), 1000).get();
        a.detailLayout.performClick();
        web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(host + "/web", web.getStringExtra("url"));

        // type 1: the APK is downloaded, then installed
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        a = showReward(ad(1, host + "/media/app.apk", "video.mp4", 5), 1000).get();
        a.bottomLayout.performClick();
        // The download runs in the background, so the test polls until the install intent has been
        // started.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 3000);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        awaitTracks("downstart");
        // The APK was fetched from the server exactly once.
        assertEquals(1, server.received("/media/app.apk").size());
    }

    @Test
    public void failedVideoDownloadReportsAdFail() throws Exception {
        // missing.mp4 is not in the served media directory, so the video download fails.
        BhRewardVideoPlatform platform = new BhRewardVideoPlatform();
        platform.config = ad(0, host + "/landing", "missing.mp4", 5);
        platform.loadAd(hostActivity, 1, new AdTexts(), callBack);
        // The wait ends at the first event, which must be the only one: a fail with the localized
        // load-failure text and no cache.
        waitFor(() -> !events.isEmpty(), 3000);
        assertEquals("[fail:" + ResourceUtil.getString(app, "main_load_data_fail") + "]", events.toString());
        // No file is left at the cache path after the failed download.
        assertFalse(new File(AdSession.getCachePath(app, platform.config.getString("videoUrl"))).exists());
    }

    @Test
    public void surfaceLossReleasesThePlayerAndDestroyStopsTheCountdown() throws Exception {
        // A 10000 ms video, so playback is still running through the rest of the test.
        ActivityController<RewardVideoActivity> c = showReward(ad(0, host + "/landing", "video.mp4", 5), 10000);
        RewardVideoActivity a = c.get();
        startSurface(a);
        MediaPlayer playing = a.videoPlayer.mediaPlayer;
        // Losing the surface moves the old player to the END state and clears the field; the next
        // surface builds a fresh player that plays.
        a.videoView.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertNull(a.videoPlayer.mediaPlayer);
        startSurface(a);
        assertTrue(a.videoPlayer.mediaPlayer.isPlaying());

        // destroyed while counting down: the countdown timer posts no more ticks
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        assertFalse(a.countDownHandler.hasMessages(1));
    }
}
