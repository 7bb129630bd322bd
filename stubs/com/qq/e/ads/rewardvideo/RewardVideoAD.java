// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, written from this SDK's calls only; not the real SDK.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/** Loading answers load then cached; showing plays the video through: show, complete, close. */
public class RewardVideoAD {
    final String posId;
    final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTADManager.onMain(0, () -> {
            AdError error = GDTADManager.getInstance().check(posId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        GDTADManager.onMain(0, () -> {
            listener.onADShow();
            // No onReward or onADExpose here; GDT sends both during play.
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
