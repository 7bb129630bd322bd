package mobi.oneway.export.config;

import android.content.Context;

/**
 * What OnewaySdk.configure was given: the app id (publish id) and the application context.
 */
public class SdkSettings {
    private static String publishId;
    private static Context context;

    public static void init(Context ctx, String appId) {
        // The application context is kept rather than the given one, so this static field never
        // holds an Activity.
        context = ctx.getApplicationContext();
        publishId = appId;
    }

    public static String getPublishId() {
        return publishId;
    }

    public static Context getContext() {
        return context;
    }
}
