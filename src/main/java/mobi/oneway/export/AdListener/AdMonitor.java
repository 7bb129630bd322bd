package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Callbacks of the video ad types (rewarded, interstitial, interstitial image).
 */
public interface AdMonitor {
    void onAdReady();

    void onAdShow(String adId);

    void onAdClick(String adId);

    void onAdClose(String adId, OnewayAdCloseType closeType);

    /**
     * Only onAdFinish carries transId; onAdClose has just the id and the close type.
     */
    void onAdFinish(String adId, OnewayAdCloseType closeType, String transId);

    void onSdkError(OnewaySdkError error, String msg);
}
