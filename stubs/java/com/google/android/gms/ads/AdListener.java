// Stand-in for the ad SDK (not served): the ad callbacks, none of which is ever called.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's class, declares no callback methods such as onAdLoaded.
 */
public abstract class AdListener {
}
