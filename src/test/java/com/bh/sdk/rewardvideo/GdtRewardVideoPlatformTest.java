/*
 * Tests reward-video platforms through the order of their callbacks. GdtRewardVideoPlatform caches
 * on load and plays through on show. TtRewardVideoPlatform with an empty code id reports one event
 * per load. SigmobRewardVideoPlatform reports a failure when it is shown from a finishing
 * activity.
 */
package com.bh.sdk.rewardvideo;

import static com.bh.sdk.callBack.RecordingCallBack.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bh.sdk.callBack.RecordingCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GdtRewardVideoPlatformTest {

    @Test
    public void loadsThenPlaysThrough() {
        RecordingCallBack events = new RecordingCallBack();
        GdtRewardVideoPlatform platform = new GdtRewardVideoPlatform();
        platform.loadAd(Robolectric.buildActivity(Activity.class).setup().get(), 1, texts("gdt-app", null, "pos-1", null), events);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[videoCache]", events.toString());

        platform.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[videoCache, show, videoComplete, close]", events.toString());
    }

    @Test
    public void touTiaoFailsEachLoadAndSigmobAPlayError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingCallBack events = new RecordingCallBack();
        TtRewardVideoPlatform tt = new TtRewardVideoPlatform();
        tt.loadAd(activity, 1, texts("tt-app", null, "", null), events);
        shadowOf(Looper.getMainLooper()).idle();
        tt.loadAd(activity, 1, texts("tt-app", null, "", null), events);
        shadowOf(Looper.getMainLooper()).idle();
        // Two loads with an empty code id give exactly two events, so each failed load reports
        // once and the second load is not swallowed.
        assertEquals(2, events.events.size());

        // Clearing the list lets the same recorder check the Sigmob sequence on its own.
        events.events.clear();
        SigmobRewardVideoPlatform sigmob = new SigmobRewardVideoPlatform();
        sigmob.loadAd(activity, 1, texts("sig-app", "sig-key", "pl-2", null), events);
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing the activity after the cache but before show makes show fail with the
        // finishing message instead of playing.
        activity.finish();
        sigmob.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[videoCache, fail: activity is finishing]", events.toString());
    }
}
