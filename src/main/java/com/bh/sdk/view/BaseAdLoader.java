/*
 * Runs a fallback chain of ad platforms for one placement. onDataLoaded posts entry 0 of the
 * fetched array to the Handler. handleMessage copies the entry's platform name, adID and
 * thirdParams into fields, builds an AdTexts and calls the subclass's onBeforeLoad. When a
 * platform fails, the subclass calls tryNextPlatform, which posts the next entry or runs the final
 * callback. reportStatus and reportLoadTime report events using the current entry's fields.
 */
package com.bh.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkCore;
import com.bh.sdk.SdkInitializer;
import com.bh.sdk.model.AdRecord;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.device.AdRequester;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.SdkUtils;
import com.bh.sdk.net.HttpExecutor;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseAdLoader {

    interface ParamsCallback {
        void onParamsReady(AdTexts adTexts);
    }

    interface FallbackCallback {
        void onComplete();
    }

    // 当前使用的广告类型
    int adType;
    /**
     * Holds only the entry's inner thirdParams object; onBeforeLoad receives the whole entry under
     * a parameter of this same name.
     */
    JSONObject thirdParams;
    // 当前使用的广告平台
    String platform;
    // 广告位ID(用户自己填写的)
    String placementId;

    // 与服务端规定好的整数ID
    int adId;
    /**
     * Entries from the last onDataLoaded; null until then, so tryNextPlatform must not run before
     * it.
     */
    private JSONArray platforms;
    // 加载过程中的下标
    private int platformIndex = 0;
    /**
     * Built without a Looper argument, so it uses the constructing thread's Looper, and each entry
     * is handled later on that thread, not inside the call that posted it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            JSONObject obj = (JSONObject) msg.obj;
            ParamsCallback paramsCallback = new ParamsCallback() {
                @Override
                public void onParamsReady(AdTexts adTexts) {
                    // 广告数据组装完成
                    onBeforeLoad(obj, adTexts);
                }
            };
            // A missing key or a wrong type throws here; the entry is then only logged,
            // onBeforeLoad is not called and no next platform is tried.
            try {
                platform = obj.getString("platform");
                JSONObject thirdParams = obj.getJSONObject("thirdParams");
                BaseAdLoader.this.thirdParams = thirdParams;
                AdTexts textData = new AdTexts();

                // Keys are mapped into AdTexts fields: appID to appId, appKey to appKey,
                // posID to posId, unitID to unitId. Missing keys leave the field unset.
                if (thirdParams.has("appID")) {
                    textData.appId = thirdParams.getString("appID");
                }

                if (thirdParams.has("appKey")) {
                    textData.appKey = thirdParams.getString("appKey");
                }

                if (thirdParams.has("posID")) {
                    textData.posId = thirdParams.getString("posID");
                } else {
                    // 没有posID时使用广告位ID
                    textData.posId = placementId;
                }

                if (thirdParams.has("unitID")) {
                    textData.unitId = thirdParams.getString("unitID");
                }

                // Read after the other keys, so an entry that throws earlier leaves the previous
                // adId in place.
                adId = obj.getInt("adID");
                paramsCallback.onParamsReady(textData);
            } catch (Exception exception) {
                Logger.logError(exception);
            }
            return false;
        }
    });

    // 加载完成后获取到一连串的广告平台参数回调
    protected final void onDataLoaded(Object... objects) {
        // 0、获取一连串的广告平台数据
        platformIndex = 0;
        // objects[0] must be the JSONArray of entries; the index resets so every load starts at
        // entry 0.
        platforms = (JSONArray) objects[0];
        // 1、取对应下标的平台参数，发送消息
        sendPlatformMessage(platformIndex, platforms);
    }

    protected void onBeforeLoad(JSONObject thirdParams, AdTexts adTexts) {
        startTime = new Date().getTime();
    }

    // 上报广告数据
    protected final void reportStatus(int status) {
        // Codes used by the loaders here: 0 shown, 1 completed, 2 clicked, 3 skipped, 4 failed, 5
        // closed.
        MainSDK.getInstance().reportStat(placementId, adType, adId, status);
    }

    private void sendPlatformMessage(int platformIndex, JSONArray platforms) {
        Message message = handler.obtainMessage();
        message.obj = platforms.opt(platformIndex);
        message.sendToTarget();
    }

    long startTime = 0;


    protected final void tryNextPlatform(FallbackCallback callback) {
        // Needs onDataLoaded first. With three entries, index 0 or 1 advances and posts; at index
        // 2 the test 2 < 2 fails and the callback runs.
        if (platformIndex < platforms.length() - 1) {
            platformIndex++;
            sendPlatformMessage(platformIndex, platforms);
        } else {
            callback.onComplete();
        }
    }

    protected final void reportLoadTime(int status) {
        long endTime = new Date().getTime();
        // Example: startTime 1000 and endTime 1450 give 450, logged as ms and sent as the two
        // endpoints.
        long interval = endTime - startTime;
        Log.e(SdkInitializer.sdkTag, "platform = " + platform + ",加载时长 = " + interval + "ms");
        AdRecord adRecord = new AdRecord();
        adRecord.type = this.adId;
        adRecord.extra = this.thirdParams;
        adRecord.startTime = startTime;
        adRecord.endTime = endTime;
        adRecord.status = status;
        AdRequester adRequester = AdRequester.getInstance();
        try {
            JSONObject params = adRequester.createBaseParams();
            params.put("adID", adRecord.type);
            params.put("thirdParams", adRecord.extra);
            params.put("startLoadTime", adRecord.startTime);
            params.put("endLoadTime", adRecord.endTime);
            params.put("status", adRecord.status);
            // The signing string is built before sign is put, so the MD5 covers the device ID,
            // every other field and the app key.
            String param = AdRequester.buildSignPayload(params);
            String sign = SdkUtils.md5(SdkCore.deviceId + param + adRequester.appKey);
            params.put("sign", sign);

            HttpExecutor.postRequest(SdkCore.uploadAdLoadTimeUrl, params, null);
        } catch (Exception exception) {
            Logger.logError(exception);
        }
    }
}
