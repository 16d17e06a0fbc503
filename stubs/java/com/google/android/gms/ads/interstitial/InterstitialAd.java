// Stand-in for the ad SDK (not served): an interstitial that is never loaded, so the app never
// holds one; show() does nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

/**
 * Unlike the SDK's class, has no static load method.
 */
public abstract class InterstitialAd {
    public void show(Activity activity) {
    }
}
