/*
 * Checks that WebActivity loads its url extra into the WebView, removes the adID's entry from
 * SdkCore.adListeners when it is created, and on close sends a StatAd with event 5 plus that
 * entry's slot, type and the adID. The finally block stops the server even when an assertion
 * fails.
 */
package com.bh.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import adserver.AdServer;

import com.bh.sdk.SdkCore;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.model.AdConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void opensTheUrlAndClosingReportsEvent5() throws Exception {
        AdServer server = AdServer.sample().pointSdkHere();
        try {
            // The AdConfig's "slot-w" and 4 come back as adSlot and adType in the stat below; the
            // trailing 1 is not checked here.
            SdkCore.adListeners.put(9, new AdConfig(new JSONObject(), "slot-w", 4, 1));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                    .putExtra("adID", 9).putExtra("url", server.host() + "/landing/9");
            WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

            WebView web = activity.findViewById(ResourceUtil.getId(activity, "main_web_view"));
            assertEquals(server.host() + "/landing/9", shadowOf(web).getLastLoadedUrl());
            // The entry is gone right after setup, yet the close report still carries its values,
            // so the activity holds the config itself.
            assertFalse(SdkCore.adListeners.containsKey(9));

            activity.findViewById(ResourceUtil.getId(activity, "main_img_web_close")).performClick();
            assertTrue(activity.isFinishing());
            // The stat is sent asynchronously, so the test waits up to 5 s for the first one.
            JSONObject stat = server.await("/2_0_2/StatAd", 1, 5000).get(0).json();
            assertEquals("slot-w", stat.getString("adSlot"));
            assertEquals(4, stat.getInt("adType"));
            assertEquals(9, stat.getInt("adID"));
            assertEquals(5, stat.getInt("event"));
        } finally {
            server.stop();
        }
    }
}
