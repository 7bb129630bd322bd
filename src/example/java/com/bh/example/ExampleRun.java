/*
 * Runs ExampleActivity under Robolectric against an AdServer sample instance, playing the part of
 * the Android system that the SDK relies on. Before launch it filters the platform log down to
 * SDK-tagged lines. It also registers a five-second media description for each video URL in the ad
 * data, keyed by the SDK's own cache path for that URL. It then loops: advance the main looper,
 * build any activity the app started, and hand each new TextureView a surface. The loop ends when
 * every expected log prefix has appeared or 30 seconds of real time have passed.
 */
package com.bh.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.device.AdSession;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import adserver.AdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs ExampleActivity against the sample ad server (mvn -Pexample test), doing what Android would:
 * starts the activities the SDK launches, gives TextureViews a surface and lets the player accept
 * the sample video. Prints the SDK's own platform log lines beside the example's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * These are prefixes, not whole lines: done uses startsWith, so the device id and the ad
     * details after each prefix may vary. There is one entry per stage: init, splash, reward and
     * native.
     */
    static final String[] EXPECTED = {"init: deviceId=", "splash: onAdClose", "reward: onVideoPlayComplete",
            "native: onAdLoaded"};

    /**
     * Holds the example plus every activity started during the run; all of them are scanned for
     * TextureViews on each round.
     */
    final List<Activity> activities = new ArrayList<>();
    /**
     * Records the TextureViews already given a surface, so each listener hears
     * onSurfaceTextureAvailable once even though the view trees are walked every round.
     */
    final Set<TextureView> surfaced = new HashSet<>();

    @Test
    public void run() throws Exception {
        // Robolectric writes log lines as level/tag: message. Only lines carrying the SDK tag are
        // passed on, with everything up to and including the tag cut off, so "D/<sdkTag>: loaded"
        // prints as "  (sdk) loaded".
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                String tag = "/" + SdkInitializer.sdkTag + ": ";
                if (line.contains(tag)) super.println("  (sdk) " + line.substring(line.indexOf(tag) + tag.length()));
            }
        };
        AdServer server = AdServer.sample();
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permission up front so that any SDK code checking for it goes ahead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The ad data uses {{host}} as a placeholder. Filling in the running server's host makes
        // these video URLs match the ones carrying the live host, which matters because the cache
        // path is the MD5 of the full URL and any other host would give a different file name.
        JSONObject slots = new JSONObject(new String(Files.readAllBytes(new File("stubs/adserver/ads.json").toPath()),
                "UTF-8").replace("{{host}}", server.host())).getJSONObject("slots");
        for (Iterator<String> it = slots.keys(); it.hasNext(); ) {
            JSONArray entries = slots.getJSONArray(it.next());
            for (int i = 0; i < entries.length(); i++) {
                String video = entries.getJSONObject(i).optString("videoUrl");
                // The shadow player needs media info for the data source it is given. Registering
                // the exact cache path the SDK plays from, with a 5000 ms duration and no
                // preparation delay, lets playback run to completion.
                if (!video.isEmpty()) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                        AdSession.getCachePath(app, video)), new ShadowMediaPlayer.MediaInfo(5000, 0));
            }
        }

        Intent intent = new Intent(app, ExampleActivity.class).putExtra("host", server.host());
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        activities.add(example);
        long end = System.currentTimeMillis() + 30000;
        // Each round advances the main looper by 50 ms of simulated time, then sleeps 50 ms of
        // real time so that background download and HTTP threads can make progress.
        while (!done(example) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started;
            // Robolectric records startActivity calls instead of running them. Each recorded
            // intent that names a component is built and taken through setup here, which is how
            // the SDK's own activities appear at all. Intents without a component, such as
            // ACTION_VIEW ones, are drained but ignored.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                    activities.add(Robolectric.buildActivity(type, started).setup().get());
                }
            }
            for (Activity a : activities) giveSurfaces(a.getWindow().getDecorView());
            Thread.sleep(50);
        }
        // The server is stopped before the assert, so a failing run does not leave it running.
        server.stop();
        assertTrue("missing callbacks; got " + example.log, done(example));
    }

    /**
     * Returns true only when each expected prefix starts at least one log line; the order of the
     * lines is not checked.
     */
    static boolean done(ExampleActivity example) {
        for (String want : EXPECTED) {
            boolean found = false;
            for (String line : example.log) found |= line.startsWith(want);
            if (!found) return false;
        }
        return true;
    }

    void giveSurfaces(View view) {
        // A surface is offered only to views that already have a listener, and surfaced.add is
        // false for views handled before. A view that gets its listener late is therefore still
        // picked up on a later pass and given a 1080x1920 surface.
        if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null && surfaced.add((TextureView) view)) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) giveSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }
}
