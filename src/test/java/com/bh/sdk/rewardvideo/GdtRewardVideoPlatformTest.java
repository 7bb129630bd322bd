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
}
