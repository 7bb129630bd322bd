/*
 * Relays interactive ad callbacks to the app's listener after reporting each as an event. Close,
 * reward and show always pass through. Ready is passed on only when shouldNotifyReady wins, so a
 * placement with several campaigns notifies once; errors pass only when shouldNotifyError allows.
 */
package mobi.oneway.export.wrapper;

import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.EventType;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class InteractiveAdReporter extends AdTrackerBase implements OWInteractiveAdListener {
	private OWInteractiveAdListener listener;
	
	public InteractiveAdReporter(OWInteractiveAdListener listener, AdType adType, String adId, int mode) {
		super(adType, adId, mode);
		this.listener = listener;
	}

	@Override
	public void onAdClose(String adId, OnewayAdCloseType closeType) {
		eventReporter.report(EventType.close, null);
		
		this.listener.onAdClose(adId, closeType);
	}

	@Override
	public void onSdkError(OnewaySdkError error, String errMsg) {
		markFailed();
		eventReporter.report(EventType.adFail, error + "--" + errMsg);

		if (shouldNotifyError()) {
			listener.onSdkError(error, errMsg);
		}
	}

	@Override
	public void onAdReady() {
		// markReady sets this campaign's showing flag, which shouldNotifyError later treats as
		// grounds to pass this campaign's errors on.
		markReady();
		eventReporter.report(EventType.ready, null);
		
		if (shouldNotifyReady()) {
			this.listener.onAdReady();
		}
	}

	@Override
	public void onReward(String adId) {
		eventReporter.report(EventType.reward, null);
		
		this.listener.onReward(adId);
	}

	@Override
	public void onAdShow(String adId) {
		eventReporter.report(EventType.show, null);

		this.listener.onAdShow(adId);
	}
}
