/*
 * Common contract for draw-feed native ad loaders, which report results through the given
 * DrawNativeCallBack.
 */
package com.bh.sdk.drawnative;

import android.app.Activity;

import com.bh.sdk.model.AdTexts;
import com.bh.sdk.callBack.DrawNativeCallBack;

public interface DrawNativeLoader {

    void loadDrawNative(Activity activity, AdTexts adTexts, DrawNativeCallBack callBack);

}
