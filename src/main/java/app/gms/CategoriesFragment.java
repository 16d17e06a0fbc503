package app.gms;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

/**
 * Play services' version, resources and availability, handed on to play-services-basement.
 */
public class CategoriesFragment {
    public static final int libraryVersionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    CategoriesFragment() {
    }

    public static Resources loadResources(Context context) {
        return GooglePlayServicesUtilLight.getRemoteResource(context);
    }

    public static int getAvailability(Context context) {
        return GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(context);
    }
}
