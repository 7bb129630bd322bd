// Stand-in for the Sigmob (WindAd) ad SDK, written from this SDK's calls only; not the real SDK.
package com.sigmob.windad.rewardedVideo;

/** Handed to onVideoAdClosed; the caller reads nothing from it. */
public class WindRewardInfo {
}
