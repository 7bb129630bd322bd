/*
 * Relays splash ad callbacks to the app's listener, reporting each as an event first. Unlike the
 * other reporters, it never uses the ready and error gates of its base class.
 */
package mobi.oneway.export.wrapper;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.EventType;
import mobi.oneway.export.enums.OnewaySdkError;

public class SplashAdReporter extends AdTrackerBase implements OWSplashAdListener {
	private OWSplashAdListener listener;

	public SplashAdReporter(OWSplashAdListener listener, AdType adType, String adId, int mode) {
		super(adType, adId, mode);
		this.listener = listener;
	}

	@Override
	public void onAdFinish() {
		eventReporter.report(EventType.end, null);
		this.listener.onAdFinish();
	}

	@Override
	public void onAdError(OnewaySdkError error, String errMsg) {
		eventReporter.reportError(EventType.adFail, error, errMsg);
		// Every error reaches the listener, with no check of other campaigns.
		this.listener.onAdError(error, errMsg);
	}

	@Override
	public void onAdClick() {
		eventReporter.report(EventType.click, null);
		this.listener.onAdClick();
	}

	@Override
	public void onAdShow() {
		eventReporter.report(EventType.show, null);

		this.listener.onAdShow();
	}
}
