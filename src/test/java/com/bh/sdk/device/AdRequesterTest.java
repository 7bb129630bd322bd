/*
 * Tests the shared AdRequester against a local AdServer whose slot "s1" has one bh platform entry
 * and whose slot "empty" has none. start() resets appId, appKey and SdkCore.deviceId before each
 * test, because the singleton requester and the static device id outlive a test. The tests cover
 * init (ReqInit, then SendPhoneInfo with the id the server returns), the fields and sign of a
 * StatAd, and how load requests hand back the platform array or a failure message.
 */
package com.bh.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import adserver.AdServer;

import com.bh.sdk.Await;
import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {
    private AdServer server;
    /**
     * The MainSDK singleton's requester; fields set on it persist across tests, so start() sets
     * them again.
     */
    private final AdRequester requester = MainSDK.getInstance().adRequester;

    @Before
    public void start() throws Exception {
        // The media directory only needs to exist, since these tests request no media.
        server = new AdServer("{\"slots\":{\"s1\":[{\"platform\":\"bh\"}],\"empty\":[]}}", new java.io.File("."))
                .pointSdkHere();
        requester.appId = "app-1";
        requester.appKey = "key-1";
        SdkCore.deviceId = "";
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void initGetsADeviceIdAndSendsThePhoneInfo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        requester.initSdk(activity);
        // SendPhoneInfo is sent asynchronously after init, and waiting for it also waits for the
        // device id to be stored.
        Await.until(() -> server.received("/2_0_2/SendPhoneInfo").size() == 1);

        assertEquals("device-1", SdkCore.deviceId);
        JSONObject body = server.received("/2_0_2/SendPhoneInfo").get(0).json();
        assertEquals("device-1", body.getString("deviceID"));
        assertEquals("com.bh.sdk", body.getJSONObject("phoneInfo").getString("appPackage"));
        assertEquals("app-1", server.received("/2_0_2/ReqInit").get(0).json().getString("appID"));
    }

    @Test
    public void statRequestsCarryTheirFieldsAndTheSign() throws Exception {
        SdkCore.deviceId = "dev-9";
        MainSDK.getInstance().reportStat("slot-1", 3, 77, 2);

        JSONObject body = server.await("/2_0_2/StatAd", 1, 5000).get(0).json();
        assertEquals("slot-1", body.getString("adSlot"));
        assertEquals(3, body.getInt("adType"));
        assertEquals(77, body.getInt("adID"));
        assertEquals(2, body.getInt("event"));
        // sign is taken out first so the rebuilt payload covers only the other fields.
        String sign = (String) body.remove("sign");
        // Keys are sorted alphabetically and joined as key=value with &, from adID=77 first to
        // sdkVersion last.
        String payload = "adID=77&adSlot=slot-1&adType=3&appID=app-1&deviceID=dev-9&event=2&sdkVersion=" + SdkCore.sdkVersion;
        assertEquals(payload, AdRequester.buildSignPayload(body));
        // The sign is the md5 of deviceId, then the payload, then appKey.
        assertEquals(SdkUtils.md5("dev-9" + payload + "key-1"), sign);
    }

    @Test
    public void aLoadHandsThePlatformListOnAndAnEmptyListOrServerErrorFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> results = new ArrayList<>();
        // Success stores objects[0] and failure stores the message in one list; each load is
        // awaited before the next, so indexes follow call order.
        AdRequester.AdCallback callback = new AdRequester.AdCallback() {
            @Override
            public void onSuccess(Object... objects) {
                results.add(objects[0]);
            }

            @Override
            public void onFailure(String msg) {
                results.add(msg);
            }
        };

        // "s1" succeeds, "empty" has no platforms, and "missing" is not configured; both of the
        // last two must fail with the same load-failure text.
        requester.loadNativeAd(activity, "s1", callback);
        Await.until(() -> results.size() == 1);
        requester.loadRewardAd(activity, "empty", callback);
        Await.until(() -> results.size() == 2);
        requester.loadSplashAd(activity, "missing", 3, callback);
        Await.until(() -> results.size() == 3);

        assertEquals("bh", ((JSONArray) results.get(0)).getJSONObject(0).getString("platform"));
        assertEquals(ResourceUtil.getString(activity, "main_load_data_fail"), results.get(1));
        assertEquals(results.get(1), results.get(2));
        // The splash request carries the time argument 3, and the native request carries a sign.
        assertEquals(3, server.received("/2_0_2/ReqSplashAd").get(0).json().getInt("time"));
        assertTrue(server.received("/2_0_2/ReqNaturalAd").get(0).json().has("sign"));
    }
}
