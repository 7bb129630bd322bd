// Stand-in for the Pangle (TouTiao) ad SDK, written from this SDK's calls only; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/** render() gives one plain view; once it is on screen the ad shows and its video plays through. */
public class TTNativeExpressAd {
    static final long PLAY_MS = 3000;
    final Context context;
    final AdSlot slot;
    ExpressAdInteractionListener listener;
    ExpressVideoAdListener videoListener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    /** Ignored: the stand-in's video has no controls. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * The stub's render always gives a blank View, and its video always ends PLAY_MS after each
     * attach, whereas the real SDK renders the ad's creative and plays its actual video.
     */
    public void render() {
        View view = new View(context);
        view.setOnClickListener(v -> listener.onAdClicked(v, 0));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, 0);
                videoListener.onVideoAdStartPlay();
                TTAdSdk.onMain(PLAY_MS, videoListener::onVideoAdComplete);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        TTAdSdk.onMain(0, () -> listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight));
    }
}
