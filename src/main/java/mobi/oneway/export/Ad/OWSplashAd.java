/*
 * Splash entry point holding one SplashAdLoader for a placement. show passes the activity, the
 * container to draw in, the listener and the fetch timeout straight to it.
 */
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.controller.SplashAdLoader;

public class OWSplashAd {
    private SplashAdLoader loader;

    public OWSplashAd(String placementId) {
        loader = new SplashAdLoader(placementId);
    }

    public void show(Activity activity, ViewGroup container, OWSplashAdListener listener, long fetchAdTimeout) {
        loader.show(activity, container, listener, fetchAdTimeout);
    }
}
