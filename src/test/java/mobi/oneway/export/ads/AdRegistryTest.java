package mobi.oneway.export.ads;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import mobi.oneway.export.OnewayTestKit;
import mobi.oneway.sdk.OnewayAd;

import org.json.JSONObject;
import org.junit.Test;

public class AdRegistryTest {

    @Test
    public void instancesFollowTheSortOrderElseTheModeOneInstance() throws Exception {
        OnewayTestKit.resetRegistry();
        AdInstance one = new AdInstance(1, OnewayAd.class);
        AdInstance two = new AdInstance(2, OnewayAd.class);
        AdRegistry.setAdInstances(new ArrayList<>(Arrays.asList(one, two)));
        AdRegistry.addSortConfig(new SortConfig(new JSONObject("{\"pid\":\"A\",\"sort\":[2,1]}")));
        AdRegistry.addSortConfig(new SortConfig(new JSONObject("{\"pid\":\"C\",\"sort\":[3]}")));

        assertEquals(Arrays.asList(two, one), AdRegistry.getAdInstancesFor("A"));
        assertEquals(Collections.singletonList(one), AdRegistry.getAdInstancesFor("B"));
        assertEquals(Collections.singletonList(one), AdRegistry.getAdInstancesFor("C"));
    }
}
