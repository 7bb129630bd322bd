/*
 * Loads a Pangle splash ad and places its view in the container. show initialises the SDK, builds
 * an ad slot for posId and starts an asynchronous load whose result arrives in the listener. Load
 * errors and timeouts become onAdFail. A loaded ad's clicks and shows are forwarded, and both a
 * skip and a natural end are followed by onAdClose, so closing comes last.
 */
package com.bh.sdk.splash;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;

import com.bh.sdk.SdkInitializer;
import com.bh.sdk.model.AdTexts;
import com.bh.sdk.callBack.SplashAdCallBack;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public final class PangleSplashAdapter implements SplashAdapter {
	Activity activity;
	ViewGroup container;
	SplashAdCallBack callBack;

	@Override
	public final void show(Activity act, ViewGroup viewGroup, AdTexts adTexts, SplashAdCallBack callback) {
		activity = act;
		container = viewGroup;
		callBack = callback;
		SdkInitializer.initTouTiao(act, adTexts.appId);
		String codeId = adTexts.posId;
		TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
		// Deep links are allowed, and a 1080 by 1920 image size is requested for the slot.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)
				.build();
		ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
			@MainThread
			@Override
			public void onError(int code, String message) {
				if (callBack != null)
					callBack.onAdFail(message);
			}

			@MainThread
			@Override
			public void onTimeout() {
				if (callBack != null)
					callBack.onAdFail("time out");
			}

			@MainThread
			@Override
			public void onSplashAdLoad(TTSplashAd ad) {
				// A null ad returns here without any callback, so the caller hears nothing in that
				// case.
				if (ad == null) {
					return;
				}
				View view = ad.getSplashView();
				if (view != null) {
					// Existing children are removed first, so the splash view is the container's
					// only content.
					container.removeAllViews();
					container.addView(view);
				} else {
					// A missing view reports failure, but the interaction listener below is still
					// attached to the ad.
					if (callBack != null) callBack.onAdFail("fail");
				}

				ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, int i) {
						if (callBack != null) callBack.onAdClick();
					}

					@Override
					public void onAdShow(View view, int i) {
						if (callBack != null) callBack.onAdShow();
					}

					@Override
					public void onAdSkip() {
						if (callBack != null) {
							callBack.onAdSkipped();
							callBack.onAdClose();
						}
					}

					@Override
					public void onAdTimeOver() {
						if (callBack != null) {
							callBack.onAdComplete();
							callBack.onAdClose();
						}
					}
				});
			}
		}, 3000);
	}
}
