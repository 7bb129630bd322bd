/*
 * Checks that ThirdReportUrls reads each tracking array under thirdReportUrl on its own, so one
 * absent key does not affect the others.
 */
package com.bh.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdReportUrlsTest {

    @Test
    public void aMissingKeyLeavesOnlyItsOwnArrayNull() throws Exception {
        JSONObject third = new JSONObject()
                .put("show", new JSONArray().put("s"))
                .put("click", new JSONArray().put("c"))
                .put("skip", new JSONArray().put("k"));
        // The deeplink key is omitted, so only deeplinkUrls should be null while show, click and
        // skip are still read.
        ThirdReportUrls urls = new ThirdReportUrls(new JSONObject().put("thirdReportUrl", third));

        assertEquals("s", urls.showUrls.getString(0));
        assertEquals("c", urls.clickUrls.getString(0));
        assertNull(urls.deeplinkUrls);
        assertEquals("k", urls.skipUrls.getString(0));
        // With no thirdReportUrl object at all, construction still succeeds and showUrls is null.
        assertNull(new ThirdReportUrls(new JSONObject()).showUrls);
    }
}
