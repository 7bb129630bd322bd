/*
 * Shows a OneWay splash ad. show records its arguments, initialises the network with appId and
 * asks OWSplashAd for the posId placement, rendered into the container, passing 10000 as the last
 * argument. Each network event is logged and forwarded to the callback. A finish becomes
 * onAdComplete followed by onAdClose, so close is the last event the caller sees.
 */
package com.bh.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.callBack.SplashAdCallBack;
import com.bh.sdk.device.Logger;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

public final class OneWaySplashAdapter implements SplashAdapter {
	Activity activity;
	ViewGroup container;
	SplashAdCallBack callBack;

	@Override
	public void show(Activity act, ViewGroup viewGroup, AdTexts adTexts, final SplashAdCallBack callback) {
		activity = act;
		container = viewGroup;
		callBack = callback;
		// posId carries the placement id; appId carries the init key.
		SdkInitializer.initOneway(act, adTexts.appId);
		String placementId = adTexts.posId;
		OWSplashAd splashAd = new OWSplashAd(placementId);
		splashAd.show(activity, container, new OWSplashAdListener() {
			@Override
			public void onAdShow() {
				Logger.log("zhazha", "one way onAdShow");
				// The listener calls callBack with no null check, so show needs a non-null
				// callback.
				callBack.onAdShow();
			}

			@Override
			public void onAdError(OnewaySdkError onewaySdkError, String msg) {
				Logger.log("zhazha", "one way onAdError = " + msg);
				callBack.onAdFail(msg);
			}

			@Override
			public void onAdFinish() {
				Logger.log("zhazha", "one way onAdFinish");
				callBack.onAdComplete();
				callBack.onAdClose();
			}

			@Override
			public void onAdClick() {
				Logger.log("zhazha", "one way onAdClick");
				callBack.onAdClick();
			}
		}, 10000L);
	}

}
