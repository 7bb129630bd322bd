/*
 * Common contract for splash adapters: show renders an ad into container and reports events
 * through callback.
 */
package com.bh.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bh.sdk.model.AdTexts;
import com.bh.sdk.callBack.SplashAdCallBack;

public interface SplashAdapter {
	void show(Activity act, ViewGroup container, AdTexts adTexts, SplashAdCallBack callback);
}
