package mobi.oneway.export.enums;

/**
 * How an ad ended, as the network reports it in onAdClose and onAdFinish.
 */
public enum OnewayAdCloseType {
    /**
     * COMPLETED is the only close type the listeners can receive.
     */
    COMPLETED
}
