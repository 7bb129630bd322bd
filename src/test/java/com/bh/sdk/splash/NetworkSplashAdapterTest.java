/*
 * Tests the Mintegral and Sigmob splash adapters as they render into a container. Mintegral
 * caches, shows one child view and closes once the clock advances. An empty Sigmob placement id
 * fails without adding any view. The fields are fresh for each test because JUnit builds a new
 * instance per test method.
 */
package com.bh.sdk.splash;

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
public class NetworkSplashAdapterTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final FrameLayout container = new FrameLayout(activity);
    final RecordingCallBack events = new RecordingCallBack();

    @Test
    public void mintegralSplashShowsInTheContainerThenCloses() {
        new MintegralSplashAdapter().show(activity, container, texts("mtg-app", "mtg-key", "unit-1", "pl-1"), events);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the queued tasks have run, the adapter has reported cached and show and has put
        // exactly one child into the container.
        assertEquals("[cached, show]", events.toString());
        assertEquals(1, container.getChildCount());

        // Five seconds of fake time are enough for the splash to close on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[cached, show, close]", events.toString());
    }

    @Test
    public void sigmobSplashWithAnEmptyPlacementReachesOnAdFail() {
        new SigmobSplashAdapter().show(activity, container, texts("sig-app", "sig-key", "", null), events);
        // Even after five seconds only the failure is recorded, with no cached, show or close
        // events and no child view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[fail: placement id is empty]", events.toString());
        assertEquals(0, container.getChildCount());
    }
}
