// Stand-in for the Mintegral ad SDK, written from this SDK's calls only; not the real SDK.
package com.mintegral.msdk.out;

public interface MTGSplashLoadListener {
    void onLoadSuccessed(int reqType);

    void onLoadFailed(String msg, int reqType);
}
