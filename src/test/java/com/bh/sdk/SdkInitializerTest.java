/*
 * Checks that each third-party network SDK is initialised only once, even when two loads carry
 * different ids. Four platforms are each loaded twice, with ids ending in 0 and then 1.
 * Afterwards, each fake SDK's initCount has grown by exactly one and holds the ids of the first
 * load. The init flags are cleared first and the counts are compared as differences, because both
 * are static and earlier tests may have changed them.
 */
package com.bh.sdk;

import static com.bh.sdk.callBack.RecordingCallBack.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bh.sdk.callBack.RecordingCallBack;
import com.bh.sdk.fullscreen.SigmobFullVideoAd;
import com.bh.sdk.fullscreen.TtFullVideoAd;
import com.bh.sdk.rewardvideo.GdtRewardVideoPlatform;
import com.bh.sdk.rewardvideo.MintegralRewardVideoPlatform;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.qq.e.comm.managers.GDTADManager;
import com.sigmob.windad.WindAds;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    @Test
    public void eachNetworkIsInitialisedOnceWithTheFirstIdsForTwoLoads() {
        SdkInitializer.ttInitDone = SdkInitializer.gdtInitDone = false;
        SdkInitializer.sigmobInitDone = SdkInitializer.mintegralInitDone = false;
        GDTADManager gdt = GDTADManager.getInstance();
        WindAds sigmob = WindAds.sharedAds();
        MIntegralSDK mintegral = MIntegralSDKFactory.getMIntegralSDK();
        // Counts taken before the loads; only the growth from these values matters.
        int tt = TTAdSdk.initCount, gdtCount = gdt.initCount, sigmobCount = sigmob.initCount, mtgCount = mintegral.initCount;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingCallBack events = new RecordingCallBack();
        for (int i = 0; i < 2; i++) {
            new TtFullVideoAd().load(activity, 1, texts("tt" + i, null, "code", null), events);
            new GdtRewardVideoPlatform().loadAd(activity, 1, texts("gdt" + i, null, "pos", null), events);
            new SigmobFullVideoAd().load(activity, 1, texts("sig" + i, "key" + i, "pl", null), events);
            new MintegralRewardVideoPlatform().loadAd(activity, 1, texts("mtg" + i, "key" + i, "unit", "pl"), events);
        }
        // Running the main looper delivers queued callbacks; eight events means each of the eight
        // loads answered.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(8, events.events.size());
        // A difference of one per SDK means the second pass reused the first initialisation.
        assertEquals("[1, 1, 1, 1]", Arrays.toString(new int[]{TTAdSdk.initCount - tt,
                gdt.initCount - gdtCount, sigmob.initCount - sigmobCount, mintegral.initCount - mtgCount}));
        // Every recorded id ends in 0, so the second pass, with ids ending in 1, did not replace
        // them.
        assertEquals("tt0 gdt0 sig0/key0 mtg0/key0", TTAdSdk.appId + " " + gdt.appId + " " + sigmob.options.appId
                + "/" + sigmob.options.appKey + " " + mintegral.appId + "/" + mintegral.appKey);
    }
}
