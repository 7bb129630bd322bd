/*
 * Interstitial image listener; it adds nothing to the AdMonitor callbacks.
 */
package mobi.oneway.export.AdListener;

public interface OWInterstitialImageAdListener extends AdMonitor {
}
