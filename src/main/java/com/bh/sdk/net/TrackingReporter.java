/*
 * Fires tracking URLs as fire-and-forget GET requests through HttpExecutor. reportThirdParty fills
 * click placeholders from a ClickData and marks it reported, so each click is sent once.
 * fireTrackers sends its URLs unchanged.
 */
package com.bh.sdk.net;

import com.bh.sdk.model.ClickData;
import com.bh.sdk.device.Logger;

import org.json.JSONArray;

public final class TrackingReporter {
    public static void reportThirdParty(JSONArray urls, ClickData data) {
        // data must be non-null whenever urls is. reported is set before the loop, so even an
        // empty array marks the click as done.
        if (urls != null && !data.reported) {
            Logger.debug("zhazha", "thirdReportData.width = " + data.width);
            Logger.debug("zhazha", "thirdReportData.height = " + data.height);

            data.reported = true;
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i);

                // Each placeholder is replaced literally with its value turned into text. For
                // example, a clkDownX of 120 turns __clk_down_x__ into 120. Unknown tokens are
                // left as written.
                url = url.replace("__clk_down_x__", "" + data.clkDownX)
                        .replace("__clk_down_y__", "" + data.clkDownY)
                        .replace("__clk_up_x__", "" + data.clkUpX)
                        .replace("__clk_up_y__", "" + data.clkUpY)
                        .replace("__down_x__", "" + data.downX)
                        .replace("__down_y__", "" + data.downY)
                        .replace("__up_x__", "" + data.upX)
                        .replace("__up_y__", "" + data.upY)
                        .replace("__clk_time__", "" + data.clkTime)
                        .replace("__width__", "" + data.width)
                        .replace("__height__", "" + data.height)
                        .replace("__gdt_click_id__", data.tag);//广点通

                HttpExecutor.getRequest(url);
            }
        }
    }

    public static void fireTrackers(JSONArray urls) {
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i);
                HttpExecutor.getRequest(url);
            }
        }
    }
}
