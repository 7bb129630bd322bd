package com.bh.sdk.model;

/**
 * 广告文本信息
 */
public final class AdTexts {
    /**
     * 广告图标地址
     */
    public String iconUrl;
    /**
     * 广告标题
     */
    public String title;
    /**
     * 广告描述
     */
    public String description;
    /**
     * 广告按钮文字
     */
    public String buttonText;
}
