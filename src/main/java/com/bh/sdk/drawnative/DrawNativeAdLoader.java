/*
 * Builds a draw-style native ad from JSON that must be set on adJson beforehand. It reads the
 * image url and ad id, loads the image, and on success wraps both in a NativeView that is handed
 * to the callback as cached. Any error while reading adJson or starting the image load is reported
 * through onAdFail.
 */
package com.bh.sdk.drawnative;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bh.sdk.model.AdTexts;
import com.bh.sdk.callBack.DrawNativeCallBack;
import com.bh.sdk.device.ImageLoader;
import com.bh.sdk.device.Logger;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.view.NativeView;

import org.json.JSONObject;

public final class DrawNativeAdLoader implements DrawNativeLoader {

    Activity activity;
    String slotId;
    int adId;
    public JSONObject adJson;

    NativeView nativeView;
    DrawNativeCallBack callback;

    @Override
    public void loadDrawNative(final Activity activity, AdTexts adTexts, DrawNativeCallBack callback) {
        this.activity = activity;
        slotId = adTexts.posId;
        this.callback = callback;
        // A view left from an earlier load has its video released and is dropped before the new
        // load.
        if (nativeView != null) {
            nativeView.releaseVideo();
            nativeView = null;
        }
        // A null adJson, or a missing imgUrl or adID key, throws here and ends in onAdFail, and no
        // image load is started.
        try {
            String imgUrl = adJson.getString("imgUrl");
            adId = adJson.getInt("adID");
            new ImageLoader().load(activity, imgUrl, new ImageLoader.OnImageLoadListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    nativeView = new NativeView(activity);
                    // The listener reads the callback field, not the parameter, so if another load
                    // runs before this image arrives, the newer callback receives this view and
                    // nativeView is overwritten.
                    nativeView.cache(slotId, adJson, DrawNativeAdLoader.this.callback, bitmap);
                    if (DrawNativeAdLoader.this.callback != null) {
                        DrawNativeAdLoader.this.callback.onAdCached(nativeView);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
            if (callback != null) {
                callback.onAdFail(ResourceUtil.getString(activity, "main_load_data_fail"));
            }
        }
    }
}
