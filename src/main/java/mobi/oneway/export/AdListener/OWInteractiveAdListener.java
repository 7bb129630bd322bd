/*
 * Callbacks of an interactive ad. Unlike AdMonitor, it adds onReward and has no click or finish
 * callback.
 */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWInteractiveAdListener {
    void onAdClose(String adId, OnewayAdCloseType closeType);

    void onSdkError(OnewaySdkError error, String msg);

    void onAdReady();

    void onReward(String adId);

    void onAdShow(String adId);
}
