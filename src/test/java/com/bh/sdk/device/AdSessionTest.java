/*
 * Tests the downloads of sessions from SdkCore.getOrCreateSession against AdServer.sample(). The
 * constructor listens for SdkCore.downloadAction broadcasts, and start() attaches a listener that
 * adds each delivered path to paths. A session is registered in SdkCore while it downloads and is
 * gone once it finishes; a second start on a cached url delivers the path at once with no new
 * request. A failed download still delivers a path, one to a file that does not exist, and
 * broadcasts downLoadFail.
 */
package com.bh.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import adserver.AdServer;

import com.bh.sdk.Await;
import com.bh.sdk.SdkCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSessionTest {
    private final AdServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();

    /**
     * JUnit creates a new instance for each test, so each test gets its own receiver and lists.
     */
    public AdSessionTest() throws Exception {
        server = AdServer.sample();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(SdkCore.downloadAction));
    }

    @After
    public void stop() {
        server.stop();
    }

    private AdSession start(String url) {
        AdSession session = SdkCore.getOrCreateSession(url);
        session.setDownloadListener(paths::add);
        session.startDownload(app, 1);
        return session;
    }

    @Test
    public void downloadsOnTheMainThreadThenDeliversTheCachedFileAtOnce() {
        String url = server.host() + "/media/app.apk";
        start(url);
        assertTrue(SdkCore.hasSession(url));
        // Delivery is asynchronous, so the test waits for the first path.
        Await.until(() -> paths.size() == 1);

        assertFalse(SdkCore.hasSession(url));
        assertEquals(AdSession.getCachePath(app, url), paths.get(0));
        // The cached file must match the size of the file the stub server serves.
        assertEquals(new File("stubs/adserver/media/app.apk").length(), new File(paths.get(0)).length());
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals(url, last.getStringExtra("fileUrl"));
        // The last broadcast names the url and reports progress 100.
        assertEquals(100, last.getIntExtra("progress", 0));

        // This second delivery is synchronous: paths reaches 2 without waiting, and the server
        // still saw only one request.
        start(url);
        assertEquals(2, paths.size());
        assertEquals(1, server.received("/media/app.apk").size());
    }

    @Test
    public void aFailedDownloadHandsAPathThatDoesNotExistAndBroadcastsTheFailure() {
        String url = server.host() + "/media/missing.apk";
        start(url);
        Await.until(() -> paths.size() == 1);

        // The delivered path points to no file, so callers must check that it exists.
        assertFalse(new File(paths.get(0)).exists());
        assertFalse(SdkCore.hasSession(url));
        assertTrue(broadcasts.get(broadcasts.size() - 1).hasExtra("downLoadFail"));
    }
}
