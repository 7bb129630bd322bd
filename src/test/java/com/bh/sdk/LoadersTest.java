/*
 * Drives SplashAd, RewardVideoLoader and NativeLoader against a local AdServer whose slots list
 * platforms in order. It checks what the app's callback hears, the StatAd events reported per ad
 * id, and the load-time uploads. Each test starts a fresh server and resets the oneway registry.
 * Entries for tt, gdt, sigmob and unknown names are expected to fail so the loader moves to the
 * next entry. oneWay entries play through, and bh entries are served from the server's own media.
 */
package com.bh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import adserver.AdServer;

import com.bh.sdk.activity.RewardVideoActivity;
import com.bh.sdk.activity.WebActivity;
import com.bh.sdk.callBack.RecordingCallBack;
import com.bh.sdk.device.AdRequester;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.SdkUtils;
import com.bh.sdk.view.NativeLoader;
import com.bh.sdk.view.RewardVideoLoader;
import com.bh.sdk.view.SplashAd;

import java.io.File;
import java.util.List;

import mobi.oneway.export.OnewayTestKit;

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

/** The three public loaders walking the server's platform list, as a host app uses them. */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    private AdServer server;
    private Activity activity;
    /**
     * Events accumulate across a test, so each later hear call lists the earlier events again
     * before the new ones.
     */
    private final RecordingCallBack heard = new RecordingCallBack();

    /**
     * Builds a third-party slot entry whose appID comes from the platform name; for example,
     * network("tt", 11, "") gives appID "tt-app", which the splash test reads back from the
     * load-time upload.
     */
    static JSONObject network(String platform, int adId, String posId) throws Exception {
        return new JSONObject().put("platform", platform).put("adID", adId)
                .put("thirdParams", new JSONObject().put("appID", platform + "-app").put("appKey", "k").put("posID", posId));
    }

    /**
     * Builds a self-served entry. Every URL uses the {{host}} placeholder, which the SDK is
     * expected to replace with the server's address, as the heard URL server.host() +
     * "/media/cover.png" shows.
     */
    static JSONObject bh(int adId) throws Exception {
        JSONObject third = new JSONObject();
        // Gives show and click one tracking URL each under /track; the native test counts the show
        // hits.
        for (String key : new String[]{"show", "click"}) third.put(key, new JSONArray().put("{{host}}/track/" + key));
        return new JSONObject().put("platform", "bh").put("thirdParams", new JSONObject()).put("adID", adId)
                .put("type", 0).put("clickUrl", "{{host}}/landing").put("webUrl", "{{host}}/landing")
                .put("package", "com.example.advertised").put("isGdt", 0).put("title", "bh ad").put("name", "n")
                .put("summary", "s").put("imgUrl", "{{host}}/media/cover.png").put("logoUrl", "")
                .put("videoUrl", "{{host}}/media/video.mp4").put("countDownTime", 1).put("voiceSwitch", 1)
                .put("thirdReportUrl", third);
    }

    @Before
    public void start() throws Exception {
        // One slot per scenario: each slot lists a failing first entry before a working one,
        // except owNative, which has a single oneWay entry, and allFail, which has two failing
        // entries.
        JSONObject slots = new JSONObject()
                .put("splash", new JSONArray().put(network("tt", 11, "")).put(network("oneWay", 12, "ow-splash")))
                .put("reward", new JSONArray().put(network("gdt", 21, "")).put(network("oneWay", 22, "ow-reward")))
                .put("bhReward", new JSONArray().put(network("sigmob", 31, "")).put(bh(32)))
                .put("native", new JSONArray().put(network("tt", 41, "")).put(bh(42)))
                .put("owNative", new JSONArray().put(network("oneWay", 43, "ow-feed")))
                .put("allFail", new JSONArray().put(network("tt", 51, "")).put(network("gdt", 52, "")));
        server = new AdServer(new JSONObject().put("slots", slots).toString(), new File("stubs/adserver/media")).pointSdkHere();
        // Clears static state left by earlier tests so the oneway network starts uninitialised
        // each time.
        OnewayTestKit.resetRegistry();
        SdkInitializer.onewayInitDone = false;
        // A fixed key and device id make the splash signature reproducible as md5("dev-1" +
        // payload + "key-1").
        MainSDK.getInstance().adRequester.appKey = "key-1";
        SdkCore.deviceId = "dev-1";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void hear(String... events) {
        // Waits until at least as many events as expected have arrived, then compares the whole
        // list, so an extra or reordered event fails the check.
        Await.until(() -> heard.events.size() >= events.length);
        assertEquals(String.join(", ", events), String.join(", ", heard.events));
    }

    /** Waits for the stat events of one ad type the server received, as "adID:event" in order. */
    private void assertStats(int adType, String expected) throws Exception {
        String got = "";
        // Polls for up to three seconds because stat uploads arrive asynchronously; the loop ends
        // early once the text matches.
        for (long end = System.currentTimeMillis() + 3000; !got.equals(expected) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            StringBuilder out = new StringBuilder();
            for (AdServer.Request r : server.received("/2_0_2/StatAd")) {
                // Requests are filtered by adType (1 for splash, 3 for reward and 4 for native in
                // these tests) and joined as adID:event, such as "11:4 12:0".
                if (r.json().getInt("adType") == adType) out.append(r.json().getInt("adID")).append(':').append(r.json().getInt("event")).append(' ');
            }
            got = out.toString().trim();
        }
        assertEquals(expected, got);
    }

    @Test
    public void splashFallsBackPastAFailingPlatformAndReportsItsLoadTimeSigned() throws Exception {
        SplashAd splash = new SplashAd(activity, "splash", new FrameLayout(activity));
        splash.setSplashAdCallBack(heard);
        splash.loadAd();

        hear("show", "complete", "close");
        // tt entry 11 fails and oneWay entry 12 plays, so the failed entry reports one event and
        // the played one reports three.
        assertStats(1, "11:4 12:0 12:1 12:5");
        // One load-time upload per tried entry: the first, for 11, has status 0, and the second
        // has status 1.
        List<AdServer.Request> times = server.await("/2_0_2/UploadAdLoadTime", 2, 3000);
        JSONObject failed = times.get(0).json();
        assertEquals(11, failed.getInt("adID"));
        assertEquals(0, failed.getInt("status"));
        assertEquals("tt-app", failed.getJSONObject("thirdParams").getString("appID"));
        assertTrue(failed.getLong("endLoadTime") >= failed.getLong("startLoadTime"));
        assertEquals(1, times.get(1).json().getInt("status"));
        // The sign field is removed before recomputing, because the signed payload must not
        // include it; it must equal md5(deviceId + payload + appKey).
        String sign = (String) failed.remove("sign");
        assertEquals(SdkUtils.md5("dev-1" + AdRequester.buildSignPayload(failed) + "key-1"), sign);
    }

    @Test
    public void rewardVideoFallsBackToOneWayAndPlaysThrough() throws Exception {
        RewardVideoLoader loader = new RewardVideoLoader(activity, "reward", RewardVideoLoader.VERTICAL);
        loader.setRewardVideoCallBack(heard);
        loader.loadAd();
        // Loading alone ends in videoCache; show is a separate step that adds the playback events.
        hear("videoCache");

        loader.showAd();
        hear("videoCache", "show", "videoComplete", "close");
        assertStats(3, "21:4 22:0 22:1 22:5");
        // Only the first ReqFullScreenAd request is checked, and its time field must be 1.
        assertEquals(1, server.received("/2_0_2/ReqFullScreenAd").get(0).json().getInt("time"));
    }

    @Test
    public void bhRewardVideoCachesItsVideoAndShowOpensThePlayer() throws Exception {
        RewardVideoLoader loader = new RewardVideoLoader(activity, "bhReward", RewardVideoLoader.HORIZONTAL);
        loader.setRewardVideoCallBack(heard);
        loader.loadAd();
        hear("videoCache");
        // The video must already sit at the cache path AdSession derives from its URL when
        // videoCache is heard.
        assertTrue(new File(AdSession.getCachePath(activity, server.host() + "/media/video.mp4")).exists());

        loader.showAd();
        // For a bh entry, show starts RewardVideoActivity with adID 32 rather than playing in
        // place; the stats then hold only 31:4 from the failed sigmob entry.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(32, started.getIntExtra("adID", 0));
        assertStats(3, "31:4");
    }

    @Test
    public void nativeFeedFallsBackToBhAndItsViewOpensTheAdOnClick() throws Exception {
        NativeLoader loader = new NativeLoader(activity, "native");
        loader.setNativeAdCallBack(heard);
        loader.loadAd();
        // The native callback reports the cover URL with {{host}} filled in.
        hear("loaded: " + server.host() + "/media/cover.png");

        FrameLayout container = new FrameLayout(activity);
        // registerView ties click handling to the app's container; the click must open WebActivity
        // and add 42:2 after 42:0.
        loader.registerView(container);
        container.performClick();
        hear("loaded: " + server.host() + "/media/cover.png", "click");
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertStats(4, "41:4 42:0 42:2");
        // The show tracking URL from thirdReportUrl is expected to be hit exactly once.
        assertEquals(1, server.await("/track/show", 1, 3000).size());
    }

    @Test
    public void oneWayFeedReachesTheNativeCallback() throws Exception {
        NativeLoader loader = new NativeLoader(activity, "owNative");
        loader.setNativeAdCallBack(heard);
        loader.loadAd();
        // The oneWay feed must report the same cover URL from this server as the bh entry does.
        hear("loaded: " + server.host() + "/media/cover.png");
    }

    @Test
    public void anAllFailingListEndsInOneFailAndAServerErrorTriesNoPlatform() throws Exception {
        SplashAd splash = new SplashAd(activity, "allFail", new FrameLayout(activity));
        splash.setSplashAdCallBack(heard);
        splash.loadAd();
        // Waits for both the single failure and both load-time uploads, so the count of 2 checked
        // later is already final.
        Await.until(() -> heard.events.size() == 1 && server.received("/2_0_2/UploadAdLoadTime").size() == 2);
        assertTrue(heard.events.get(0).startsWith("fail: "));
        assertStats(1, "51:4 52:4");

        RecordingCallBack missing = new RecordingCallBack();
        // A slot the server does not know makes the request fail before any platform is tried.
        NativeLoader loader = new NativeLoader(activity, "unknownSlot");
        loader.setNativeAdCallBack(missing);
        loader.loadAd();
        Await.until(() -> missing.events.size() == 1);
        // Gives any stray callback or upload time to appear before the counts are checked.
        Thread.sleep(300);
        assertEquals(1, heard.events.size());
        // No load-time upload is added and the first recorder stays at one event, which shows no
        // platform was tried for the unknown slot.
        assertEquals(2, server.received("/2_0_2/UploadAdLoadTime").size());
        assertTrue(missing.events.get(0).startsWith("fail: "));
    }

    @Test
    public void aPlatformNameNoLoaderHandlesFallsBackLikeAFailure() throws Exception {
        // Replaces the server from setup with one whose slots use names no loader handles (Google
        // and admob) next to a failing gdt entry.
        server.stop();
        JSONObject slots = new JSONObject()
                .put("splash", new JSONArray().put(network("Google", 61, "")).put(network("oneWay", 62, "ow-splash")))
                .put("native", new JSONArray().put(network("gdt", 63, "")).put(bh(64)))
                .put("reward", new JSONArray().put(network("admob", 65, "")));
        server = new AdServer(new JSONObject().put("slots", slots).toString(), new File("stubs/adserver/media")).pointSdkHere();

        SplashAd splash = new SplashAd(activity, "splash", new FrameLayout(activity));
        splash.setSplashAdCallBack(heard);
        splash.loadAd();
        hear("show", "complete", "close");
        // An unknown name counts as a failed entry: 61 reports 4, then 62 plays through.
        assertStats(1, "61:4 62:0 62:1 62:5");

        RecordingCallBack feed = new RecordingCallBack();
        NativeLoader nativeLoader = new NativeLoader(activity, "native");
        nativeLoader.setNativeAdCallBack(feed);
        nativeLoader.loadAd();
        Await.until(() -> feed.events.size() == 1);
        // The gdt entry fails and the bh entry supplies the cover.
        assertEquals("loaded: " + server.host() + "/media/cover.png", feed.events.get(0));

        // The only entry is unknown: the caller hears the failure and a second load is not ignored.
        RecordingCallBack reward = new RecordingCallBack();
        RewardVideoLoader loader = new RewardVideoLoader(activity, "reward", RewardVideoLoader.VERTICAL);
        loader.setRewardVideoCallBack(reward);
        loader.loadAd();
        Await.until(() -> reward.events.size() == 1);
        loader.loadAd();
        Await.until(() -> reward.events.size() == 2);
        // The message quotes the platform name exactly as the server sent it.
        assertEquals("fail: unsupported platform: admob", reward.events.get(1));
    }
}
