/*
 * Handles all traffic with the ad server, and the one private post method adds a sign field to
 * every request body before sending it. Initialisation is a chain: collect device information,
 * post the base params to the init URL, store the device id from the reply in SdkCore.deviceId,
 * then send the phone info under the new id. All the ad loaders share loadAd, which adds the slot
 * and optional time, accepts only a code-0 reply with a non-empty data array, and otherwise
 * reports a failure message. Statistics posts are sent with no response handling.
 */
package com.bh.sdk.device;

import android.content.Context;
import android.text.TextUtils;

import com.bh.sdk.AdSdkApi;
import com.bh.sdk.SdkCore;
import com.bh.sdk.model.VarargsCallBack;
import com.bh.sdk.net.HttpExecutor;
import com.bh.sdk.net.HttpRequestTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告服务端接口：初始化、按广告位请求广告平台列表、统计上报。每个请求都带签名sign。
 */
public final class AdRequester implements AdSdkApi {

    /**
     * On success loadAd passes a single argument, the non-empty platform array.
     */
    public interface AdCallback {
        /**
         * @param objects objects[0]为广告平台列表JSONArray
         */
        void onSuccess(Object... objects);

        void onFailure(String msg);
    }

    private static final AdRequester instance = new AdRequester();

    /**
     * 媒体的应用ID与密钥，须在initSdk之前设置
     */
    public String appId = "";
    public String appKey = "";

    public static AdRequester getInstance() {
        return instance;
    }

    private AdRequester() {
    }

    /**
     * Reads deviceId at call time, so a request carries whatever id is stored at that moment. Each
     * call builds a fresh object, so fields added by one request never carry over to another.
     */
    public JSONObject createBaseParams() throws Exception {
        JSONObject params = new JSONObject();
        params.put("appID", appId);
        params.put("deviceID", SdkCore.deviceId);
        params.put("sdkVersion", SdkCore.sdkVersion);
        return params;
    }

    /**
     * 签名原文：按键名排序的 key=value，以&连接
     */
    public static String buildSignPayload(JSONObject params) {
        // Keys are sorted so the payload does not depend on the JSON iteration order; each value
        // is written in its toString form, so nested objects appear as JSON text. Example: {b:2,
        // a:1} gives a=1&b=2.
        List<String> keys = new ArrayList<>();
        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(params.opt(key));
        }
        return sb.toString();
    }

    private void post(String url, JSONObject params, HttpRequestTask.ResponseCallback callback) throws Exception {
        // The MD5 covers deviceId + sorted payload + appKey. The sign field is added after the
        // payload is built, so it is not part of its own input, and it must be the last change
        // made to params.
        params.put("sign", SdkUtils.md5(SdkCore.deviceId + buildSignPayload(params) + appKey));
        HttpExecutor.postRequest(url, params, callback);
    }

    @Override
    public void initSdk(final Context context) {
        new DeviceInfoTask(context, new VarargsCallBack() {
            @Override
            public void onEvent(final Object... args) {
                try {
                    // These base params still carry the device id from before this reply; the new
                    // id is only stored once the response arrives.
                    post(SdkCore.reqInitUrl, createBaseParams(), new HttpRequestTask.ResponseCallback() {
                        @Override
                        public void onResult(String result) {
                            try {
                                JSONObject data = new JSONObject(result).getJSONObject("data");
                                // If the reply cannot be parsed, the previous id is kept and the
                                // phone info is still sent.
                                SdkCore.deviceId = data.getString("deviceID");
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                            // args[0] is the device-info result. It must contain a phoneInfo
                            // object, or sendPhoneInfo logs the error and sends nothing.
                            sendPhoneInfo((JSONObject) args[0]);
                        }
                    });
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }).execute();
    }

    private void sendPhoneInfo(JSONObject phoneInfo) {
        try {
            JSONObject params = createBaseParams();
            params.put("phoneInfo", phoneInfo.getJSONObject("phoneInfo"));
            // A null callback means the reply to this post is ignored.
            post(SdkCore.sendPhoneInfoUrl, params, null);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    private void loadAd(final Context context, String url, String adSlot, Integer time, final AdCallback callBack) {
        try {
            JSONObject params = createBaseParams();
            params.put("adSlot", adSlot);
            if (time != null) {
                params.put("time", time);
            }
            post(url, params, new HttpRequestTask.ResponseCallback() {
                @Override
                public void onResult(String result) {
                    // The default message comes from a string resource. It is replaced by the
                    // server's msg when the reply parses but is rejected; an empty or unparsable
                    // reply keeps the default.
                    String failMsg = ResourceUtil.getString(context, "main_load_data_fail");
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject obj = new JSONObject(result);
                            JSONArray platforms = obj.optJSONArray("data");
                            // A missing code counts as -1 and fails; code 0 with a missing or
                            // empty data array also fails.
                            if (obj.optInt("code", -1) == 0 && platforms != null && platforms.length() > 0) {
                                callBack.onSuccess(platforms);
                                return;
                            }
                            failMsg = obj.optString("msg", failMsg);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    callBack.onFailure(failMsg);
                }
            });
        } catch (Exception e) {
            Logger.logError(e);
            // Errors while building or posting the request reach the caller before loadAd returns,
            // whereas server replies arrive later through the response callback.
            callBack.onFailure(e.toString());
        }
    }

    @Override
    public void loadSplashAd(Context context, String adSlot, int time, AdCallback callBack) {
        loadAd(context, SdkCore.reqSplashAdUrl, adSlot, time, callBack);
    }

    @Override
    public void loadInterstitialAd(Context context, String adSlot, AdCallback callBack) {
        loadAd(context, SdkCore.reqSplashAdUrl, adSlot, null, callBack);
    }

    @Override
    public void loadFullScreenAd(Context context, String adSlot, int time, AdCallback callBack) {
        loadAd(context, SdkCore.reqFullScreenAdUrl, adSlot, time, callBack);
    }

    /**
     * Reward and native loads send no time field, while splash and full-screen loads pass theirs
     * through.
     */
    @Override
    public void loadRewardAd(Context context, String adSlot, AdCallback callBack) {
        loadAd(context, SdkCore.reqRewardAdUrl, adSlot, null, callBack);
    }

    @Override
    public void loadNativeAd(Context context, String adSlot, AdCallback callBack) {
        loadAd(context, SdkCore.reqNaturalAdUrl, adSlot, null, callBack);
    }

    @Override
    public void reportStat(String adSlot, int adType, int adId, int event) {
        try {
            JSONObject params = createBaseParams();
            params.put("adSlot", adSlot);
            params.put("adType", adType);
            params.put("adID", adId);
            params.put("event", event);
            post(SdkCore.statAdUrl, params, null);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
