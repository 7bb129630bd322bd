// Stand-in for the Pangle (TouTiao) ad SDK, written from this SDK's calls only; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/** Each load answers on the main looper: the ad, or onError when an id is empty. */
public class TTAdNative {
    static final int ERROR_EMPTY_ID = -1;
    final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** The stand-in answers at once, so the timeout never passes. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        // Answers on the next main-looper turn without fetching anything, unlike the SDK, which
        // fetches the ad over the network first.
        TTAdSdk.onMain(0, () -> {
            String error = TTAdSdk.check(slot);
            if (error != null) listener.onError(ERROR_EMPTY_ID, error);
            else listener.onSplashAdLoad(new TTSplashAd(context));
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTAdSdk.onMain(0, () -> {
            String error = TTAdSdk.check(slot);
            if (error != null) {
                listener.onError(ERROR_EMPTY_ID, error);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        TTAdSdk.onMain(0, () -> {
            String error = TTAdSdk.check(slot);
            if (error != null) {
                listener.onError(ERROR_EMPTY_ID, error);
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    /** One ad with one image, named after the code id, on the loopback address; none for code id "no-fill". */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        TTAdSdk.onMain(0, () -> {
            String error = TTAdSdk.check(slot);
            if (error != null) listener.onError(ERROR_EMPTY_ID, error);
            else listener.onFeedAdLoad("no-fill".equals(slot.codeId) ? Collections.<TTFeedAd>emptyList() : Collections.singletonList(
                    new TTFeedAd(new TTImage("http://127.0.0.1/tt/" + slot.codeId + ".png"))));
        });
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        TTAdSdk.onMain(0, () -> {
            String error = TTAdSdk.check(slot);
            if (error != null) listener.onError(ERROR_EMPTY_ID, error);
            else listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot)));
        });
    }
}
