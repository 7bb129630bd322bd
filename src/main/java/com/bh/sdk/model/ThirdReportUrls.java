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
        // Each getJSONArray throws when its key is missing, so the first absent key ends parsing
        // in the inner catch. Fields read before it keep their arrays, and every later field stays
        // null.
        try {
            // Without a thirdReportUrl key every field stays null, so callers must null-check any
            // array before use.
            if (jsonObject.has("thirdReportUrl")) {
                JSONObject thirdObject = jsonObject.getJSONObject("thirdReportUrl");
                if (thirdObject != null) {
                    // The inner catch keeps the arrays already parsed. The outer catch also covers
                    // a null jsonObject or a thirdReportUrl value that is not an object.
                    try {
                        //展示链接
                        showUrls = thirdObject.getJSONArray("show");
                        //点击链接
                        clickUrls = thirdObject.getJSONArray("click");
                        //deeplink链接
                        deeplinkUrls = thirdObject.getJSONArray("deeplink");
                        //跳过上报
                        skipUrls = thirdObject.getJSONArray("skip");
                        //下载开始上报
                        downStartUrls = thirdObject.getJSONArray("downstart");
                        //下载完成上报
                        downEndUrls = thirdObject.getJSONArray("downend");
                        //安装开始上报
                        installStartUrls = thirdObject.getJSONArray("installstart");
                        //安装完成上报
                        installEndUrls = thirdObject.getJSONArray("installend");
                        //打开APP上报
                        appOpenUrls = thirdObject.getJSONArray("appopen");
                        //(视频广告)视频加载上报
                        videoLoadedUrls = thirdObject.getJSONArray("videoloaded");
                        //(视频广告)视频开始播放上报
                        videoStartUrls = thirdObject.getJSONArray("videostart");
                        //(视频广告)视频播放至1/4处上报
                        videoQuarterUrls = thirdObject.getJSONArray("videoquarter");
                        //(视频广告)视频播放至1/2处上报
                        videoMiddleUrls = thirdObject.getJSONArray("videomiddle");
                        //(视频广告)视频播放至3/4处上报
                        videoThreeQuartersUrls = thirdObject.getJSONArray("videothreequarters");
                        //(视频广告)视频播放结束上报
                        videoEndUrls = thirdObject.getJSONArray("videoend");
                        //(视频广告)视频播放暂停上报
                        videoPauseUrls = thirdObject.getJSONArray("videopause");
                        //(视频广告)视频播放继续上报
                        videoGoOnUrls = thirdObject.getJSONArray("videogoon");
                        //(视频广告)视频播放关闭上报
                        videoCloseUrls = thirdObject.getJSONArray("videoclose");
                        //(视频广告)视频静音上报
                        videoMuteUrls = thirdObject.getJSONArray("videomute");
                        //(视频广告)视频解除静音上报
                        videoUnmuteUrls = thirdObject.getJSONArray("videounmute");
                        //(视频广告)视频全屏上报
                        videoFullUrls = thirdObject.getJSONArray("videofull");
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
