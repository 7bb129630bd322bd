package com.bh.sdk.model;

import com.bh.sdk.device.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第三方上报链接
 */
public final class ThirdReportUrls {
    /*
    展示上报
     */
    public JSONArray showUrls;
    /*
    点击上报
     */
    public JSONArray clickUrls;
    /*
    deeplink上报
     */
    public JSONArray deeplinkUrls;
    /*
    跳过上报
     */
    public JSONArray skipUrls;
    /*
    (APP)下载开始上报
     */
    public JSONArray downStartUrls;
    /*
    (APP)下载结束上报
     */
    public JSONArray downEndUrls;
    /*
    (APP)安装开始上报
     */
    public JSONArray installStartUrls;
    /*
    (APP)安装完成上报
     */
    public JSONArray installEndUrls;
    /*
    (APP)打开APP上报
     */
    public JSONArray appOpenUrls;
    /*
    (视频广告)视频加载上报
     */
    public JSONArray videoLoadedUrls;
    /*
    (视频广告)视频开始播放上报
     */
    public JSONArray videoStartUrls;
    /*
    (视频广告)视频播放至1/4处上报
     */
    public JSONArray videoQuarterUrls;
    /*
    (视频广告)视频播放至1/2处上报
     */
    public JSONArray videoMiddleUrls;
    /*
    (视频广告)视频播放至3/4处上报
     */
    public JSONArray videoThreeQuartersUrls;
    /*
    (视频广告)视频播放结束上报
     */
    public JSONArray videoEndUrls;
    /*
    (视频广告)视频播放暂停上报
     */
    public JSONArray videoPauseUrls;
    /*
    (视频广告)视频播放继续上报
     */
    public JSONArray videoGoOnUrls;
    /*
    (视频广告)视频播放关闭上报
     */
    public JSONArray videoCloseUrls;
    /*
    (视频广告)视频静音上报
     */
    public JSONArray videoMuteUrls;
    /*
    (视频广告)视频解除静音上报
     */
    public JSONArray videoUnmuteUrls;
    /*
    (视频广告)视频全屏上报
     */
    public JSONArray videoFullUrls;

    /**
     * 解析第三方上报链接参数
     *
     * @param jsonObject 广告数据
     */
    public ThirdReportUrls(JSONObject jsonObject) {
        // Each optJSONArray gives null when its key is missing or not an array, so only that field
        // stays null and every other field keeps its array.
        try {
            // Without a thirdReportUrl key every field stays null, so callers must null-check any
            // array before use.
            if (jsonObject.has("thirdReportUrl")) {
                JSONObject thirdObject = jsonObject.getJSONObject("thirdReportUrl");
                if (thirdObject != null) {
                    // The outer catch covers a null jsonObject or a thirdReportUrl value that is
                    // not an object.
                    try {
                        //展示链接
                        showUrls = thirdObject.optJSONArray("show");
                        //点击链接
                        clickUrls = thirdObject.optJSONArray("click");
                        //deeplink链接
                        deeplinkUrls = thirdObject.optJSONArray("deeplink");
                        //跳过上报
                        skipUrls = thirdObject.optJSONArray("skip");
                        //下载开始上报
                        downStartUrls = thirdObject.optJSONArray("downstart");
                        //下载完成上报
                        downEndUrls = thirdObject.optJSONArray("downend");
                        //安装开始上报
                        installStartUrls = thirdObject.optJSONArray("installstart");
                        //安装完成上报
                        installEndUrls = thirdObject.optJSONArray("installend");
                        //打开APP上报
                        appOpenUrls = thirdObject.optJSONArray("appopen");
                        //(视频广告)视频加载上报
                        videoLoadedUrls = thirdObject.optJSONArray("videoloaded");
                        //(视频广告)视频开始播放上报
                        videoStartUrls = thirdObject.optJSONArray("videostart");
                        //(视频广告)视频播放至1/4处上报
                        videoQuarterUrls = thirdObject.optJSONArray("videoquarter");
                        //(视频广告)视频播放至1/2处上报
                        videoMiddleUrls = thirdObject.optJSONArray("videomiddle");
                        //(视频广告)视频播放至3/4处上报
                        videoThreeQuartersUrls = thirdObject.optJSONArray("videothreequarters");
                        //(视频广告)视频播放结束上报
                        videoEndUrls = thirdObject.optJSONArray("videoend");
                        //(视频广告)视频播放暂停上报
                        videoPauseUrls = thirdObject.optJSONArray("videopause");
                        //(视频广告)视频播放继续上报
                        videoGoOnUrls = thirdObject.optJSONArray("videogoon");
                        //(视频广告)视频播放关闭上报
                        videoCloseUrls = thirdObject.optJSONArray("videoclose");
                        //(视频广告)视频静音上报
                        videoMuteUrls = thirdObject.optJSONArray("videomute");
                        //(视频广告)视频解除静音上报
                        videoUnmuteUrls = thirdObject.optJSONArray("videounmute");
                        //(视频广告)视频全屏上报
                        videoFullUrls = thirdObject.optJSONArray("videofull");
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
