package app.gms;

import android.content.Context;
import android.content.res.Resources;

/**
 * Static pass-throughs to CategoriesFragment; this class computes nothing itself.
 */
public final class GooglePlayUtils extends CategoriesFragment {
    @Deprecated
    public static final int libraryVersion = CategoriesFragment.libraryVersionCode;

    public static Resources getResources(Context context) {
        return CategoriesFragment.loadResources(context);
    }

    @Deprecated
    public static int getAvailabilityCode(Context context) {
        return CategoriesFragment.getAvailability(context);
    }
}
