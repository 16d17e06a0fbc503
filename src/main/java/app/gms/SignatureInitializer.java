/*
 * Stores one application context: the first non-null call to init sets it, and later calls change
 * nothing.
 */
package app.gms;

import android.content.Context;

/**
 * Keeps the application context of the first caller for the signature checks.
 */
final class SignatureInitializer {
    private static Context context;

    static synchronized void init(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
        }
    }
}
