/*
 * Error kinds passed to listeners; their names go into the error field of tracking events.
 */
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    LOAD_ERROR, INITIALIZE_FAILED, CAMPAIGN_NO_FILL
}
