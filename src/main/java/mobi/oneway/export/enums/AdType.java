/*
 * Ad kinds; their names are sent as the adType field of tracking events.
 */
package mobi.oneway.export.enums;

public enum AdType {
    rewarded, interstitial, interstitialimage, interactive, feed, splash
}
