// Stand-in for the ad SDK (not served): a native ad, which this stand-in never fills.
package com.google.android.gms.ads.nativead;

/**
 * Unlike the SDK's class, has no getters such as getHeadline, nor destroy.
 */
public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
