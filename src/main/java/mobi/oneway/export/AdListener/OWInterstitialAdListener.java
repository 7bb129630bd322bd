/*
 * Interstitial video listener; all of its callbacks come from AdMonitor.
 */
package mobi.oneway.export.AdListener;

public interface OWInterstitialAdListener extends AdMonitor {
}
