// Stand-in for the Mintegral ad SDK, written from this SDK's calls only; not the real SDK.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    /** What init was given, and how often it ran. */
    public String appId;
    public String appKey;
    public int initCount;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        appId = config.get("appId");
        appKey = config.get("appKey");
        initCount++;
    }
}
