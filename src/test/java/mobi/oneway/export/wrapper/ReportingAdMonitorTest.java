package mobi.oneway.export.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.HashMap;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.OnewayTestKit;
import mobi.oneway.export.ads.AdInstance;
import mobi.oneway.export.ads.AdRegistry;
import mobi.oneway.export.ads.SortConfig;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.sdk.OnewayAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Two campaigns (modes 1 and 2) behind one placement: the app hears one ready, one error. */
@RunWith(RobolectricTestRunner.class)
public class ReportingAdMonitorTest {
    private Activity activity;
    private final OnewayTestKit.Heard heard = new OnewayTestKit.Heard();

    @Before
    public void setUp() throws Exception {
        OnewayTestKit.pointedServer();
        OnewayTestKit.resetRegistry();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnewaySdk.configure(activity, "app-1");
        AdInstance second = new AdInstance(2, OnewayAd.class);
        second.createAd("app-2", new HashMap<String, String>());
        AdRegistry.getAdInstances().add(second);
        AdRegistry.addSortConfig(new SortConfig(new JSONObject("{\"pid\":\"P\",\"sort\":[1,2]}")));
        AdRegistry.addSortConfig(new SortConfig(new JSONObject("{\"pid\":\"\",\"sort\":[1,2]}")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bothReadyGiveOneReadyAndOneShow() {
        OWRewardedAd ad = new OWRewardedAd(activity, "P", heard);
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ready]", heard.got.toString());

        ad.show(activity, "reward");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ready, show P, finish P COMPLETED, close P]", heard.got.toString());
    }

    @Test
    public void errorOnlyOnceEveryCampaignHasFailed() {
        new OWRewardedAd(activity, "", heard).loadAd();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("[]", heard.got.toString());

        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("[error LOAD_ERROR]", heard.got.toString());
    }

    @Test
    public void errorFromACampaignOutsideTheSortWaitsForTheSortedOnes() throws Exception {
        AdInstance third = new AdInstance(3, OnewayAd.class);
        third.createAd("app-3", new HashMap<String, String>());
        third.initRewardAd(activity, "", heard);
        third.loadAd(AdType.rewarded, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", heard.got.toString());
    }
}
