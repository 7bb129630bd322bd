/*
 * Runs DeviceInfoTask and checks the phoneInfo object passed to its callback: the app package, the
 * sdk version, a width equal to ScreenUtil's, a positive height, an empty imsi, and the imei
 * stored beforehand in LocalStorage under "imei", which is still there afterwards.
 */
package com.bh.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bh.sdk.Await;
import com.bh.sdk.SdkCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTaskTest {

    @Test
    public void collectsAppAndScreenFieldsAndCachesTheImei() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalStorage.putLocalData(app, "imei", "imei-42");
        // A one-element array lets the lambda hand the result out, and Await polls until it is
        // set.
        JSONObject[] out = new JSONObject[1];

        // The callback receives the result object as args[0].
        new DeviceInfoTask(app, args -> out[0] = (JSONObject) args[0]).execute();
        Await.until(() -> out[0] != null);

        JSONObject info = out[0].getJSONObject("phoneInfo");
        assertEquals("com.bh.sdk", info.getString("appPackage"));
        assertEquals(SdkCore.sdkVersion, info.getString("sdkVersion"));
        assertEquals(ScreenUtil.getScreenWidth(app), info.getInt("sw"));
        assertTrue(info.getInt("sh") > 0);
        assertEquals("imei-42", info.getString("imei"));
        assertEquals("imei-42", LocalStorage.getLocalData(app, "imei", ""));
        assertEquals("", info.getString("imsi"));
    }
}
