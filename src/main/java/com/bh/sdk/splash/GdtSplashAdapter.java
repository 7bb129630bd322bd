package com.bh.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.callBack.SplashAdCallBack;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public final class GdtSplashAdapter implements SplashAdapter {
	Activity activity;
	ViewGroup container;
	SplashAdCallBack callBack;

	@Override
	public final void show(Activity act, ViewGroup viewGroup, AdTexts adTexts, SplashAdCallBack callback) {
		activity = act;
		container = viewGroup;
		callBack = callback;
		// The network is initialised with adTexts.appId, and posId is the placement id.
		SdkInitializer.initGdt(act, adTexts.appId);
		String posID = adTexts.posId;
		SplashAD splashAd = new SplashAD(activity, posID, new SplashADListener() {
			@Override
			public void onADPresent() {
				if (callBack != null) callBack.onAdShow();
			}

			@Override
			public void onADDismissed() {
				if (callBack != null) callBack.onAdClose();
			}

			@Override
			public void onNoAD(AdError error) {
				// A no-fill is forwarded as a failure with the network's message only; the error
				// code is dropped.
				if (callBack != null) callBack.onAdFail(error.getErrorMsg());
			}

			@Override
			public void onADClicked() {
				if (callBack != null) callBack.onAdClick();
			}

			@Override
			public void onADTick(long l) {
			}

			@Override
			public void onADExposure() {
			}

			@Override
			public void onADLoaded(long l) {
			}
		});
		// Loading and display happen in one call, so the container must already be attached when
		// show runs.
		splashAd.fetchAndShowIn(container);
	}

}
