/*
 * Tests TtNativePlatform feed loading. A normal code id leads to a loaded event that carries an
 * image URL, and a click on the bound view is reported. The code id no-fill leads to a failure
 * event instead.
 */
package com.bh.sdk.nativead;

import static com.bh.sdk.callBack.RecordingCallBack.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bh.sdk.callBack.RecordingCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtNativePlatformTest {

    @Test
    public void loadsAFeedWithItsImageAndReportsAClickOnTheBoundView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingCallBack events = new RecordingCallBack();
        TtNativePlatform platform = new TtNativePlatform();
        platform.load(activity, texts("tt-app", null, "code-1", null), events);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected URL contains the code id passed in the texts, code-1, so changing that id
        // changes this string.
        assertEquals("[loaded: http://127.0.0.1/tt/code-1.png]", events.toString());

        FrameLayout layout = new FrameLayout(activity);
        // bindView wires click reporting onto the given layout. The click is recorded at once,
        // with no looper idle needed between performClick and the assertion.
        platform.bindView(layout);
        layout.performClick();
        assertEquals("[loaded: http://127.0.0.1/tt/code-1.png, click]", events.toString());
    }

    @Test
    public void anEmptyFeedFails() {
        RecordingCallBack events = new RecordingCallBack();
        // The no-fill code id yields an empty feed, which is reported through onAdFail with the
        // fixed failure message.
        new TtNativePlatform().load(Robolectric.buildActivity(Activity.class).setup().get(), texts("tt-app", null, "no-fill", null), events);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail: 广告加载失败]", events.toString());
    }
}
