package mobi.oneway.export;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.ads.AdRegistry;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/** Shared test pieces: the loopback server, the registry's static state reset, a recording listener. */
public final class OnewayTestKit {
    private static AdServer server;

    /**
     * One server for every OneWay test, pointed at again before each (other tests point the hosts
     * elsewhere); it is never stopped, so events a test leaves on their way still land on it.
     */
    public static AdServer pointedServer() throws IOException {
        if (server == null) server = AdServer.sample();
        return server.pointSdkHere();
    }

    public static void resetRegistry() throws Exception {
        AdRegistry.setAdInstances(new ArrayList<>());
        Field configs = AdRegistry.class.getDeclaredField("sortConfigs");
        configs.setAccessible(true);
        configs.set(null, null);
    }

    public static final class Heard implements OWRewardedAdListener {
        public final List<String> got = new ArrayList<>();

        @Override public void onAdReady() { got.add("ready"); }
        @Override public void onAdShow(String adId) { got.add("show " + adId); }
        @Override public void onAdClick(String adId) { got.add("click " + adId); }
        @Override public void onAdClose(String adId, OnewayAdCloseType t) { got.add("close " + adId); }
        @Override public void onAdFinish(String adId, OnewayAdCloseType t, String transId) { got.add("finish " + adId + " " + t); }
        @Override public void onSdkError(OnewaySdkError error, String msg) { got.add("error " + error); }
    }
}
