/*
 * Holds fixed strings for the SDK: request paths, JSON key names, a jar name, fully qualified
 * class names, and two host lists. ErrorReporter passes adHosts together with diagnosisPath to
 * HttpRequest.
 */
package mobi.oneway.export.config;

public class Endpoints {
    /**
     * The paths start with a slash and the hosts below have none at the end, so host plus path
     * forms a full URL.
     */
    public static final String sdkConfigPath = "/v3/sdkConfig";
    public static final String diagnosisPath = "/diagnosis";
    public static final String sdkEventPath = "/sdkEvent";

    public static final String pluginKey="plugin";
    public static final String optKey="opt";

    public static final String sdkJarName = "OnewaySdk2.4.4.jar";
    public static final String adShowActivityClass = "mobi.oneway.sdk.AdShowActivity";
    public static final String onewayAdClass = "mobi.oneway.sdk.OnewayAd";


    /**
     * Each list is handed whole to HttpRequest; each entry is a scheme and host without a path.
     */
    public static final String[] trackingHosts ={
            "https://tl.adsdk.example",
            "http://track.adsdk-mirror.example",
            "http://tl.adsdk-mirror.example",
            "http://track.audiopartner.example",
            "http://203.0.113.10"
    };

    public static final String[] adHosts = {
            "https://ads.adsdk.example",
            "http://ads.adsdk-mirror.example",
            "http://ads.audiopartner.example",
            "http://203.0.113.10"};
}
