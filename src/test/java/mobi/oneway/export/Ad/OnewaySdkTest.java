package mobi.oneway.export.Ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.OnewayTestKit;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;
import mobi.oneway.sdk.OnewayAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnewaySdkTest {
    private AdServer server;
    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = OnewayTestKit.pointedServer();
        OnewayTestKit.resetRegistry();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnewaySdk.configure(activity, "app-1");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashShowsInTheContainerThenFinishes() {
        FrameLayout container = new FrameLayout(activity);
        new OWSplashAd("S1").show(activity, container, new OWSplashAdListener() {
            @Override public void onAdShow() { heard.add("show"); }
            @Override public void onAdClick() { heard.add("click"); }
            @Override public void onAdFinish() { heard.add("finish"); }
            @Override public void onAdError(OnewaySdkError error, String msg) { heard.add("error"); }
        }, 10000L);
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals("[show]", heard.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnewayAd.SPLASH_MS));
        assertEquals("[show, finish]", heard.toString());
    }

    @Test
    public void rewardVideoReachesTheAppAndEachEventTheServer() throws Exception {
        OnewayTestKit.Heard listener = new OnewayTestKit.Heard();
        OWRewardedAd ad = new OWRewardedAd(activity, "R1", listener);
        ad.loadAd();
        idle();
        ad.show(activity, "reward");
        idle();
        assertEquals("[ready, show R1, finish R1 COMPLETED, close R1]", listener.got.toString());

        // Only this test uses R1; the server also keeps other tests' events.
        List<String> events = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 3000; events.size() < 4 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            events.clear();
            for (AdServer.Request r : server.received("/sdkEvent")) {
                JSONObject e = r.json();
                if ("R1".equals(e.optString("adId"))) events.add(e.getString("event") + " " + e.getString("adType"));
            }
        }
        assertEquals("[ready rewarded, show rewarded, end rewarded, close rewarded]", events.toString());
    }

    @Test
    public void feedAdLoadsAndReportsExposureAndClick() {
        List<IFeedAd> ads = new ArrayList<>();
        new OWFeedAd(activity, "F1").load(new OWFeedAdListener() {
            @Override public void onAdLoad(List<IFeedAd> list) { ads.addAll(list); }
            @Override public void onError(OnewaySdkError error, String msg) { heard.add("error"); }
        });
        idle();
        assertEquals(1, ads.size());
        assertEquals("[" + server.host() + "/media/cover.png]", ads.get(0).getImages().toString());

        FrameLayout view = new FrameLayout(activity);
        ads.get(0).handleAdEvent(view, new OWFeedAdEventListener() {
            @Override public void onExposured(IFeedAd feedAd) { heard.add("exposure"); }
            @Override public void onClicked(IFeedAd feedAd) { heard.add("click"); }
        });
        view.performClick();
        assertEquals("[exposure, click]", heard.toString());
    }
}
