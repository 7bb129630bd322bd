package com.bh.sdk.model;

/**
 * 第三方平台参数
 */
public final class AdTexts {
    /**
     * 广告单元ID
     */
    public String unitId;
    /**
     * 应用ID
     */
    public String appId;
    /**
     * 应用Key
     */
    public String appKey;
    /**
     * 广告位ID
     */
    public String posId;
}
