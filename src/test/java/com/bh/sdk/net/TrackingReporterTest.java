/*
 * Checks that TouchHandler fills every click macro in a third-party click URL from a down/up touch
 * pair, and sends exactly one GET even when a second up event arrives. A local AdServer records
 * the incoming requests. The server is built in the constructor because JUnit creates a new
 * instance for each test, and it is stopped after each test.
 */
package com.bh.sdk.net;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import adserver.AdServer;

import com.bh.sdk.Await;
import com.bh.sdk.device.TouchHandler;
import com.bh.sdk.model.ClickData;
import com.bh.sdk.model.ThirdReportUrls;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingReporterTest {
    private final AdServer server;

    public TrackingReporterTest() throws Exception {
        // The empty slot config means the server serves only as a sink for the tracking request.
        server = new AdServer("{\"slots\":{}}", new File("."));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void touchFillsEveryClickMacroAndTheClickFiresOnce() throws Exception {
        // Twelve macros, in the same order as the values in the expected URI checked at the end.
        String macros = "__clk_down_x__,__clk_down_y__,__clk_up_x__,__clk_up_y__,__down_x__,__down_y__,"
                + "__up_x__,__up_y__,__clk_time__,__width__,__height__,__gdt_click_id__";
        JSONObject ad = new JSONObject().put("thirdReportUrl", new JSONObject()
                .put("show", new JSONArray()).put("click", new JSONArray().put(server.host() + "/track/click?m=" + macros)));
        ThirdReportUrls urls = new ThirdReportUrls(ad);
        ClickData data = new ClickData();
        data.width = 1080;
        data.height = 1920;
        data.tag = "click-7";
        long t = SystemClock.uptimeMillis();

        TouchHandler.handleTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0), data, urls);
        TouchHandler.handleTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 24, 0), data, urls);
        // The click time is captured between the two up events so the assertion can prove that the
        // first up's time was substituted.
        long clickTime = data.clkTime;
        // A second up with no new down must not send another click request.
        TouchHandler.handleTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 12, 24, 0), data, urls);
        // First waits for the asynchronous request. The extra 200 ms sleep gives a duplicate
        // request time to arrive before the count of one is checked.
        Await.until(() -> server.received("/track/click").size() == 1);
        Thread.sleep(200);

        assertEquals(1, server.received("/track/click").size());
        assertEquals("GET", server.received("/track/click").get(0).method);
        // Trace: the down at (10,20) fills clk_down and down, and the up at (12,24) fills clk_up
        // and up. Width 1080 and height 1920 come from data, and __gdt_click_id__ takes the tag
        // click-7.
        assertEquals("/track/click?m=10,20,12,24,10,20,12,24," + clickTime + ",1080,1920,click-7",
                server.received("/track/click").get(0).uri);
    }
}
