package mobi.oneway.export.ads;

import android.app.Activity;
import android.content.Context;

/**
 * The Activity handed to a campaign of a mode other than 1: every Context call goes to the app's
 * Activity; it carries the campaign's bound placement and context along.
 */
public class ActivityWrapper extends Activity {
    public final String placement;
    public final Context context;

    public ActivityWrapper(Activity activity, String placement, Context context) {
        // attachBaseContext routes every Context call to the given activity; without it the
        // wrapper has no base to call.
        attachBaseContext(activity);
        this.placement = placement;
        this.context = context;
    }
}
