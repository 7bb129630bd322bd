/*
 * Checks that ApkInstaller.install starts an ACTION_VIEW activity with the package-archive MIME
 * type and a content URI. The authority must be com.bh.sdk.provider even when the context reports
 * another package name.
 */
package com.bh.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallerTest {

    @Test
    public void installViewsTheApkThroughTheProvidersContentUri() {
        com.bh.sdk.Await.resetFileProviderRoots();
        Application app = RuntimeEnvironment.getApplication();
        // The path is built with getCachePath for the url; the test never writes a file there.
        String path = AdSession.getCachePath(app, "http://127.0.0.1/app.apk");

        // 宿主应用的包名不是com.bh.sdk：授权名仍是清单里声明的那个
        ApkInstaller.install(new ContextWrapper(app) {
            // Only getPackageName is overridden, and everything else goes to app.
            @Override
            public String getPackageName() {
                return "com.example.host";
            }
        }, path);

        // The wrapper starts activities through app, so the intent shows up on the application's
        // shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.bh.sdk.provider", intent.getData().getAuthority());
    }
}
