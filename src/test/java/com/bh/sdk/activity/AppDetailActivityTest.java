/*
 * Opens AppDetailActivity against the sample AdServer, with an ad entry stored in
 * SdkCore.adListeners under the intent's adID, and follows the download through the start toast,
 * the button label, the install intent and the tracking URLs hit. A session stored for an APK URL
 * marks a download in progress, so the tests wait until it is gone to know the download has ended.
 * Storage permission is granted and FileProvider roots are reset before each test.
 */
package com.bh.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import adserver.AdServer;

import com.bh.sdk.Await;
import com.bh.sdk.SdkCore;
import com.bh.sdk.device.AdSession;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.model.AdConfig;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {
    private AdServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = AdServer.sample().pointSdkHere();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Await.resetFileProviderRoots();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds an ad whose every tracking key points at /track/<key> on this server, registers it
     * under adId, and launches the activity with the adID and apkUrl extras.
     */
    private AppDetailActivity open(int adId, String apkUrl) throws Exception {
        JSONObject ad = new JSONObject().put("name", "Sample app").put("summary", "A summary")
                .put("package", "com.example.advertised").put("logoUrl", "").put("imgUrl", "");
        JSONObject third = new JSONObject();
        for (String key : new String[]{"show", "click", "deeplink", "skip", "downstart", "downend", "installstart"}) {
            third.put(key, new JSONArray().put(server.host() + "/track/" + key));
        }
        ad.put("thirdReportUrl", third);
        SdkCore.adListeners.put(adId, new AdConfig(ad, "slot-d", 4, 1));
        Intent intent = new Intent(app, AppDetailActivity.class).putExtra("adID", adId).putExtra("apkUrl", apkUrl);
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads the download button's label, which reflects the download state.
     */
    private String button(AppDetailActivity activity) {
        return ((TextView) activity.findViewById(ResourceUtil.getId(activity, "main_btn_detail_download"))).getText().toString();
    }

    @Test
    public void showsTheAppDownloadsTheApkAndInstallsItAt100() throws Exception {
        String apkUrl = server.host() + "/media/app.apk";
        AppDetailActivity activity = open(5, apkUrl);

        assertEquals("Sample app", ((TextView) activity.findViewById(ResourceUtil.getId(activity, "main_txt_detail_name"))).getText().toString());
        assertEquals("A summary", ((TextView) activity.findViewById(ResourceUtil.getId(activity, "main_txt_detail_summary"))).getText().toString());
        // The start toast is shown during setup, before the download finishes.
        assertEquals(ResourceUtil.getString(app, "main_start_downLoad"), ShadowToast.getTextOfLatestToast());
        // The session for the URL disappears once the download has ended, whether it succeeded or
        // failed.
        Await.until(() -> !SdkCore.hasSession(apkUrl));

        // At 100, the button offers installing and an install intent for an APK has been started.
        assertEquals(ResourceUtil.getString(app, "main_install_now"), button(activity));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // installstart may arrive after the intent, so it is awaited; downstart and downend must
        // each have been hit once.
        server.await("/track/installstart", 1, 5000);
        assertEquals(1, server.received("/track/downstart").size());
        assertEquals(1, server.received("/track/downend").size());
    }

    @Test
    public void aSecondStartOnlySaysItHasStartedAndAFailedDownloadPutsTheButtonBack() throws Exception {
        String running = server.host() + "/media/running.apk";
        // A session already stored for the URL looks like a running download, so opening only
        // toasts that it has started and fetches nothing, as zero requests for running.apk
        // confirm.
        SdkCore.sessions.put(running, new AdSession(running));
        open(6, running);
        assertEquals(ResourceUtil.getString(app, "main_has_start_downLoad"), ShadowToast.getTextOfLatestToast());
        // Removing the session keeps it from affecting the next open.
        SdkCore.removeSession(running);

        String missing = server.host() + "/media/missing.apk";
        AppDetailActivity activity = open(7, missing);
        Await.until(() -> !SdkCore.hasSession(missing));
        // This URL is expected to fail, which puts the button back to the download-now label.
        assertEquals(ResourceUtil.getString(app, "main_downLoad_now"), button(activity));
        assertEquals(0, server.received("/media/running.apk").size());
    }

    @Test
    public void anAdWithOnlyNameAndPackageStillDownloadsAndAnIdWithNoEntryClosesThePage() throws Exception {
        String apkUrl = server.host() + "/media/app.apk";
        // The ad has only a name and package, with no summary, images or tracking URLs, and the
        // download must still start.
        SdkCore.adListeners.put(8, new AdConfig(new JSONObject().put("name", "Sample app").put("package", "com.example.advertised"), "slot-d", 4, 1));
        Robolectric.buildActivity(AppDetailActivity.class, new Intent(app, AppDetailActivity.class).putExtra("adID", 8).putExtra("apkUrl", apkUrl)).setup();
        assertEquals(ResourceUtil.getString(app, "main_start_downLoad"), ShadowToast.getTextOfLatestToast());
        // A package-added broadcast for a different package must not disturb the running download.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        Await.until(() -> !SdkCore.hasSession(apkUrl));

        // An intent with adID 9, which has no stored entry, and no apkUrl must make the activity
        // finish itself during setup.
        ActivityController<AppDetailActivity> noEntry = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent(app, AppDetailActivity.class).putExtra("adID", 9)).setup();
        assertTrue(noEntry.get().isFinishing());
        noEntry.destroy();
    }
}
