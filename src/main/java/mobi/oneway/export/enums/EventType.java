package mobi.oneway.export.enums;

/**
 * Events sent to the tracking hosts.
 */
public enum EventType {
    /**
     * Names are sent as the event field; renaming one changes what the tracking hosts receive.
     */
    ready, adFail, close, reward, show, click, end
}
