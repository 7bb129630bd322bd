/*
 * Checks ImageLoader against AdServer.sample(). The first load downloads cover.png and writes a
 * file named by the md5 of the url into the app's files directory. A second ImageLoader then gets
 * a bitmap with no further request, and an empty url calls back with null.
 */
package com.bh.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import adserver.AdServer;

import com.bh.sdk.Await;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void downloadsOnceThenServesTheFileCacheAndAnEmptyUrlGivesNull() throws Exception {
        AdServer server = AdServer.sample();
        Application app = RuntimeEnvironment.getApplication();
        String url = server.host() + "/media/cover.png";
        Bitmap[] got = new Bitmap[2];
        boolean[] emptyCalled = new boolean[1];
        try {
            new ImageLoader().load(app, url, b -> got[0] = b);
            // Waiting for both the bitmap and a non-empty cache file means the next load can find
            // the cached copy.
            Await.until(() -> got[0] != null && app.getFileStreamPath(SdkUtils.md5(url)).length() > 0);
            // This result is asserted without any wait, so a load from the file cache must deliver
            // synchronously.
            new ImageLoader().load(app, url, b -> got[1] = b);
            new ImageLoader().load(app, "", b -> emptyCalled[0] = b == null);

            assertNotNull(got[1]);
            assertEquals(true, emptyCalled[0]);
            // The server saw exactly one request for the image, so the second load came from the
            // cache.
            assertEquals(1, server.received("/media/cover.png").size());
        } finally {
            server.stop();
        }
    }
}
