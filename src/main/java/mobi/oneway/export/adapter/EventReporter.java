/*
 * Builds a tracking event for one loaded ad from the fields fixed at construction plus the event
 * kind, an optional error and a message, then queues the upload. report and reportError both go
 * through send. The shared single-thread executor runs uploads from every reporter one after
 * another in submission order, and HttpRequest tries the hosts in turn.
 */
package mobi.oneway.export.adapter;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.oneway.export.ads.AdInstance;
import mobi.oneway.export.config.Endpoints;
import mobi.oneway.export.config.SdkSettings;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.EventType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报一次加载的广告事件：以 JSON POST 到 trackingHosts + sdkEventPath，在后台线程依次发出，
 * 调用方从不等待网络。campaign 与 placementId 可为 null。
 */
public class EventReporter {
    /**
     * Shared by every reporter instance, so at most one upload runs at a time and later events
     * wait behind earlier ones.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    private AdType adType;
    private AdInstance campaign;
    private String adId;
    private String placementId;

    public EventReporter(AdType adType, AdInstance campaign, String adId, String placementId) {
        this.adType = adType;
        this.campaign = campaign;
        this.adId = adId;
        this.placementId = placementId;
    }

    public void report(EventType eventType, String msg) {
        send(eventType, null, msg);
    }

    public void reportError(EventType eventType, OnewaySdkError error, String msg) {
        send(eventType, error, msg);
    }

    private void send(EventType eventType, OnewaySdkError error, String msg) {
        final JSONObject event = new JSONObject();
        try {
            event.put("event", eventType.name());
            event.put("adType", adType.name());
            event.put("adId", adId);
            // A null adId, placementId or msg leaves that key out, because org.json's put with a
            // null value removes the key.
            event.put("placementId", placementId);
            event.put("publishId", SdkSettings.getPublishId());
            // Without a campaign, the event carries no mode or appId keys.
            if (campaign != null) {
                event.put("mode", campaign.getMode());
                event.put("appId", campaign.getAppId());
            }
            // The error key is present only for reportError calls given a non-null error.
            if (error != null) event.put("error", error.name());
            event.put("msg", msg);
            // ts is the time the event was built, not the time it was sent, since the upload may
            // wait in the queue.
            event.put("ts", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
            // If any put fails, nothing is queued and the event is dropped after its stack trace
            // is printed.
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new HttpRequest(Endpoints.trackingHosts, Endpoints.sdkEventPath)
                            .setBody(event).setMethod("POST").execute();
                } catch (IOException e) {
                    // When every host fails, the failure is only printed; the event is not
                    // retried.
                    e.printStackTrace();
                }
            }
        });
    }
}
