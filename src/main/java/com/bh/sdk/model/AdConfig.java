/*
 * Holds an ad position ID, type, orientation, extra JSON and callback; clone gives a shallow
 * field-by-field copy.
 */
package com.bh.sdk.model;

import com.bh.sdk.callBack.AdCallBack;
import com.bh.sdk.device.Logger;

import org.json.JSONObject;

/**
 * 广告数据
 */
public final class AdConfig implements Cloneable {
    public JSONObject extras;
    public String posId;// 广告位ID
    public int adType = 0;// 广告类型
    public int orientation = 0;// 横竖屏
    public AdCallBack callBack;// 广告回调

    public AdConfig() {
    }

    public AdConfig(JSONObject extras, String posId, int adType, int orientation) {
        this.extras = extras;
        this.posId = posId;
        this.adType = adType;
        this.orientation = orientation;
    }

    /**
     * Object.clone copies references, so the copy shares extras and callBack with the original;
     * null is returned only if cloning throws.
     */
    private AdConfig copy() {
        AdConfig out = null;

        try {
            out = (AdConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.logException(e);
        }

        return out;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
