/*
 * Rewarded video listener; it declares nothing beyond AdMonitor's callbacks.
 */
package mobi.oneway.export.AdListener;

public interface OWRewardedAdListener extends AdMonitor {
}
