/*
 * Runs a Mintegral splash ad. show stores the caller's objects, initialises the network and builds
 * a handler from the ids in adTexts, then attaches two listeners that pass load and show events to
 * the callback. It then loads and shows into the container in one call. A load success becomes
 * onAdCached, and failures from either stage become onAdFail, so onAdFail can come before or after
 * onAdCached.
 */
package com.bh.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.callBack.SplashAdCallBack;
import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;

public final class MintegralSplashAdapter implements SplashAdapter {
	Activity activity;
	ViewGroup container;
	SplashAdCallBack callBack;
	MTGSplashHandler splashHandler;

	@Override
	public void show(Activity act, ViewGroup viewGroup, AdTexts adTexts, final SplashAdCallBack callback) {
		activity = act;
		container = viewGroup;
		callBack = callback;
		// appId and appKey carry the network's init keys; posId and unitId below carry
		// the unit and placement ids.
		SdkInitializer.initMintegral(act, adTexts.appId, adTexts.appKey);
		String unitID = adTexts.posId;
		String placementId = adTexts.unitId;
		splashHandler = new MTGSplashHandler(unitID, placementId);
		splashHandler.setLoadTimeOut(10L);
		// A plain Button labelled "logo" is handed to the handler as its logo view, sized 100 by
		// 100.
		Button button = new Button(activity);
		button.setText("logo");
		splashHandler.setLogoView(button, 100, 100);
		splashHandler.setSplashLoadListener(new MTGSplashLoadListener() {
			@Override
			public void onLoadSuccessed(int i) {
				// The listeners call callBack with no null check, so show needs a non-null
				// callback.
				callBack.onAdCached();
			}

			@Override
			public void onLoadFailed(String msg, int i) {
				callBack.onAdFail(msg);
			}
		});
		splashHandler.setSplashShowListener(new MTGSplashShowListener() {
			@Override
			public void onShowSuccessed() {
				callBack.onAdShow();
			}

			@Override
			public void onShowFailed(String msg) {
				callBack.onAdFail(msg);
			}

			@Override
			public void onAdClicked() {
				callBack.onAdClick();
			}

			@Override
			public void onDismiss(int i) {
				callBack.onAdClose();
			}

			@Override
			public void onAdTick(long l) {
			}
		});
		splashHandler.loadAndShow(container);
	}
}
