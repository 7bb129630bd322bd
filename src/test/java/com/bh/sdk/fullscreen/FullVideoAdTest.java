/*
 * Runs TtFullVideoAd and SigmobFullVideoAd through one shared load-then-show sequence and checks
 * the ordered callback events. The tests differ only in the platform and the texts passed in, and
 * loadThenShow holds the common steps.
 */
package com.bh.sdk.fullscreen;

import static com.bh.sdk.callBack.RecordingCallBack.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bh.sdk.callBack.RecordingCallBack;
import com.bh.sdk.model.AdTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullVideoAdTest {

    @Test
    public void touTiaoLoadsThenPlaysThrough() {
        loadThenShow(new TtFullVideoAd(), texts("tt-app", null, "code-1", null));
    }

    @Test
    public void sigmobLoadsThenPlaysThrough() {
        loadThenShow(new SigmobFullVideoAd(), texts("sig-app", "sig-key", "pl-1", null));
    }

    /**
     * The load must come first: after one idle only videoCache is expected. Show then adds show,
     * videoComplete and close in that order, and the argument 1 is passed to load unchanged.
     */
    private void loadThenShow(FullVideoPlatformAd ad, AdTexts texts) {
        RecordingCallBack events = new RecordingCallBack();
        ad.load(Robolectric.buildActivity(Activity.class).setup().get(), 1, texts, events);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[videoCache]", events.toString());

        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[videoCache, show, videoComplete, close]", events.toString());
    }
}
