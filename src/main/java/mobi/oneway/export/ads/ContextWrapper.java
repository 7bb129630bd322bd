package mobi.oneway.export.ads;

import android.content.Context;

/**
 * The Context handed to a campaign of a mode other than 1: every call goes to the app's Context;
 * it carries the campaign's bound placement and context along.
 */
public class ContextWrapper extends android.content.ContextWrapper {
    /**
     * This class shares its simple name with the Android class, so the superclass is written fully
     * qualified.
     */
    public final String placement;
    public final Context context;

    public ContextWrapper(Context base, String placement, Context context) {
        super(base);
        this.placement = placement;
        this.context = context;
    }
}
