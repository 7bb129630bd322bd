/*
 * Shows a Sigmob splash ad. show initialises the network and builds a request for posId, with the
 * app name as both title and description. It then passes the request, activity and container to a
 * new WindSplashAD; the object is not kept, so its construction is the only step that starts the
 * ad. Presentation, failure, click and close are forwarded to the callback one to one.
 */
package com.bh.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.callBack.SplashAdCallBack;
import com.bh.sdk.device.ApkInstaller;
import com.bh.sdk.device.Logger;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

public final class SigmobSplashAdapter implements SplashAdapter {
	Activity activity;
	ViewGroup container;
	SplashAdCallBack callBack;

	@Override
	public void show(Activity act, ViewGroup viewGroup, AdTexts adTexts, final SplashAdCallBack callback) {
		activity = act;
		container = viewGroup;
		callBack = callback;
		// appId and appKey are the init keys; posId below carries the placement id.
		SdkInitializer.initSigmob(act, adTexts.appId, adTexts.appKey);
		String placementId = adTexts.posId;
		WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(placementId, "", null);
		splashAdRequest.setDisableAutoHideAd(true);
		splashAdRequest.setFetchDelay(5);
		splashAdRequest.setAppTitle(ApkInstaller.getAppName(activity));
		splashAdRequest.setAppDesc(ApkInstaller.getAppName(activity));
		new WindSplashAD(activity, container, splashAdRequest, new WindSplashADListener() {

			@Override
			public void onSplashAdSuccessPresentScreen() {
				// callBack is called without a null check, so show needs a non-null callback.
				callBack.onAdShow();
			}

			@Override
			public void onSplashAdFailToPresent(WindAdError windAdError, String s) {
				Logger.log("zhazha", "windAdError = " + windAdError.toString());
				// The full error object is logged, while only the message string reaches the
				// callback.
				callBack.onAdFail(s);
			}

			@Override
			public void onSplashAdClicked() {
				callBack.onAdClick();
			}

			@Override
			public void onSplashClosed() {
				callBack.onAdClose();
			}
		});
	}
}
