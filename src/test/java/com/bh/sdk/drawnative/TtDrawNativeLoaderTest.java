/*
 * Checks under Robolectric that TtDrawNativeLoader first reports a cached view, and that the view
 * starts and finishes its video only after it is attached to a container. A RecordingCallBack
 * collects the events, and its toString lists them in order.
 */
package com.bh.sdk.drawnative;

import static com.bh.sdk.callBack.RecordingCallBack.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bh.sdk.callBack.RecordingCallBack;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtDrawNativeLoaderTest {

    @Test
    public void rendersAViewThatPlaysOnceShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        RecordingCallBack events = new RecordingCallBack();
        new TtDrawNativeLoader().loadDrawNative(activity, texts("tt-app", null, "draw-1", null), events);
        // Runs the tasks queued on the main looper so that the load's callback arrives before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cached view]", events.toString());

        // Attaching the returned view is the step that starts playback; before this only the
        // cached event is recorded.
        container.addView(events.view);
        // Advancing the fake clock by five seconds is enough for the video to both start and
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[cached view, videoStart, videoComplete]", events.toString());
    }
}
