/*
 * Relays AdMonitor callbacks to the wrapped monitor, reporting each as an event first. Click,
 * close, finish and show always pass through. Ready is passed on only when shouldNotifyReady wins,
 * and errors only when shouldNotifyError allows.
 */
package mobi.oneway.export.wrapper;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.ads.AdRegistry;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.EventType;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class ReportingAdMonitor extends AdTrackerBase implements AdMonitor {
	private AdMonitor monitor;

	public ReportingAdMonitor(AdMonitor monitor, AdType adType, String adId, int mode) {
		super(adType, adId, mode);
		this.monitor = monitor;
	}

	@Override
	public void onAdClick(String adId) {
		eventReporter.report(EventType.click, null);

		monitor.onAdClick(adId);
	}

	@Override
	public void onAdClose(String adId, OnewayAdCloseType closeType) {
		eventReporter.report(EventType.close, null);

		monitor.onAdClose(adId, closeType);
	}

	@Override
	public void onAdFinish(String adId, OnewayAdCloseType closeType, String transId) {
		eventReporter.report(EventType.end, null);

		monitor.onAdFinish(adId, closeType, transId);
	}

	@Override
	public void onAdReady() {
		markReady();
		eventReporter.report(EventType.ready, null);

		if (shouldNotifyReady()) {
			monitor.onAdReady();
		}
	}

	@Override
	public void onAdShow(String adId) {
		eventReporter.report(EventType.show, null);

		// Clears the placement's showing flag that shouldNotifyReady set, once the ad is actually
		// shown.
		AdRegistry.setShowingFlag(this.adId, false);
		if (this.monitor != null) this.monitor.onAdShow(adId);
	}

	@Override
	public void onSdkError(OnewaySdkError error, String errMsg) {
		// Sets this campaign's loading flag. Other campaigns' reporters read it when checking
		// whether every other campaign has failed.
		markFailed();
		eventReporter.reportError(EventType.adFail, error, errMsg);

		if (shouldNotifyError()) {
			monitor.onSdkError(error, errMsg);
		}
	}
}
