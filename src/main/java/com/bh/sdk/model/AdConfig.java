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
    public int width = 0;// 广告宽
    public int height = 0;// 广告高
    public AdCallBack callBack;// 广告回调

    public AdConfig() {
    }

    public AdConfig(JSONObject extras, String posId, int width, int height) {
        this.extras = extras;
        this.posId = posId;
        this.width = width;
        this.height = height;
    }

    /**
     * super.clone is shallow, so the copy shares extras and callBack with the source; on failure
     * this returns null.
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
