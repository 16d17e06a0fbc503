/*
 * Gathers the Play services version constant, remote resources and the availability check under
 * one app-level class that needs no instance.
 */
package app.gms;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

/**
 * Static pass-throughs to GooglePlayServicesUtilLight; this class computes nothing itself.
 */
public final class GooglePlayUtils {
    @Deprecated
    public static final int libraryVersion = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    public static Resources getResources(Context context) {
        return GooglePlayServicesUtilLight.getRemoteResource(context);
    }

    @Deprecated
    public static int getAvailabilityCode(Context context) {
        // The result is the library's status code, not a boolean; ConnectionResult.SUCCESS means
        // Play services can be used.
        return GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(context);
    }
}
